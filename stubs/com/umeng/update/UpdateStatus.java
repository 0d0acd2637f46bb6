/*
 * Stand-in for Umeng's update answers; see UmengUpdateAgent in this folder.
 */
package com.umeng.update;

public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
}
