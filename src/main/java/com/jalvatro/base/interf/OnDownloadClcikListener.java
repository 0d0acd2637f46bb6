package com.jalvatro.base.interf;

import com.jalvatro.base.model.TjAtom;

public interface OnDownloadClcikListener {
	public void download(TjAtom adAtom);
}
