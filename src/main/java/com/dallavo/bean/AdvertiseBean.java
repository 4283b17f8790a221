package com.dallavo.bean;

/**
 * The item argument of AdsBannerListener. ApiRequestHandler always passes null for it and no
 * listener reads a member, so it declares none.
 */
public class AdvertiseBean {
}
