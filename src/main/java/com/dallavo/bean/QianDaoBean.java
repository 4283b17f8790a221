/*
 * Carries sign-in counts, the last sign-in date and the day's score as plain fields with paired
 * accessors; ints start at 0 and strings at null.
 */
package com.dallavo.bean;

public class QianDaoBean {
	private int signinCount;// 累计签到天数
	private int continuouseSingin;// 连续签到天数
	private String lastSigninDate;
	/**
	 * An int, so any value is accepted; this class does not tie it to lastSigninDate or update the
	 * counters when it changes.
	 */
	private int hasSignin;
	private int score;// 当日获取积分
	private String status;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getSigninCount() {
		return signinCount;
	}
	public void setSigninCount(int signinCount) {
		this.signinCount = signinCount;
	}
	public int getContinuouseSingin() {
		return continuouseSingin;
	}
	public void setContinuouseSingin(int continuouseSingin) {
		this.continuouseSingin = continuouseSingin;
	}
	public String getLastSigninDate() {
		return lastSigninDate;
	}
	public void setLastSigninDate(String lastSigninDate) {
		this.lastSigninDate = lastSigninDate;
	}
	public int getHasSignin() {
		return hasSignin;
	}
	public void setHasSignin(int hasSignin) {
		this.hasSignin = hasSignin;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	
}
