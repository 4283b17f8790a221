/*
 * Mutable holder of sixteen string fields describing an entry by its activity, image, source, task
 * and score details, each exposed through a plain getter and setter. Nothing is parsed or
 * validated, so values that look numeric or boolean, such as score, totalScore, sourceOrder and
 * available, reach callers as raw text or null. Any arithmetic, comparison or flag test must
 * convert them first and handle null or non-numeric input.
 */
package com.dallavo.bean;

public class ImproveCommodityScoreBean {
	
	private String activityName;
	private String activityUrl;
	/**
	 * Kept as text rather than a boolean, so callers decide which strings count as available.
	 */
	private String available;
	/**
	 * Independent of imgUrl; the class applies no fallback between the two image fields.
	 */
	private String defaultImgUrl;
	private String id;
	private String imgUrl;
	private String operationDesc;
	private String period;
	private String redirectType;
	/**
	 * score and totalScore are separate strings, and neither setter checks or updates the other.
	 */
	private String score;
	private String sourceDesc;
	private String sourceName;
	/**
	 * Stored as a string, so sorting by it without parsing compares text: "10" sorts before "9".
	 */
	private String sourceOrder;
	private String sourceTag;
	private String taskType;
	private String totalScore;
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	
	public String getActivityUrl() {
		return activityUrl;
	}
	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}
	public String getAvailable() {
		return available;
	}
	public void setAvailable(String available) {
		this.available = available;
	}
	public String getDefaultImgUrl() {
		return defaultImgUrl;
	}
	public void setDefaultImgUrl(String defaultImgUrl) {
		this.defaultImgUrl = defaultImgUrl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getOperationDesc() {
		return operationDesc;
	}
	public void setOperationDesc(String operationDesc) {
		this.operationDesc = operationDesc;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public String getRedirectType() {
		return redirectType;
	}
	public void setRedirectType(String redirectType) {
		this.redirectType = redirectType;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getSourceDesc() {
		return sourceDesc;
	}
	public void setSourceDesc(String sourceDesc) {
		this.sourceDesc = sourceDesc;
	}
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public String getSourceOrder() {
		return sourceOrder;
	}
	public void setSourceOrder(String sourceOrder) {
		this.sourceOrder = sourceOrder;
	}
	public String getSourceTag() {
		return sourceTag;
	}
	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}
	public String getTaskType() {
		return taskType;
	}
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	public String getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}
	
	
}
