package com.jalvatro.base.model;

/**
 * 页面阶段类型
 * 
 * 
 */
public class PhaseType {
	/**
	 * 启动页面
	 */
	public static final int APP_PHASE_START = 1;
	
	/**
	 * 退出页面
	 */
	public static final int APP_PHASE_EXIT = 2;

	/**
	 * 暂停页面
	 */
	public static final int APP_PHASE_PAUSE = 3;
	
	/**
	 * 继续页面
	 */
	public static final int APP_PHASE_PASS = 4;
	
	/**
	 * 其它情况
	 */
	public static final int APP_PHASE_OTHER = 5;
	
	/**
	 * 全部显示
	 */
	public static final int APP_PHASE_FULL= 6;
	
}
