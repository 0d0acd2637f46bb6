package com.jalvatro.base.model;

/**
 * 
 * @Module: com.jalvatro.base.model.TjConfig.java
 * @Comments: 展示配置
 */
public class TjConfig{
	
	private String OpenData;
	
	private String StartOnOff;
	private String StartDispNum;
	private String StartType;
	
	private String QuitOnOff;
	private String QuitDispNum;
	private String QuitType;
	
	private String PassOnOff;
	private String PassDispNum;
	private String PassType;	
	
	private String PauseOnOff;
	private String PauseDispNum;
	private String PauseType;
	
	private String OtherOnOff;
	private String OtherDispNum;
	private String OtherType;
	
	
	
	public String getStartOnOff() {
		return StartOnOff;
	}
	public void setStartOnOff(String startOnOff) {
		StartOnOff = startOnOff;
	}
	public String getStartDispNum() {
		return StartDispNum;
	}
	public void setStartDispNum(String startDispNum) {
		StartDispNum = startDispNum;
	}
	public String getStartType() {
		return StartType;
	}
	public void setStartType(String startType) {
		StartType = startType;
	}
	public String getQuitOnOff() {
		return QuitOnOff;
	}
	public void setQuitOnOff(String quitOnOff) {
		QuitOnOff = quitOnOff;
	}
	public String getQuitDispNum() {
		return QuitDispNum;
	}
	public void setQuitDispNum(String quitDispNum) {
		QuitDispNum = quitDispNum;
	}
	public String getQuitType() {
		return QuitType;
	}
	public void setQuitType(String quitType) {
		QuitType = quitType;
	}
	public String getPassOnOff() {
		return PassOnOff;
	}
	public void setPassOnOff(String passOnOff) {
		PassOnOff = passOnOff;
	}
	public String getPassDispNum() {
		return PassDispNum;
	}
	public void setPassDispNum(String passDispNum) {
		PassDispNum = passDispNum;
	}
	public String getPassType() {
		return PassType;
	}
	public void setPassType(String passType) {
		PassType = passType;
	}
	public String getPauseOnOff() {
		return PauseOnOff;
	}
	public void setPauseOnOff(String pauseOnOff) {
		PauseOnOff = pauseOnOff;
	}
	public String getPauseDispNum() {
		return PauseDispNum;
	}
	public void setPauseDispNum(String pauseDispNum) {
		PauseDispNum = pauseDispNum;
	}
	public String getPauseType() {
		return PauseType;
	}
	public void setPauseType(String pauseType) {
		PauseType = pauseType;
	}
	public String getOtherOnOff() {
		return OtherOnOff;
	}
	public void setOtherOnOff(String otherOnOff) {
		OtherOnOff = otherOnOff;
	}
	public String getOtherDispNum() {
		return OtherDispNum;
	}
	public void setOtherDispNum(String otherDispNum) {
		OtherDispNum = otherDispNum;
	}
	public String getOtherType() {
		return OtherType;
	}
	public void setOtherType(String otherType) {
		OtherType = otherType;
	}
	public String getOpenData() {
		return OpenData;
	}
	public void setOpenData(String openData) {
		OpenData = openData;
	}
	
	

	
}
