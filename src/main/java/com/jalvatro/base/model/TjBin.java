package com.jalvatro.base.model;

import java.io.Serializable;

/**
 * 
 * @Module: com.jalvatro.base.model.TjBin.java
 * @Comments: 展示列表
 */
public class TjBin implements Serializable {

	private static final long serialVersionUID = -1078985414892187369L;
	
	private TjAtom[] DispListAll;

	public TjAtom[] getDispListAll() {
		return DispListAll;
	}
	public void setDispListAll(TjAtom[] dispListAll) {
		DispListAll = dispListAll;
	}

	
}
