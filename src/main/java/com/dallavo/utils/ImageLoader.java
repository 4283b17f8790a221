/*
 * DisplayImage records which URL each view wants, shows the placeholder and queues a download on a
 * shared pool. The worker fetches and downsamples in loadBitmap, runs shape, then posts to the
 * main looper. There the bitmap is set only if the view still wants that URL. The weak-keyed map
 * lets discarded views be collected.
 */
package com.dallavo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先显示默认图，后台下载解码，回到主线程时控件仍要这张图才设上。
 */
public class ImageLoader {
	/**
	 * Shared by every loader instance: at most three downloads run at once, and the rest wait in
	 * the queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	// 每个控件最后要显示的地址；列表复用控件时，先到的旧图不会盖住新图
	private static final Map<ImageView, String> wanted = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final int defaultRes;
	// 解码时缩到宽高都不小于它的最小尺寸（按2的倍数缩）
	private int size = 100;

	public ImageLoader(Context context, int defaultRes) {
		this.defaultRes = defaultRes;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the download starts, so a later call for the same view replaces it and
		// the earlier result is dropped.
		wanted.put(imageView, url);
		imageView.setImageResource(defaultRes);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = loadBitmap(url, size);
				// A failed download leaves the placeholder showing.
				if (loaded == null) {
					return;
				}
				final Bitmap bitmap = shape(loaded);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(wanted.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 子类在这里改图的形状（ImageLoaderYuanTu裁成圆形）。
	 */
	protected Bitmap shape(Bitmap bitmap) {
		return bitmap;
	}

	/**
	 * 下载并解码；size为0时不缩小。失败返回null。
	 */
	static Bitmap loadBitmap(String url, int size) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				InputStream in = connection.getInputStream();
				try {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only outWidth and outHeight, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int scale = 1;
			// Doubles scale while both halved sizes stay at least size; e.g. 800x600 with size 100
			// stops at scale 4 and decodes to 200x150.
			while (size > 0 && options.outWidth / (scale * 2) >= size && options.outHeight / (scale * 2) >= size) {
				scale *= 2;
			}
			// Fresh options turn off bounds-only mode; data that cannot be decoded returns null
			// here.
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
