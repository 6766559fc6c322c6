/*
 * Holds process-wide analytics settings in static fields: the Android context, a main-thread
 * handler, the app and channel ids, and flags that other classes read. The ids are cached in
 * memory and, when the cached value is empty, loaded from the "TD_app_pefercen_profile" preference
 * profile through PreferenceStore. initialize must run after appContext is set so that the handler
 * can be built, and it ends by handing an InitTask to Permissions.runTask.
 */
package com.app.info;

import android.content.Context;
import android.os.Handler;

import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.TreeMap;

public class AnalyticsConfig {


	  static final Map pendingValues = new TreeMap();


	  static boolean initialized = false;

	  public static Context appContext = null;

	  static Handler mainHandler = null;

	  static FileChannel logChannel;

	  static long sessionStart = 0L;

	  static boolean isFlushing = false;

	  static boolean sendEnabled = true;

	  static boolean trackingEnabled = true;


	  public static String getStoredAnalyticsAppId() {
	    return PreferenceStore.get(appContext, "TD_app_pefercen_profile", "TD_analytics_appId", null);
	  }

	  /**
	   * Reads preferences only while the cached id is empty and a context is given; because the
	   * default is "", a missing preference keeps it empty and the next call reads again.
	   */
	  public static String getAppId(Context context) {
	    if ((StringUtil.isEmpty(appId)) && (context != null)) {
	      appId = PreferenceStore.get(context, "TD_app_pefercen_profile", "TD_appId", "");
	    }
	    return appId;
	  }

	  public static void setAnalyticsAppId(String appId) {
	    PreferenceStore.putString(appContext, "TD_app_pefercen_profile", "TD_analytics_appId", appId);
	  }

	  static void initialize(String productionKey, String securityKey)
	  {
	    if (appContext != null) {
	      // Skipped when appContext is still null, leaving mainHandler null.
	      mainHandler = new Handler(appContext.getMainLooper());
	    }
	    // A key with a dash keeps only the part after the first dash as the app id
	    if ((productionKey != null) && (!productionKey.trim().isEmpty()) && (productionKey.contains("-"))) {
	      String suffix = null;
	      try {
	        // For "abc-xyz-1" this yields "xyz"; for "abc-" split drops the trailing empty part,
	        // the index throws, and appId becomes null.
	        suffix = productionKey.split("-")[1];
	      } catch (Throwable ex) {
	      }
	      appId = suffix;
	    } else {
	      appId = productionKey;
	    }
	    // A null or blank security key leaves channelId at its current value, "Default" at first.
	    if ((securityKey != null) && (!securityKey.trim().isEmpty())) {
	      channelId = securityKey;
	    }
	    Permissions.runTask(new InitTask());
	  }

	  static void setDeveloper(boolean developer) {
	    try {
	      PreferenceStore.putLong(appContext, "TD_app_pefercen_profile", "isDeveloper", developer ? 1L : 0L);
	    } catch (Throwable e) {
	    }
	  }

	  static boolean isDeveloper() {
	    boolean developer = false;
	    try {
	      // Any nonzero stored value counts as developer; a failed read falls back to false.
	      if (PreferenceStore.getLong(appContext, "TD_app_pefercen_profile", "isDeveloper", 0L) != 0L) {
	        developer = true;
	      }
	    } catch (Throwable e) {
	    }
	    return developer;
	  }

	  public static String getStoredChannelId() {
	    return PreferenceStore.get(appContext, "TD_app_pefercen_profile", "TD_channelId", null);
	  }

	  public static String getChannelId(Context context) {
	    // Reloads whenever the cache is empty or still holds the "Default" placeholder.
	    if ((StringUtil.isEmpty(channelId)) || (channelId.equals("Default"))) {
	      channelId = PreferenceStore.get(context, "TD_app_pefercen_profile", "TD_channelId", "");
	    }
	    return channelId;
	  }

	  static String appId = "";
	  static String channelId = "Default";
	  static long sessionTimeout = 30000L;
}
