/*
 * Ties two banner ad views and one native ad to the host app's activity. onCreate registers this
 * object as the AdViewContainer's builder and starts a native ad load; the container can then call
 * buildAdView01 and buildAdView02, which create a Baidu AdView and a GDT BannerView once each from
 * app metadata. A loaded native ad is kept in the static adItem and isNativeAdImageLoadSuccess
 * fields, which GdtNativeAdActivity reads when one of the two show methods starts it for result.
 * When that activity returns, onActivityResult logs the close and tells either the native layer or
 * Unity; the other lifecycle callbacks forward to the container.
 */
package com.jalnoren.plugin.bbada000;

import android.content.Intent;
import android.view.View;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.CallNative;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.AdViewContainer;
import com.jalnoren.plugin.bbada000.activity.GdtNativeAdActivity;
import com.jalnoren.resources.ResourceIds;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;
import com.jalnoren.util.StringUtils;
import com.baidu.mobads.AdView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

/**
 * 广告插件
 */
public class PluginBBAdA000 extends ActivityLifecycleHandler
		implements AdViewContainer.AdViewBuilder, NativeAD.NativeAdListener {

	/**
	 * 百度广告
	 */
	private AdView baiduAdView;
	/**
	 * GDT广告
	 */
	private BannerView bannerView;
	/**
	 * GDT原生广告
	 */
	private NativeAD nativeAd;
	/**
	 * 原生广告图片是否加载完成
	 */
	public static boolean isNativeAdImageLoadSuccess = false;
	/**
	 * 原生广告数据
	 */
	public static NativeADDataRef adItem;

	/**
	 * 加载原生广告
	 */
	private void loadNativeAd() {
		// The NativeAD is built once and reused, so only the first call reads metadata, while
		// every call requests one more ad. Each ID drops its first character before
		// StringUtils.swapLastTwoChars; a missing key passes null on to NativeAD, and an empty
		// value makes substring(1, 0) throw.
		if (nativeAd == null) {
			String appId = App.getInstance().metaData.getString("and_gdt_appid");
			if (appId != null) {
				appId = StringUtils.swapLastTwoChars(appId.substring(1, appId.length()));
			}
			String posId = App.getInstance().metaData.getString("and_gdt_native_id");
			if (posId != null) {
				posId = StringUtils.swapLastTwoChars(posId.substring(1, posId.length()));
			}
			nativeAd = new NativeAD(activity, appId, posId, this);
		}
		// 加载1个广告数据
		nativeAd.loadAD(1);
	}

	/**
	 * 显示广告
	 */
	public void addAd(final Integer type) {
		// The container call is posted to the UI thread, so addAd may be invoked from another
		// thread; type is handed to showAdView unchanged.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdViewContainer.getInstance().showAdView(type);
			}
		});
	}

	/**
	 * 移除广告
	 */
	public void removeAd() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdViewContainer.getInstance().removeAdView();
			}
		});
	}

	@Override
	public void onCreate() {
		// Registering before anything else lets the container reach buildAdView01 and
		// buildAdView02; the native ad load does not depend on the banners.
		AdViewContainer.getInstance().setAdViewBuilder(this);
		// 加载原生广告
		loadNativeAd();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Reached when GdtNativeAdActivity, started by either show method with this request
			// code, finishes; any other request code is ignored.
			case BBAd.REQUEST_NATIVE_AD_ACTIVITY:
				// 关闭展示广告Activity
				AnalyticsTracker.getInstance().sendEvent(Gdt.native_sign_close, App.getInstance().eventLabel);
				// Non-Unity hosts get a CallNative notification; Unity hosts get UnitySendMessage
				// through reflection with the target object, method name and argument. Any
				// exception, such as the Unity class being absent, is printed and dropped so the
				// result callback still returns normally.
				try {
					if (!App.getInstance().isUnity) {
						CallNative.postNotification("CLS_NAD_IMG");
					} else {
						// Unity关闭广告事件
						ReflectUtils.invokeStaticMethod("com.unity3d.player.UnityPlayer", "UnitySendMessage", new Object[]{"NativePluginEventHandler", "OnCloseAdvideo", "close"});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onStop() {
		AdViewContainer.getInstance().onStop();
	}

	@Override
	public void onPause() {
		AdViewContainer.getInstance().onPause();
	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onResume() {
		AdViewContainer.getInstance().onResume();
	}

	@Override
	public void onDestory() {
		// Only hides ads through the container; the built views and nativeAd stay referenced by
		// this object.
		AdViewContainer.getInstance().hideAd();
	}

	/**************************************** 实现 AdViewBuilder 接口 ****************************************/


	@Override
	public View buildAdView01() {
		// Built once. Only the space ID has its first character dropped before the swap; the app
		// ID is swapped whole. The assert does nothing unless assertions are enabled, so a missing
		// space ID fails with a NullPointerException at substring. setAppSid runs after the view
		// is constructed.
		if (baiduAdView == null) {
			String baiduAPPId = App.getInstance().metaData.getString("BaiduMobAd_APP_ID");
			String baiduSpaceId = App.getInstance().metaData.getString("and_baiduad_app_space_id");
			assert baiduSpaceId != null;
			baiduSpaceId = StringUtils.swapLastTwoChars(baiduSpaceId.substring(1, baiduSpaceId.length()));
			baiduAPPId = StringUtils.swapLastTwoChars(baiduAPPId);
			baiduAdView = new AdView(activity, baiduSpaceId);
			AdView.setAppSid(activity, baiduAPPId);
		}
		return baiduAdView;
	}

	@Override
	public View buildAdView02() {
		// Built once from metadata in the same way as loadNativeAd, but with the banner position
		// key; loadAD is called before the listener is attached.
		if (bannerView == null) {
			String appId = App.getInstance().metaData.getString("and_gdt_appid");
			if (appId != null) {
				appId = StringUtils.swapLastTwoChars(appId.substring(1, appId.length()));
			}
			String posId = App.getInstance().metaData.getString("and_gdt_bannerposid");
			if (posId != null) {
				posId = StringUtils.swapLastTwoChars(posId.substring(1, posId.length()));
			}
			bannerView = new BannerView(activity, ADSize.BANNER, appId, posId);
			// 默认先加载广告
			bannerView.loadAD();
			// 监听广告状态
			bannerView.setADListener(new BannerADListener() {
				@Override
				public void onADReceiv() {
				}

				@Override
				public void onADOpenOverlay() {
				}

				@Override
				public void onADLeftApplication() {

				}

				@Override
				public void onADExposure() {

				}

				@Override
				public void onADClosed() {

				}

				@Override
				public void onADClicked() {

				}

				@Override
				public void onADCloseOverlay() {

				}

				// Only this callback reacts: each 501 makes the same bannerView call loadAD again,
				// so the retry repeats for as long as 501 comes back, while any other code leaves
				// the banner without a new request.
				@Override
				public void onNoAD(int i) {
					// 501:没有广告
					if (i == 501) {
						// 加载广告
						bannerView.loadAD();
					}
				}
			});
		}
		return bannerView;
	}

	/**
	 * 获取广告类型
	 */
	@Override
	public int getAdView01Type() {
		// Fixed type code the container pairs with the view from buildAdView01; buildAdView02's
		// code is 4.
		return 2;
	}

	/**
	 * 获取广告类型
	 */
	@Override
	public int getAdView02Type() {
		return 4;
	}

	/**************************************** 实现NativeADListener 接口 ****************************************/

	@Override
	public void onADLoaded(List<NativeADDataRef> list) {
		// Only the first entry is kept; an empty list changes neither adItem nor the flag, so a
		// previous result stays in place.
		if (list.size() > 0) {
			adItem = list.get(0);

			// 标记位，表示广告图片可以进行展现
			isNativeAdImageLoadSuccess = true;
			AnalyticsTracker.getInstance().sendEvent(Gdt.native_loaded, Gdt.label);
		}
	}

	@Override
	public void onNoAD(int errorCode) {
		// The flag is cleared for every code, listed or not, so the activity falls back to its
		// other content, while adItem keeps the last loaded ad. Each listed code sends native_fail
		// with its own label; any other code sends nothing.
		isNativeAdImageLoadSuccess = false;
		switch (errorCode) {

			case 405:
				AnalyticsTracker.getInstance().sendEvent(Gdt.native_fail, Gdt.native_fail_RESOURCE_LOAD_FAIL_ERROR);
				break;

			case 403:
				AnalyticsTracker.getInstance().sendEvent(Gdt.native_fail, Gdt.native_fail_HTTP_STATUS_ERROR);
				break;

			case 500:
				AnalyticsTracker.getInstance().sendEvent(Gdt.native_fail, Gdt.native_fail_PLACEMENT_ERROR);
				break;

			case 600:
				AnalyticsTracker.getInstance().sendEvent(Gdt.native_fail, Gdt.native_fail_CONTAINER_INVISIBLE_ERROR);
				break;

			// 目前无广告填充
			case 501:
				AnalyticsTracker.getInstance().sendEvent(Gdt.native_fail, Gdt.native_fail_NO_FILL_ERROR);
				break;

			case 406:
				AnalyticsTracker.getInstance().sendEvent(Gdt.native_fail, Gdt.native_fail_IMG_LOAD_ERROR);
				break;

			case 404:
				AnalyticsTracker.getInstance().sendEvent(Gdt.native_fail, Gdt.native_fail_TIME_OUT_ERROR);
				break;

			case 601:
				AnalyticsTracker.getInstance().sendEvent(Gdt.native_fail, Gdt.native_fail_NETWORK_TYPE_ERROR);
				break;

			case 606:
				AnalyticsTracker.getInstance().sendEvent(Gdt.native_fail, Gdt.native_fail_CONTAINER_HEIGHT_ERROR);
				break;

			// 缺少权限
			case 602:
				AnalyticsTracker.getInstance().sendEvent(Gdt.native_fail, Gdt.native_fail_ANDROID_PERMMISON_ERROR);
				break;

		}
	}

	@Override
	public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

	}

	@Override
	public void onADError(NativeADDataRef nativeADDataRef, int i) {

	}

	/**
	 * 展示广告
	 */
	public void showNativeAdImage() {
		// The try covers only posting the Runnable; an exception thrown later inside run on the UI
		// thread is not caught here. The activity is started from App's mainActivity with
		// REQUEST_NATIVE_AD_ACTIVITY.
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent nativeAd = new Intent(App.getInstance().mainActivity,
							GdtNativeAdActivity.class);
					App.getInstance().mainActivity.startActivityForResult(nativeAd,
							BBAd.REQUEST_NATIVE_AD_ACTIVITY);
					App.getInstance().mainActivity.overridePendingTransition(
							ResourceIds.Anim.fade_in, ResourceIds.Anim.fade_out);
				}
			});
		} catch (Exception e) {
			Logger.logError("------------------------------");
			e.printStackTrace();
			Logger.logError("------------------------------");
		}
	}

	/**
	 * Works like showNativeAdImage but adds four extras; GdtNativeAdActivity uses them only when
	 * no GDT native ad is loaded and appKey starts with "com", and in that case imgPath must be
	 * non-null.
	 */
	public void showCustomNativeAdImage(final String appKey, final String name,
										final String url, final String imgPath) {
		try {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(App.getInstance().mainActivity,
							GdtNativeAdActivity.class);
					intent.putExtra("appkey", appKey);
					intent.putExtra("name", name);
					intent.putExtra("url", url);
					intent.putExtra("imgpath", imgPath);
					App.getInstance().mainActivity.startActivityForResult(intent,
							BBAd.REQUEST_NATIVE_AD_ACTIVITY);
					App.getInstance().mainActivity.overridePendingTransition(ResourceIds.Anim.fade_in, ResourceIds.Anim.fade_out);
				}
			});
		} catch (Exception e) {
			Logger.logError("------------------------------");
			e.printStackTrace();
			Logger.logError("------------------------------");
		}
	}

	/**
	 * Activity 请求码
	 */
	public static class BBAd {
		/**
		 * 正在展示原生广告Activity请求码
		 */
		public static final int REQUEST_NATIVE_AD_ACTIVITY = 8405;
	}

	/**
	 * 主要是为了管理 GDT 对应的 ID
	 */
	public static class Gdt {
		/**
		 * Label
		 */
		public static final String label = "gdt";
		/**
		 * 加载原生广告
		 */
		public static final String native_loaded = "13f69204d044465b865ab89810b16d24";
		/**
		 * 加载原生广告失败
		 */
		public static final String native_fail = "6d241205ac024e3680b4c234c912b05a";
		/**
		 * 原生广告错误 HTTP_STATUS_ERROR
		 */
		public static final String native_fail_HTTP_STATUS_ERROR = "gdt_HTTP_STATUS_ERROR";
		/**
		 * 原生广告错误 TIME_OUT_ERROR
		 */
		public static final String native_fail_TIME_OUT_ERROR = "gdt_TIME_OUT_ERROR";
		/**
		 * 原生广告错误 RESOURCE_LOAD_FAIL_ERROR
		 */
		public static final String native_fail_RESOURCE_LOAD_FAIL_ERROR = "gdt_RESOURCE_LOAD_FAIL_ERROR";
		/**
		 * 原生广告错误 IMG_LOAD_ERROR
		 */
		public static final String native_fail_IMG_LOAD_ERROR = "gdt_IMG_LOAD_ERROR";
		/**
		 * 原生广告错误 PLACEMENT_ERROR
		 */
		public static final String native_fail_PLACEMENT_ERROR = "gdt_PLACEMENT_ERROR";
		/**
		 * 原生广告错误 NO_FILL_ERROR
		 */
		public static final String native_fail_NO_FILL_ERROR = "gdt_NO_FILL_ERROR";
		/**
		 * 原生广告错误 CONTAINER_INVISIBLE_ERROR
		 */
		public static final String native_fail_CONTAINER_INVISIBLE_ERROR = "gdt_CONTAINER_INVISIBLE_ERROR";
		/**
		 * 原生广告错误 NETWORK_TYPE_ERROR
		 */
		public static final String native_fail_NETWORK_TYPE_ERROR = "gdt_NETWORK_TYPE_ERROR";
		/**
		 * 原生广告错误 CONTAINER_HEIGHT_ERROR
		 */
		public static final String native_fail_CONTAINER_HEIGHT_ERROR = "gdt_CONTAINER_HEIGHT_ERROR";
		/**
		 * 原生广告错误 ANDROID_PERMMISON_ERROR
		 */
		public static final String native_fail_ANDROID_PERMMISON_ERROR = "gdt_ANDROID_PERMMISON_ERROR";
		/**
		 * 展示原生广告
		 */
		public static final String native_sign_open = "cde88fa0333d4b769d83c981e7014eab";
		/**
		 * 关闭原生广告
		 */
		public static final String native_sign_close = "4122a74ce5654f59a71b9c3c32a89006";
		/**
		 * 展示按钮
		 */
		public static final String native_show = "2013ccd8ca2641a3af84c3e8252c27ed";
		/**
		 * 点击按钮
		 */
		public static final String native_click = "b1d4a6da67bd4a6da56c771d46445940";
		/**
		 * 点广告
		 */
		public static final String native_static_click = "5f707ee3151842ce8ee9e88de31d1bff";
		/**
		 * 展示广告
		 */
		public static final String native_static_show = "3a44e4fa87e9420188a09e739b04c80e";
	}
}
