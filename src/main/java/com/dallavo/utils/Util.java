/*
 * getDateDistance turns a timestamp into a relative phrase, and getbitmap downloads an image at
 * full size through ImageLoader.loadBitmap.
 */
package com.dallavo.utils;

import android.graphics.Bitmap;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 评论时间离现在多久，和下载一张图片。
 */
public class Util {

	/**
	 * time形如 2014-05-06 12:30:45；一个月内的写成“N分钟前”等，更早的或解析不了的原样返回。
	 */
	public static String getDateDistance(String time) {
		try {
			// Counts whole minutes, truncated: 150 gives 2小时前 and 2880 gives 2天前, while a future
			// time gives a negative count that shows as 刚刚.
			long minutes = (System.currentTimeMillis()
					- new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 60000;
			if (minutes < 1) {
				return "刚刚";
			} else if (minutes < 60) {
				return minutes + "分钟前";
			} else if (minutes < 24 * 60) {
				return minutes / 60 + "小时前";
			} else if (minutes < 30 * 24 * 60) {
				return minutes / (24 * 60) + "天前";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 原尺寸下载解码；失败返回null。
	 */
	public static Bitmap getbitmap(String url) {
		return ImageLoader.loadBitmap(url, 0);
	}
}
