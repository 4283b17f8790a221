/*
 * A grab bag of static Android helpers with no shared state: screen size, email and barcode
 * checks, URL encoding and gzip-to-string packing, connectivity and foreground checks, app version
 * lookup, and telephony and build strings. Methods that take a Context or Activity need one from a
 * live component. Several helpers catch a failure, print it and return a fallback such as "", "_"
 * or 0 instead of throwing; callers must check for those values. The string round trips pair up:
 * encode with decode, and compress with uncompress.
 */
package com.dallavo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 常用工具类
 */
public class BaseTools {

	/**
	 * Reads the default display's metrics into a fresh object and returns its width in pixels, so
	 * the value follows the current rotation.
	 */
	public static final int getWindowsWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Same lookup as the width helper, returning the pixel height instead.
	 */
	public static final int getWindowsHeight(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static final boolean isValidEmail(String email) {
		Pattern emailPattern = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$");
		Matcher emailMatcher = emailPattern.matcher(email);
		return emailMatcher.matches();
	}

	/**
	 * Charset shared by encode and decode so the two stay symmetric.
	 */
	private static final String charSet = "utf-8";

	/**
	 * URL-encodes with the shared charset, e.g. "a b&" becomes "a+b%26". Null, "" and the literal
	 * text "null" all give "".
	 */
	public static final String encode(String s) {
		String r = "";
		try {
			if (s != null && !"null".equals(s) && !"".equals(s))
				r = URLEncoder.encode(s, charSet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * Reverses encode, e.g. "a+b%26" becomes "a b&". Null or the literal "null" gives "", and ""
	 * is decoded to itself. A malformed % escape throws IllegalArgumentException, which this catch
	 * does not handle.
	 */
	public static final String decode(String s) {
		String r = s;
		try {
			if (s != null && !"null".equals(s))
				r = URLDecoder.decode(s, charSet);
			else
				r = "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return r;
	}


	/**
	 * Maps the first three digits of a barcode, read as an EAN-13 GS1 prefix, to a Chinese name.
	 * For example, "6901234567892" gives 690, which falls in 690..695 and returns "中国". 978 or 979
	 * returns the book label, and any prefix not listed returns "". A string shorter than three
	 * characters throws StringIndexOutOfBoundsException, and a non-digit prefix throws
	 * NumberFormatException.
	 */
	public static final String getCountryByBarcode(String barcode) {
		int index = Integer.parseInt(barcode.substring(0, 3));
		if ((index >= 0 && index <= 19) || (index >= 30 && index <= 39)
				|| (index >= 60 && index <= 139)) {
			return "美国";
		} else if (index >= 300 && index <= 379) {
			return "法国";
		} else if (index == 380) {
			return "保加利亚";
		} else if (index == 383) {
			return "斯洛文尼亚";
		} else if (index == 385) {
			return "克罗地亚";
		} else if (index == 387) {
			return "波黑";
		} else if (index >= 400 && index <= 440) {
			return "德国";
		} else if ((index >= 450 && index <= 459) || (index >= 490 && index <= 499)) {
			return "日本";
		} else if (index >= 460 && index <= 469) {
			return "俄罗斯";
		} else if (index == 470) {
			return "吉尔吉斯斯坦";
		} else if (index == 471) {
			return "中国台湾";
		} else if (index == 474) {
			return "爱沙尼亚";
		} else if (index == 475) {
			return "拉脱维亚";
		} else if (index == 476) {
			return "阿塞拜疆";
		} else if (index == 477) {
			return "立陶宛";
		} else if (index == 478) {
			return "乌兹别克斯坦";
		} else if (index == 479) {
			return "斯里兰卡";
		} else if (index == 480) {
			return "菲律宾";
		} else if (index == 481) {
			return "白俄罗斯";
		} else if (index == 482) {
			return "乌克兰";
		} else if (index == 484) {
			return "摩尔多瓦";
		} else if (index == 485) {
			return "亚美尼亚";
		} else if (index == 486) {
			return "格鲁吉亚";
		} else if (index == 487) {
			return "哈萨克斯坦";
		} else if (index == 489) {
			return "中国香港特别行政区";
		} else if (index >= 500 && index <= 509) {
			return "英国";
		} else if (index == 520) {
			return "希腊";
		} else if (index == 528) {
			return "黎巴嫩";
		} else if (index == 529) {
			return "塞浦路斯";
		} else if (index == 530) {
			return "阿尔巴尼亚";
		} else if (index == 531) {
			return "马其顿";
		} else if (index == 535) {
			return "马耳他";
		} else if (index == 539) {
			return " 爱尔兰";
		} else if (index >= 540 && index <= 549) {
			return " 比利时";
		} else if (index == 560) {
			return "葡萄牙";
		} else if (index == 569) {
			return "冰岛";
		} else if (index == 579) {
			return "丹麦";
		} else if (index == 590) {
			return "波兰";
		} else if (index == 594) {
			return "罗马尼亚";
		} else if (index == 599) {
			return "匈牙利";
		} else if (index == 600 || index == 601) {
			return "南非";
		} else if (index == 603) {
			return "加纳";
		} else if (index == 608) {
			return "巴林";
		} else if (index == 609) {
			return "毛里求斯";
		} else if (index == 611) {
			return "摩洛哥";
		} else if (index == 613) {
			return "阿尔及利亚";
		} else if (index == 616) {
			return "肯尼亚";
		} else if (index == 618) {
			return "象牙海岸";
		} else if (index == 619) {
			return "突尼斯";
		} else if (index == 621) {
			return "叙利亚";
		} else if (index == 622) {
			return "埃及";
		} else if (index == 624) {
			return "利比亚";
		} else if (index == 625) {
			return "约旦";
		} else if (index == 626) {
			return "伊朗";
		} else if (index == 627) {
			return "科威特";
		} else if (index == 628) {
			return "沙特阿拉伯";
		} else if (index == 629) {
			return "阿拉伯联合酋长国";
		} else if (index >= 640 && index <= 649) {
			return "芬兰";
		} else if (index >= 690 && index <= 695) {
			return "中国";
		} else if (index >= 700 && index <= 709) {
			return "挪威";
		} else if (index == 729) {
			return "以色列";
		} else if (index >= 730 && index <= 739) {
			return "瑞典";
		} else if (index == 740) {
			return "危地马拉";
		} else if (index == 741) {
			return "萨尔瓦多";
		} else if (index == 742) {
			return "洪都拉斯";
		} else if (index == 743) {
			return "尼加拉瓜";
		} else if (index == 744) {
			return "哥斯达黎加";
		} else if (index == 745) {
			return "巴拿马";
		} else if (index == 746) {
			return "多米尼加";
		} else if (index == 750) {
			return "墨西哥";
		} else if (index == 754 || index == 755) {
			return "加拿大";
		} else if (index == 759) {
			return "委内瑞拉";
		} else if (index >= 760 && index <= 769) {
			return "瑞士";
		} else if (index == 770) {
			return "哥伦比亚";
		} else if (index == 773) {
			return "乌拉圭";
		} else if (index == 775) {
			return "秘鲁";
		} else if (index == 777) {
			return "玻利维亚";
		} else if (index == 779) {
			return "阿根廷";
		} else if (index == 780) {
			return "智利";
		} else if (index == 784) {
			return "巴拉圭";
		} else if (index == 786) {
			return "厄瓜多尔";
		} else if (index >= 789 && index <= 790) {
			return "巴西";
		} else if (index >= 800 && index <= 839) {
			return "意大利";
		} else if (index >= 840 && index <= 849) {
			return "西班牙";
		} else if (index == 850) {
			return "古巴";
		} else if (index == 858) {
			return "斯洛伐克";
		} else if (index == 859) {
			return "捷克";
		} else if (index == 860) {
			return "南斯拉夫";
		} else if (index == 865) {
			return "蒙古";
		} else if (index == 867) {
			return "朝鲜";
		} else if (index == 869) {
			return "土耳其";
		} else if (index >= 870 && index <= 879) {
			return "荷兰";
		} else if (index == 880) {
			return "韩国";
		} else if (index == 884) {
			return "柬埔寨";
		} else if (index == 885) {
			return "泰国";
		} else if (index == 888) {
			return "新加坡";
		} else if (index == 890) {
			return "印度";
		} else if (index == 893) {
			return "越南";
		} else if (index == 899) {
			return "印度尼西亚";
		} else if (index >= 900 && index <= 919) {
			return "奥地利";
		} else if (index >= 930 && index <= 939) {
			return "澳大利亚";
		} else if (index >= 940 && index <= 949) {
			return "新西兰";
		} else if (index == 955) {
			return "马来西亚";
		} else if (index == 958) {
			return "中国澳门";
		} else if (index == 977) {
			return "连续出版物";
		} else if (index == 978 || index == 979) {
			return "图书";
		} else if (index == 980) {
			return "应收票据";
		} else if (index == 981 || index == 982) {
			return "普通流通券";
		} else if (index >= 990 && index <= 999) {
			return "优惠券";
		} else {
			return "";
		}
	}

	public static boolean isValidNet(Context context) {
		/*
		 * 判断网络连接是否可用
		 */
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when there is an active network and it reports itself available; with no
		// active network the result stays false.
		connectivity.getActiveNetworkInfo();
		boolean isValid = false;

		if (connectivity.getActiveNetworkInfo() != null) {
			isValid = connectivity.getActiveNetworkInfo().isAvailable();
		}
		return isValid;

	}

	/**
	 * 获取键值对中的值，缺少时返回空串
	 */
	public static String pairValue(String pair) {
		// Splits on every "=", so "a=b" gives "b", "a=" gives "" because split drops trailing
		// empties, and "a=b=c" gives only "b".
		String[] kv = pair.split("=");
		return kv.length > 1 ? kv[1] : "";
	}

	public static Properties getProperties(Context context) {
		Properties properties = new Properties();
		try {
			// Loads config.properties from the app's assets. The finally block closes the stream
			// even if parsing fails. Any error is printed and the Properties are returned empty or
			// partly filled, never null.
			InputStream in = context.getAssets().open("config.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties;
	}

	/**
	 * Null or empty input is returned unchanged. Otherwise the text's bytes in the platform
	 * default charset are gzipped, and the output is turned into a String with ISO-8859-1. That
	 * charset maps each byte to one char, so uncompress can recover the exact gzip bytes.
	 */
	public static String compress(String compress) throws IOException {
		if (compress == null || compress.length() == 0) {
			return compress;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(compress.getBytes());
		gzip.close();
		compress = out.toString("ISO-8859-1");
		return compress;
	}

	/**
	 * Inverse of compress: null or empty is returned as is, and the ISO-8859-1 step recovers the
	 * raw gzip bytes. Anything not produced by compress fails here with an IOException from the
	 * gzip header check.
	 */
	public static String uncompress(String uncompress) throws IOException {
		if (uncompress == null || uncompress.length() == 0) {
			return uncompress;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(
				uncompress.getBytes("ISO-8859-1"));
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		// Copies the inflated data in 256-byte chunks until read returns -1 at the end of the
		// stream.
		while ((n = gunzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		// toString()使用平台默认编码，也可以显式的指定如toString("GBK")
		return out.toString();
	}

	/**
	 * Returns the importance test of the first running process whose name equals the package name.
	 * Only IMPORTANCE_FOREGROUND counts, and no matching process gives false.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo appprocess : am.getRunningAppProcesses()) {
			if (appprocess.processName.equals(context.getPackageName())) {
				return appprocess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 判断运行中的任务里是否有栈顶和栈底都属于本程序的任务
	 */
	public static boolean isRunningApp(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 100 running tasks. A task counts only if both its top and its base
		// activity belong to this package.
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(100);
		for (RunningTaskInfo taskInfo : tasksInfo) {
			if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())
					&& taskInfo.baseActivity.getPackageName().equals(
							context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads versionCode for this app's own package; the 0 default survives only if the package
	 * lookup throws.
	 */
	public static int getAppVersion(Context context) {
		int versionCode = 0;
		PackageManager pm = context.getPackageManager();
		try {
			versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns versionName with dots turned into underscores, e.g. "2.1.3" becomes "2_1_3". It
	 * returns "" if the package lookup fails.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		try {
			versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
			versionName = versionName.replace(".", "_");

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and may return null.
	 */
	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	@SuppressWarnings("deprecation")
	public static String getNativePhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String m = tm.getLine1Number();
		if (m == null) {
			m = "_";
		} else if (m.contains("+")) {
			m = m.replace("+", "");
		}
		return m;
	}

	/**
	 * Classifies the SIM by its IMSI prefix: 46000 and 46002 give "02", 46001 gives "01", and
	 * 46003 gives "03". A missing IMSI or any other prefix gives "_".
	 */
	@SuppressWarnings("deprecation")
	public static String getProvidersName(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = tm.getSubscriberId();
		String ProvidersName = null;
		if (IMSI != null) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersName = "02";
			} else if (IMSI.startsWith("46001")) {
				ProvidersName = "01";
			} else if (IMSI.startsWith("46003")) {
				ProvidersName = "03";
			}
		}
		if (ProvidersName == null) {
			ProvidersName = "_";
		}
		return ProvidersName;
	}

	@SuppressWarnings("deprecation")
	public static String getPhoneBrand() {
		String phoneBrand;
		phoneBrand = android.os.Build.MANUFACTURER;
		return phoneBrand;
	}

	/**
	 * Android release string with dots replaced, e.g. "8.1.0" becomes "8_1_0".
	 */
	public static String getOSVersion() {
		String phoneBrand;
		phoneBrand = android.os.Build.VERSION.RELEASE;
		phoneBrand = phoneBrand.replace(".", "_");
		return phoneBrand;
	}

}
