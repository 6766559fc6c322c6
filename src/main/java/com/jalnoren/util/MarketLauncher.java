package com.jalnoren.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.download.ApkDownloader;

import java.util.List;

public class MarketLauncher {

	private static long lastClickTime = -1;

	public static void openLink(String appName, String link,  String appId, String appIcon, Integer goPage) {
		// link serves as the package name, both for this installed check and for every store
		// lookup below.
		if (AppUtil.isAppInstalled(link)) {
			// 跳转到本地的应用
			AppUtil.openLocalApp(link, false);
		} else {
			long clickTime = System.currentTimeMillis();
			// The one-second debounce applies only to apps that are not installed. The time is
			// stored before the network check, so an offline tap still blocks taps for the next
			// second.
			if (clickTime - lastClickTime < 1000) {
				return;
			}
			lastClickTime = clickTime;
			if (!NetworkUtils.hasActiveNetwork()) {
				Logger.logTest("openLink no net");
				return;
			}
			link = link.trim();
			String channel = App.getInstance().channel;
			int type;
			// A023 and A023_SDK map to different types, but both end in openHuaweiStore. An
			// unlisted channel falls through to dispatchOpenAction with goPage.
			switch (channel) {
			case "A023_SDK":// 华为应用市场
				type = 3;
				break;
			case "A005":
				type = 0;
				break;
			case "A016":// OPPO应用市场
				type = 4;
				break;
			case "A022":// 三星应用市场
				type = 1;
				break;
			case "A023":// 华为应用市场
				type = 2;
				break;
			default:
				type = -1;
				break;
			}
			switch (type) {
			case 0:
				// appIcon is passed as the referrer, so only a value starting with 900_ changes
				// the utm_source.
				openLinkWithReferrer(link, appIcon);
				break;
			case 1:
				openDetailIfNotEmpty(link);
				break;
			case 2:
				openHuaweiStore(appName, link, appId, appIcon);
				break;
			case 3:
				openHuaweiStore(appName, link, appId, appIcon);
				break;
			case 4:
				openLinkForOppo(appName, link, appId, appIcon);
				break;
			default:
				dispatchOpenAction(appName, link, appId, appIcon,goPage);
				break;
			}
		}
	}

	//分发
	private static void dispatchOpenAction(String appName, String link,  String appId, String appIcon,int goPage){
		// goPage 1 downloads, 2 opens the market page, and 4 opens the app page for appName. Any
		// other value does nothing.
		switch (goPage) {
			case 1:
				downloadDirect(appName, link, appId, appIcon);
				break;
			case 2:
				MarketLauncher.openMarketUri(link);
				break;
			case 4:
				AppUtil.openAppPage(appName, 0);
				break;
			default:
				break;
		}
	}

	/**
	 * 直接下载apk文件
	 */
	public static void downloadDirect(String appName, String link, String appId, String appIcon) {
		Logger.logTest("downloadDirect:" + appName + "--" + appId + "=" + NetworkUtils.isConnectedOrAllowed());
		// Falls back to the market page when the network check fails or when either the name or
		// the id is empty.
		if (!NetworkUtils.isConnectedOrAllowed() || TextUtils.isEmpty(appName) || TextUtils.isEmpty(appId)) {
			// 直接跳到市场
			Logger.logTest("downloadDirect:222");
			MarketLauncher.openMarketUri(link);
		} else {
			Logger.logTest("downloadDirect:111");
			ApkDownloader.getInstance().downloadApk(appName, link, appId, appIcon);
		}
	}

	public static boolean canOpenMarketIntent() {
		Intent intent = new Intent();
		intent.setData(Uri.parse("market://details?id=android.browser"));
		final PackageManager packageManager = App.getInstance().getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return (list.size() != 0);
	}

	public static boolean isPackageInstalled(Context context, String pkgName) {
		PackageInfo packageInfo = null;
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, which leaves
			// packageInfo null and makes the result false.
			packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logDebug(pkgName + "is not exist");
		}
		return packageInfo != null;
	}

	/**
	 * 判断GooglePlay是否安装
	 */
	public static boolean isGooglePlayInstalled() {
		return isPackageInstalled(App.getInstance(), "com.android.vending");
	}

	/**
	 * 判断华为商店是否安装
	 */
	public static boolean isHuaweiInstalled() {
		return isPackageInstalled(App.getInstance(), "com.huawei.appmarket");
	}

	/**
	 * 判断小米商店是否安装
	 */
	public static boolean isXiaomiInstalled() {
		return isPackageInstalled(App.getInstance(), "com.xiaomi.market");
	}

	/**
	 * 判断三星商店是否安装
	 */
	public static boolean isSamsungInstalled() {
		return isPackageInstalled(App.getInstance(), "com.sec.android.app.samsungapps");
	}

	/**
	 * 判断oppo商店是否安装
	 */
	public static boolean isOppoInstalled() {
		return isPackageInstalled(App.getInstance(), "com.oppo.market");
	}

	/**
	 * 判断360商店是否安装
	 */
	public static boolean isQihooInstalled() {
		return isPackageInstalled(App.getInstance(), "com.qihoo.appstore");
	}

	/**
	 * 判断腾讯商店是否安装
	 */
	public static boolean isTencentInstalled() {
		return isPackageInstalled(App.getInstance(), "com.tencent.android.qqdownloader");
	}

	public static void openDeveloperPage(String name, String did, int requestCode) {
		Activity a = App.getInstance().mainActivity;
		// Searches by publisher name. With no name, a web developer page addressed by did is used
		// instead.
		Uri uri = Uri.parse("market://search?q=pub:" + name);
		if (name == null || "".equals(name)) {
			uri = Uri.parse("https://play.google.com/store/apps/dev?id=" + did);
		}
		boolean market = canOpenMarketIntent();
		// Both branches launch the same intent; only the second catches a launch failure and logs
		// it.
		if (market) {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			a.startActivityForResult(marketIntent, requestCode);
		} else {
			try {
				Intent latestApp = new Intent();
				latestApp.setAction(Intent.ACTION_VIEW);
				latestApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				latestApp.setData(uri);
				a.startActivityForResult(latestApp, requestCode);
			} catch (Exception e) {
				Logger.logError("network error !");
			}
		}
	}

	/**
	 * 打开googlePlay
	 *
	 */
	public static void openGooglePlay(String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Pinning the package keeps other apps from handling the URI. packageName may already
		// carry a referrer query appended by openLinkWithReferrer.
		intent.setPackage("com.android.vending");
		App.getInstance().mainActivity.startActivity(intent);

	}

	public static void giveMePraise(String packageName) {
		String channel = App.getInstance().channel;
		if (TextUtils.isEmpty(packageName)) {
			Logger.logTest("giveMePraise key is empty");
		} else {
			packageName = packageName.trim();
			switch (channel) {
			case "A003":
				openTencentStore(packageName);
				break;
			case "A004": // 小米
				openXiaomiStore(packageName);
				break;
			case "A023": // 华为
				openHuaweiStore(null, packageName, null, null);
				break;
			case "A005":
				// The empty referrer makes openLinkWithReferrer append the default utm_source of
				// Mainpage.
				String referrer = "";
				openLinkWithReferrer(packageName, referrer);
				break;
			case "A002":
				openQihooStore(packageName);
				break;
			default:
				// Unlisted channels go to the generic market page.
				openMarketUri(packageName);
				break;
			}
		}
	}

	private static void openDetailIfNotEmpty(String key) {
		if (!TextUtils.isEmpty(key)) {
			openSamsungDetail(key);
		}
	}

	private static void openLinkForOppo(String appName, String link, String appId, String appIcon) {
		Logger.logTest("openLinkForOppo:" + isOppoInstalled());
		// An empty link does nothing. Without the store app the request becomes a direct download,
		// which may itself fall back to the market page.
		if (!TextUtils.isEmpty(link)) {
			if (isOppoInstalled()) {
				openOppoDetail(link);
			} else {
				downloadDirect(appName, link, appId, appIcon);
			}
		}
	}

	private static void openLinkWithReferrer(String link, String referrer) {
		if (TextUtils.isEmpty(link)) {
			return;
		}
		// Example: referrer 900_abc appends &referrer=utm_source%3Dabc, where %3D is an encoded
		// equals sign. Any other referrer, including an empty one, appends utm_source%3DMainpage.
		if (!TextUtils.isEmpty(referrer) && referrer.startsWith("900_")) {
			link = link + "&referrer=utm_source%3D" + referrer.substring("900_".length(), referrer.length());
		} else {
			link += "&referrer=utm_source%3DMainpage";
		}
		if (MarketLauncher.isGooglePlayInstalled()) {
			MarketLauncher.openGooglePlay(link);
		} else {
			MarketLauncher.openMarketUri(link);
		}
	}

	private static void openHuaweiStore(String appName, String link, String appId, String appIcon) {
		if (!TextUtils.isEmpty(link)) {
			if (isHuaweiInstalled()) {
				openHuaweiDetail(link);
			} else {
				downloadDirect(appName, link, appId, appIcon);
			}
		}
	}

	// 用软件的包名进行打开，打开华为应用详情
	public static void openHuaweiDetail(String link) {
		// The package name goes in an extras bundle under APP_PACKAGENAME, with an explicit action
		// and target package, rather than in a URI.
		Intent huawei_intent = new Intent();
		huawei_intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
		huawei_intent.setPackage("com.huawei.appmarket");
		Bundle localBundle = new Bundle();
		localBundle.putString("APP_PACKAGENAME", link);
		huawei_intent.putExtras(localBundle);
		huawei_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		App.getInstance().mainActivity.startActivity(huawei_intent);
	}

	public static void openMarketDetail(String link) {
		Uri uri = Uri.parse("market://details?id=" + link.trim());
		boolean market = canOpenMarketIntent();
		if (market) {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Started from the application object, which is not an activity, so
			// FLAG_ACTIVITY_NEW_TASK is required.
			App.getInstance().startActivity(marketIntent);
		} else {
			try {
				Intent latestApp = new Intent();
				latestApp.setAction(Intent.ACTION_VIEW);
				latestApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				latestApp.setData(uri);
				App.getInstance().startActivity(latestApp);
			} catch (Exception e) {
				Logger.logError("network error !");
			}
		}
	}

	/**
	 * 在界面线程中打开应用市场详情
	 */
	public static void openMarketUri(final String link) {
		// Empty links are ignored. The outer catch covers a failure to post to the UI thread, for
		// example when no main activity is set.
		if (TextUtils.isEmpty(link)) {
			return;
		}
		try {
			Activity activity = App.getInstance().mainActivity;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Uri uri = Uri.parse("market://details?id=" + link.trim());
					if (canOpenMarketIntent()) {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
						// Launched from the activity itself, so no new-task flag is set; the
						// request code is 0.
						App.getInstance().mainActivity.startActivityForResult(marketIntent, 0);
					} else {
						try {
							Intent latestApp = new Intent();
							latestApp.setAction(Intent.ACTION_VIEW);
							latestApp.setData(uri);
							App.getInstance().mainActivity.startActivityForResult(latestApp, 0);
						} catch (Exception e) {
							// When no activity can handle the URI, a long toast shows the
							// network-unavailable string resource.
							String not = DeviceUtils.getStringResource("bb_network_not_available");
							ToastUtils.showLongToast(not);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 打开 oppo 应用详情
	public static void openOppoDetail(String link) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setData(Uri.parse("market://details?id=" + link));

		intent.setPackage("com.oppo.market");
		App.getInstance().mainActivity.startActivity(intent);
	}

	// 打开 360商店  应用详情
	public static void openQihooDetail(String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setData(Uri.parse("market://details?id=" + link));

		intent.setPackage("com.qihoo.appstore");
		App.getInstance().mainActivity.startActivity(intent);
	}

	// 打开 腾讯商店  应用详情
	public static void openTencentDetail(String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setData(Uri.parse("market://details?id=" + link));

		intent.setPackage("com.tencent.android.qqdownloader");
		App.getInstance().mainActivity.startActivity(intent);
	}

	// 打开 三星商店  应用详情  就是打开浏览器
	public static void openSamsungDetail(String link) {
		// An http URL, so whichever app handles web links opens it. It starts from the application
		// object, hence the new-task flag.
		Uri uri = Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=" + link);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		App.getInstance().startActivity(intent);
	}

	// 打开小米商店  应用详情
	public static void openXiaomiDetail(String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setData(Uri.parse("market://details?id=" + link));

		intent.setPackage("com.xiaomi.market");
		App.getInstance().mainActivity.startActivity(intent);
	}

	// 打开 商店  应用详情
	public static void openStoreByChannel(String link) {
		String channel = App.getInstance().channel;
		// Unlisted channels do nothing here, and isStoreAvailable returns false for them.
		switch (channel) {
		case "A005":
			openGooglePlay(link);
			break;
		case "A022":// 三星
			openSamsungDetail(link);
			break;
		case "A023": // 华为
			openHuaweiDetail(link);
			break;
		case "A016":// oppo
			openOppoDetail(link);
			break;
		default:
			break;
		}
	}

	/**
	 * 检查Store 是否可用
	 */
	public static boolean isStoreAvailable() {
		boolean flag = false;
		String channel = App.getInstance().channel;
		switch (channel) {
		case "A005":
			flag = isGooglePlayInstalled();
			break;
		case "A022":// 三星
			flag = isSamsungInstalled();
			break;
		case "A023": // 华为
			flag = isHuaweiInstalled();
			break;
		case "A016":// oppo
			flag = isOppoInstalled();
			break;
		default:
			break;
		}
		return flag;
	}

	private static void openQihooStore(String link) {
		// Unlike the store helpers used by openLink, this helper and the two below fall back to
		// the generic market page, never to a download.
		if (!TextUtils.isEmpty(link)) {
			if (isQihooInstalled()) {
				openQihooDetail(link);
			} else {
				openMarketUri(link);
			}
		}
	}

	private static void openTencentStore(String link) {
		if (!TextUtils.isEmpty(link)) {
			if (isTencentInstalled()) {
				openTencentDetail(link);
			} else {
				openMarketUri(link);
			}
		}
	}

	/***
	 * 打开小米商店
	 *
	 * @param link
	 *            跳转链接
	 */
	private static void openXiaomiStore(String link) {
		if (!TextUtils.isEmpty(link)) {
			if (isXiaomiInstalled()) {
				openXiaomiDetail(link);
			} else {
				openMarketUri(link);
			}
		}
	}
}
