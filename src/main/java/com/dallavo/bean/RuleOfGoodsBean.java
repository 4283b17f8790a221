package com.dallavo.bean;

import java.util.List;

/**
 * The rules of a prize game (ruleDesc, HTML) and the goods others have won lately.
 */
public class RuleOfGoodsBean {
	private String status;
	private String ruleDesc;
	private List<GoodsDetailBean> goodsList;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRuleDesc() {
		return ruleDesc;
	}

	public void setRuleDesc(String ruleDesc) {
		this.ruleDesc = ruleDesc;
	}

	public List<GoodsDetailBean> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsDetailBean> goodsList) {
		this.goodsList = goodsList;
	}
}
