/*
 * Static helpers that check whether other packages are installed, build launch intents for them,
 * open a store page or URL, and start them. openPackage asks getPackageContext for a context and
 * getAppOpenIntentByPackageName for an intent, and starts the app only when both are non-null. The
 * overloads that take a notification id also put the plain text "pushNotiOpenApp:" plus that id on
 * the system clipboard. Lookup failures are caught and returned as false, "" or null instead of
 * being thrown, except in the three-argument openChrome.
 */
package com.tencent.tmgp.ygll.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class CheckPag {
	public CheckPag() {

	}

	// 判断是不是已经存在
	public static boolean checkApkExist(Context context, String packageName) {
		// A null or empty name returns false without querying the package manager.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		boolean bResult = false;
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
			// data.
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			Log.d("TAG", applicationInfo.toString());
			bResult = true;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("TAG", e.toString());
			bResult = false;
		}
		return bResult;
	}

	// 判断是不是已经存在，返回第一个已安装的包名
	public static String checkApkExist(Context context, String[] arr) {
		// An empty array returns "" before any lookup.
		if (arr.length <= 0) {
			return "";
		}
		int count = 0;
		String bResult = "";
		// Returns the first installed name in array order. For example, with ["a","b"] and only b
		// installed, a throws, count becomes 1, and then "b" is returned.
		for (int i = 0; i < arr.length; i++) {

			try {
				ApplicationInfo applicationInfo = context.getPackageManager()
						.getApplicationInfo(arr[i],
								PackageManager.GET_UNINSTALLED_PACKAGES);
				bResult = applicationInfo.packageName;
				Log.d("TAG", applicationInfo.toString());
				return bResult;
			} catch (PackageManager.NameNotFoundException e) {
				Log.d("TAG", e.toString());
				count++;
				// The count reaches the array length only when every name has failed, so the
				// result is "".
				if (count == arr.length) {
					return "";
				}
				bResult = "";
			}

		}
		return bResult;

	}

	/**
	 * 获取某个应用的启动Intent
	 */
	public static Intent getAppOpenIntentByPackageName(Context context,
													   String
															   packageName) {
		PackageManager pm = context.getPackageManager();
		String mainAct = "";
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent
				.FLAG_ACTIVITY_NEW_TASK | Intent
				.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// The intent has ACTION_MAIN and no category, so this lists MAIN activities across
		// packages, and the first one belonging to the package wins.
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, 1);
		for (int i = 0; i < infos.size(); i++) {
			ResolveInfo info = infos.get(i);
			if (info.activityInfo.packageName.equals(packageName)) {
				mainAct = info.activityInfo.name;
				break;
			}
		}

		// If no MAIN activity belongs to the package, the result is null, which openPackage treats
		// as not opened.
		if (TextUtils.isEmpty(mainAct)) {
			return null;
		}
		// The explicit component, together with FLAG_ACTIVITY_NEW_TASK, lets a non-Activity
		// context start this intent.
		intent.setComponent(new ComponentName(packageName, mainAct));
		return intent;
	}

	/**
	 * 获取某个应用的启动Intent，并把通知id写入剪贴板
	 */

	public static Intent getAppOpenIntentByPackageName(Context context,
													   String
															   packageName, String openNotifiId) {
		PackageManager pm = context.getPackageManager();
		String mainAct = "";
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent
				.FLAG_ACTIVITY_NEW_TASK | Intent
				.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, 1);
		for (int i = 0; i < infos.size(); i++) {
			ResolveInfo info = infos.get(i);
			if (info.activityInfo.packageName.equals(packageName)) {
				mainAct = info.activityInfo.name;
				break;
			}
		}

		if (TextUtils.isEmpty(mainAct)) {
			return null;
		}

		intent.setComponent(new ComponentName(packageName, mainAct));

		// The clipboard is written only after a launchable activity is found, so a null result
		// leaves the clipboard unchanged.
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText(null, "pushNotiOpenApp:" + openNotifiId);
		// 将ClipData内容放到系统剪贴板里。
		cm.setPrimaryClip(mClipData);

		return intent;
	}

	/**
	 * Returns the caller's own context for its own package, a new context for any other installed
	 * package, and null when the package is not found.
	 */
	public static Context getPackageContext(Context context, String packageName) {
		Context pkgContext = null;
		if (context.getPackageName().equals(packageName)) {
			pkgContext = context;
		} else {
			// 创建第三方应用的上下文环境
			try {
				pkgContext = context.createPackageContext(packageName,
						Context.CONTEXT_IGNORE_SECURITY | Context
								.CONTEXT_INCLUDE_CODE);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return pkgContext;
	}

	/**
	 * The market URI carries appId, and setPackage limits the intent to packagename. If that
	 * package cannot handle the intent, ActivityNotFoundException is caught and false is returned.
	 */
	public static boolean openMarket(Activity context, String packagename, String appId) {
		boolean result = false;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("market://details?id=" + appId);
			intent.setData(uri);
			intent.setPackage(packagename);
			context.startActivity(intent);
			result = true;
		} catch (ActivityNotFoundException e1) {
			result = false;
		}
		return result;
	}

	/**
	 * Any exception, such as no handler for the URI, is caught and returned as false.
	 */
	public static boolean openChrome(Activity context, String url) {
		boolean result = false;
		try {
			Intent viewIntent = new Intent();
			viewIntent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse(url);
			viewIntent.setData(uri);
			context.startActivity(viewIntent);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static boolean openMarket(
			Activity context, String packagename
			, String appId,
			String openNotifiId) {
		boolean result = false;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("market://details?id=" + appId);
			intent.setData(uri);
			intent.setPackage(packagename);
			// The clipboard is set before startActivity, so it has already changed even when the
			// launch fails and false is returned.
			ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData mClipData = ClipData.newPlainText(null, "pushNotiOpenApp:" + openNotifiId);
			// 将ClipData内容放到系统剪贴板里。
			cm.setPrimaryClip(mClipData);
			context.startActivity(intent);
			result = true;
		} catch (ActivityNotFoundException e1) {
			result = false;
		}
		return result;
	}

	/**
	 * Nothing is caught here, so ActivityNotFoundException reaches the caller after the clipboard
	 * has already been written.
	 */
	public static void openChrome(Activity context, String url, String openNotifiId) {
		Intent viewIntent = new Intent();
		viewIntent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		viewIntent.setData(uri);

		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText(null, "pushNotiOpenApp:" + openNotifiId);
		// 将ClipData内容放到系统剪贴板里。
		cm.setPrimaryClip(mClipData);

		context.startActivity(viewIntent);
	}

	// 启动应用
	public static boolean openPackage(Context context,
									  String ppackageName) {
		boolean is_open = false;
		// 判断APK是已安装
		Context pkgContext = getPackageContext(context, ppackageName);
		// The intent is started through the target package's context, not the caller's.
		Intent intent = getAppOpenIntentByPackageName(context, ppackageName);

		// 启动APK指定的页面
		if (pkgContext != null && intent != null) {
			pkgContext.startActivity(intent);
			is_open = true;
		}
		return is_open;
	}

	// 启动应用
	public static boolean openPackage(Context context, String packageName,
									  String notiflyId) {
		boolean is_open = false;
		// 判断APK是已安装
		Context pkgContext = getPackageContext(context, packageName);
		// The clipboard is written inside this call whenever an intent is found, even if
		// pkgContext is null and nothing is launched.
		Intent intent = getAppOpenIntentByPackageName
				(context, packageName, notiflyId);
		// 启动APK指定的页面
		if (pkgContext != null && intent != null) {
			pkgContext.startActivity(intent);
			is_open = true;
		}
		return is_open;
	}
}
