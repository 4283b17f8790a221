/*
 * Holds a user's score summary: a status, a rank and four score figures, all as strings. Values
 * come back exactly as set, or null if never set. Any parsing or comparison of the figures is left
 * to callers.
 */
package com.dallavo.bean;

/**
 * 个人中心
 * @ClassName: UserScore
 */
public class UserScore {
	private String status;
	private String userRank;
	private String highestPv1;//最高绩效
	private String highestPv2;//累计获得绩效
	private String useablePv1;//可用绩效
	private String useablePv2;//有效绩效
	

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getHighestPv1() {
		return highestPv1;
	}
	public void setHighestPv1(String highestPv1) {
		this.highestPv1 = highestPv1;
	}
	public String getHighestPv2() {
		return highestPv2;
	}
	public void setHighestPv2(String highestPv2) {
		this.highestPv2 = highestPv2;
	}
	public String getUseablePv1() {
		return useablePv1;
	}
	public void setUseablePv1(String useablePv1) {
		this.useablePv1 = useablePv1;
	}
	public String getUseablePv2() {
		return useablePv2;
	}
	public void setUseablePv2(String useablePv2) {
		this.useablePv2 = useablePv2;
	}
	public String getUserRank() {
		return userRank;
	}
	public void setUserRank(String userRank) {
		this.userRank = userRank;
	}
}
