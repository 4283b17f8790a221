/*
 * Adds only the (Context, AttributeSet) constructor, which is the one used when the view is
 * inflated from XML.
 */
package com.dallavo.smart_imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表里显示网络图片的ImageView，图片由utils.ImageLoader加载。
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
