package com.jalvatro.base.model;

import java.io.Serializable;

public class TjTips  implements Serializable {
	
	private static final long serialVersionUID = 5990044673179932477L;
	
	private String On;
	
	private TjTipAtom[] AppList;

	public String getOn() {
		return On;
	}

	public void setOn(String on) {
		On = on;
	}

	public TjTipAtom[] getAppList() {
		return AppList;
	}

	public void setAppList(TjTipAtom[] appList) {
		AppList = appList;
	}

}
