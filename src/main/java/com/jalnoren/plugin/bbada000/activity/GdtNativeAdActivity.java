/*
 * Full-screen ad page started by PluginBBAdA000's show methods. createContentView reads the intent
 * extras, places a NativeAdView in a RelativeLayout and fills it from one of three sources: the
 * GDT ad held in PluginBBAdA000's static fields when its load flag is set, a local image ad when
 * the appKey extra starts with "com", or otherwise a fixed button promoting another app. Clicks on
 * the latter two go through openLink, which opens the app if installed or asks the web view
 * plugin, reached by reflection, to open a link. onDone from the ad view closes the page with a
 * fade.
 */
package com.jalnoren.plugin.bbada000.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;
import com.jalnoren.callback.Callback;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.plugin.bbada000.PluginBBAdA000;
import com.jalnoren.plugin.bbada000.PluginBBAdA000.Gdt;
import com.jalnoren.plugin.bbada000.Res;
import com.jalnoren.resources.ResourceIds;
import com.jalnoren.ui.FadeActivity;
import com.jalnoren.ui.NativeAdView;
import com.jalnoren.util.AppUtil;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;
import com.squareup.picasso.Picasso;

public class GdtNativeAdActivity extends FadeActivity implements Callback {

	private RelativeLayout contentLayout;

	private String appKey;
	private String name;
	private String url;
	private String imgPath;

	/**
	 * The fade is applied after super.finish so it replaces the default closing transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(ResourceIds.Anim.fade_in, ResourceIds.Anim.fade_out);
	}

	@Override
	protected View createContentView() {
		// Read before bindNativeAd uses them. All four extras are null when the screen is opened
		// through showNativeAdImage.
		appKey = getIntent().getStringExtra("appkey");
		name = getIntent().getStringExtra("name");
		url = getIntent().getStringExtra("url");
		imgPath = getIntent().getStringExtra("imgpath");

		contentLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		NativeAdView adView = new NativeAdView(this);
		adView.setAdType(1);
		adView.setOnAdListener(this);
		contentLayout.addView(adView, layoutParams);

		bindNativeAd(adView);

		// Logged on every open, whichever of the three sources fills the view.
		AnalyticsTracker.getInstance().sendEvent(Gdt.native_static_show, App.getInstance().eventLabel);
		return contentLayout;
	}

	@Override
	public void onDone() {
		finish();
	}

	private void bindNativeAd(final NativeAdView adView) {

		// This branch relies on onADLoaded having run before the page opens; adItem is read both
		// in the posted image task and directly below it.
		if (PluginBBAdA000.isNativeAdImageLoadSuccess) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						adView.getBottomAd().setBackgroundColor(Color.WHITE);
						ImageView imageView = new ImageView(App.getInstance());
						// Picasso loads the ad image URL asynchronously into a new ImageView that
						// fills the content container, showing the transparent placeholder until
						// the image arrives.
						Picasso.with(App.getInstance().getApplicationContext()).load(PluginBBAdA000.adItem.getImgUrl()).placeholder(Res.Mipmap.trans).into(imageView);
						RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						adView.getContentContainer().addView(imageView, rl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// 记录广告展示机会
			PluginBBAdA000.adItem.onExposured(adView);
			// 绑定广告点击事件
			adView.getContentButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 记录广告点击事件
					AnalyticsTracker.getInstance().sendEvent(Gdt.native_static_click, Gdt.label);
					PluginBBAdA000.adItem.onClicked(v);
				}
			});
			AnalyticsTracker.getInstance().sendEvent(Gdt.native_sign_open, Gdt.label);
		} else if (appKey != null && appKey.startsWith("com")) {
			// 绑定本地广告
			bindLocalAd(adView);
		} else {
			// 绑定两款游乐园地广
			bindAmusementButton(adView);
		}
	}

	private void openLink(String pkgname, String logname, String linkurl) {
		AnalyticsTracker.getInstance().sendEvent(Gdt.native_click, pkgname);
		// An installed app is opened directly; otherwise the web view plugin's openLink is called
		// by reflection with the link, package, name passed twice, and flag 1. If that plugin is
		// not registered, nothing happens after the click event.
		if (AppUtil.isAppInstalled(pkgname)) {
			AppUtil.openLocalApp(pkgname, false);
		} else {
			Integer flag = 1;
			try {
				// The plugin is looked up in the registry by its full class name as the key.
				ActivityLifecycleHandler webViewPlugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.webview.PluginWebView");
				if (webViewPlugin != null) {
					try {
						ReflectUtils.invokeMethodWithArgs(webViewPlugin, "openLink", new Object[]{linkurl, pkgname, logname, logname, flag});
					} catch (Exception e) {
						e.printStackTrace();
						Logger.logError("[PluginWebView]openLink() reflect fail!");
					}
				}
			} catch (Exception e) {
				Logger.logError("[PluginWebView] instance class fail!");
				e.printStackTrace();
			}
		}
	}

	private void bindAmusementButton(NativeAdView adView) {
		adView.getContentButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The promoted app depends on the host package: one fixed package maps to one
				// target, every other host to the other, and the show event below makes the same
				// choice.
				if ("com.ralbetec.jalnoren.care".equals(App.getInstance().getPackageName())) {
					openLink("com.ralbetec.jalnoren.amusement", "宝宝游乐园", "http://openbox.mobilem.360.cn/index/d/sid/3498558");
				} else {
					openLink("com.ralbetec.jalnoren.wonderland", "宝宝巴士乐园", "http://openbox.mobilem.360.cn/index/d/sid/3302347");
				}
			}
		});
		String packageName = "com.ralbetec.jalnoren.care".equals(App.getInstance().getPackageName()) ? "com.ralbetec.jalnoren.amusement" : "com.ralbetec.jalnoren.wonderland";
		AnalyticsTracker.getInstance().sendEvent(Gdt.native_show, packageName);
	}

	private void bindLocalAd(NativeAdView adView) {
		// imgPath must be non-null here; the "assets/" prefix is stripped before setBottomAd, so
		// "assets/ad/x.png" becomes "ad/x.png".
		adView.setBottomAd(imgPath.replace("assets/", ""));
		adView.getContentButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// openLink sends the click event.
				openLink(appKey, name, url);
			}
		});
		AnalyticsTracker.getInstance().sendEvent(Gdt.native_show, appKey);
	}
}
