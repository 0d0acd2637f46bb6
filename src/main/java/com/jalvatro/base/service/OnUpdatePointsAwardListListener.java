/*
 * Callback asking the listener to refresh its list of point awards.
 */
package com.jalvatro.base.service;

public interface OnUpdatePointsAwardListListener {
	public void updatePointsList();
}
