/*
 * Callback that receives the points awarded for an ad install.
 */
package com.jalvatro.base.service;

public interface OnPointsAwardListener {
	public void receivePoints(int points);
}
