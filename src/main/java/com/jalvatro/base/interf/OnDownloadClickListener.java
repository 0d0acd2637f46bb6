package com.jalvatro.base.interf;

import com.jalvatro.base.model.TjAtom;

/**
 * Called with the single ad whose download was requested.
 */
public interface OnDownloadClickListener {
	public void download(TjAtom adAtom);
}
