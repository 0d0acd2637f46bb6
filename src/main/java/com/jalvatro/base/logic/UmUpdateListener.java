/*
 * Callback contract: implementers receive a version code string through updateUM.
 */
package com.jalvatro.base.logic;

public interface UmUpdateListener {
	
	/**
	 * umUpdate
	 */
	public void updateUM(String versionCode);
}
