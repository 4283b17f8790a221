/*
 * Holds one day's score summary: earned, paid and total amounts as strings, the date, and the
 * TodayTaskBean entries behind it. Values come back exactly as set, and the list is kept by
 * reference, so changes the caller makes to it afterwards show through the getter.
 */
package com.dallavo.bean;

import java.util.List;

/**
 * 绩效明细
 * @ClassName: ScoreHistoryBean
 */
public class ScoreHistoryBean {

	private String earnScore;//今日获得
	private String payScore;//兑换支出
	private String sumScore;//今日绩效
	private String scoreDate;//获得绩效日期
	private List<TodayTaskBean> scoreDetailList;//绩效分配详情
	public String getEarnScore() {
		return earnScore;
	}
	public void setEarnScore(String earnScore) {
		this.earnScore = earnScore;
	}
	public String getPayScore() {
		return payScore;
	}
	public void setPayScore(String payScore) {
		this.payScore = payScore;
	}
	public String getSumScore() {
		return sumScore;
	}
	public void setSumScore(String sumScore) {
		this.sumScore = sumScore;
	}
	public String getScoreDate() {
		return scoreDate;
	}
	public void setScoreDate(String scoreDate) {
		this.scoreDate = scoreDate;
	}
	public List<TodayTaskBean> getScoreDetailList() {
		return scoreDetailList;
	}
	public void setScoreDetailList(List<TodayTaskBean> scoreDetailList) {
		this.scoreDetailList = scoreDetailList;
	}
}
