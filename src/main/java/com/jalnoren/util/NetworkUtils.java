/*
 * Answers connectivity questions using the App instance's ConnectivityManager plus one stored
 * preference. isConnectedOrAllowed combines Wi-Fi state with the user's traffic setting, and
 * isMobileNetwork counts any active network as mobile while Wi-Fi is neither connected nor
 * connecting.
 */
package com.jalnoren.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;

/**
 * 网络监听工具类
 */
public class NetworkUtils {

	/**
	 * wifi是否可用
	 */
	public static boolean isWifiConnected(){
		ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing Wi-Fi NetworkInfo leaves state null, which matches neither state and yields
		// false; CONNECTING already counts as available.
		NetworkInfo.State state = wifiInfo != null ? wifiInfo.getState() : null;
		if(state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING){
			return true;
		}
		return false;
	}

	/**
	 * 用户是否允许使用流量
	 */
	public static boolean isTrafficAllowed(){
		String canUseTraffic = PrefsUtils.getStringPref("CAN_USE_TRAFFIC","");
		// Only the exact string "1" allows traffic; a missing key returns the "" default and so
		// false.
		if("1".equals(canUseTraffic)){
			return true;
		}
		return false;
	}

	/**
	 * Wifi状态可用或者用户允许使用流量
	 */
	public static boolean isConnectedOrAllowed(){
		if(isWifiConnected() || isTrafficAllowed()){
			return true;
		}
		return false;
	}

	/**
	 * 网络状态
	 * @return true:网络状态可用，false:网络状态不可用
	 */
	public static boolean hasActiveNetwork() {
		ConnectivityManager connMgr = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null active network info gives false.
		return connMgr.getActiveNetworkInfo() != null ? connMgr.getActiveNetworkInfo().isAvailable() : false;
	}

	/**
	 * 判断当前是否使用的是 Mobile网络
	 */
	public static boolean isMobileNetwork(){
		return hasActiveNetwork() && (!isWifiConnected());
	}
}
