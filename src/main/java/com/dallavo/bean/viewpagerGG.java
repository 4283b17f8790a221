package com.dallavo.bean;

/**
 * A banner of the "advertising" list as the home tabs load it (getAdvertisingListV4.do); the
 * same record as AdsBannerInfo.
 */
public class viewpagerGG extends AdsBannerInfo {
}
