package com.dallavo.bean;

/**
 * A news item as the news tabs load it ("news" of getNewsInfoList.do).
 */
public class safeknowledgeBean extends baseYuBean {
}
