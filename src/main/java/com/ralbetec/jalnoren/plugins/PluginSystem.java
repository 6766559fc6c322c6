/*
 * Collects static Android helpers, most of which act through UnityPlayer.currentActivity. They
 * copy and unzip bundled assets, read package, Wi-Fi and build details into pipe-separated or JSON
 * strings, check permissions and installed packages, and start intents that install, launch,
 * share, play or open store pages. getDeviceInfoJson builds on getDeviceInfo, getMacAddress and
 * getVersionName. launchMarket rate-limits itself before it picks a store by channel, and
 * HuaweiPay reaches an activity method by reflection. The only state is one reused Toast and the
 * last store-launch time, both held in static fields.
 */
package com.ralbetec.jalnoren.plugins;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnoren.app.App;
import com.jalnoren.util.Logger;
import com.jalnoren.util.MarketLauncher;
import com.jalnoren.util.NetworkUtils;
import com.jalnoren.util.StreamUtils;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 系统功能插件
 */
public class PluginSystem {

	/**
	 * One Toast reused by makeText, so rapid messages replace each other instead of queuing; it
	 * stays bound to the activity that was current at its first use.
	 */
	private static Toast toast;

	// 华为sdk支付
	public static void HuaweiPay(String productId, String productName, String productPrice, String productOrgPrice, String productDesc, int orderNumber)
	{
		// Looks up payHuawei on the named activity class by reflection; the argument array must
		// match the five String and one int parameter types in order, with orderNumber boxed to
		// Integer for the call.
		ReflectHelper.invokeMethod("com.ralbetec.jalnoren.EngineActivity", "payHuawei", new Object[]{productId, productName,productPrice, productOrgPrice, productDesc, orderNumber}, String.class,String.class, String.class, String.class, String.class, int.class);
	}

	public static void copyAssetsFile(String orgin_file, String target_file){
		// The parent directory is everything before the last slash, e.g. "/data/x/cfg/a.json"
		// gives "/data/x/cfg"; target_file must contain a slash or substring throws.
		String newDir = target_file.substring(0, target_file.lastIndexOf("/"));
		File dir = new File(newDir);
		// if directory does not exist, create it
		if (!dir.exists()) {
			boolean res = dir.mkdirs();
			if (res == false) {
				// A failed mkdirs is only logged; the copy still runs and then fails inside the
				// try when the output stream cannot open.
				Log.e("--CopyAssets--", "cannot create directory.");
			}
		}
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			File file = new File(target_file);
			if (file != null && file.exists()) {
				// Any existing target is deleted first so the copy replaces it.
				file.delete();
			}
			inputStream = UnityPlayer.currentActivity.getAssets().open(orgin_file);
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1 KB chunks until read returns -1; exceptions are printed rather than
			// thrown, and finally closes both streams.
			while ((len = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, len);
			}
			System.out.println("write file" + orgin_file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(inputStream);
			StreamUtils.closeQuietly(outputStream);
		}
	}

	private static void openMarketDetails(String packageName) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		UnityPlayer.currentActivity.startActivity(i);
	}

	public static String getDeviceInfo() {
		// 参数顺序：MAC => 版本号 => 设备型号 => 操作系统 => 操作系统版本号
		StringBuilder sDeviceInfoStringBuilder = new StringBuilder();
		// Each field is followed by "|", including the last. Six unlabelled values come first,
		// then "KEY value" pairs, giving "mac|1.0|model|android|release|brand|PRODUCT p|...|USER
		// u|". PRODUCT, BRAND and MODEL appear twice.
		sDeviceInfoStringBuilder.append(getMacAddress()).append("|") // MAC
				.append(getVersionName()).append("|") // 版本号
				.append(Build.MODEL).append("|") // 设备型号
				.append("android").append("|") // 操作系统
				.append(Build.VERSION.RELEASE).append("|") // 手机系统版本号
				.append(Build.BRAND).append("|"); // 手机厂商

		sDeviceInfoStringBuilder.append("PRODUCT ").append(Build.PRODUCT).append("|");
		sDeviceInfoStringBuilder.append("BOARD ").append(Build.BOARD).append("|");
		sDeviceInfoStringBuilder.append("BOOTLOADER ").append(Build.BOOTLOADER).append("|");
		sDeviceInfoStringBuilder.append("BRAND ").append(Build.BRAND).append("|");
		sDeviceInfoStringBuilder.append("CPU_ABI ").append(Build.CPU_ABI).append("|");
		sDeviceInfoStringBuilder.append("CPU_ABI2 ").append(Build.CPU_ABI2).append("|");
		sDeviceInfoStringBuilder.append("DEVICE ").append(Build.DEVICE).append("|");
		sDeviceInfoStringBuilder.append("DISPLAY ").append(Build.DISPLAY).append("|");
		sDeviceInfoStringBuilder.append("FINGERPRINT ").append(Build.FINGERPRINT).append("|");
		sDeviceInfoStringBuilder.append("HARDWARE ").append(Build.HARDWARE).append("|");
		sDeviceInfoStringBuilder.append("HOST ").append(Build.HOST).append("|");
		sDeviceInfoStringBuilder.append("ID ").append(Build.ID).append("|");
		sDeviceInfoStringBuilder.append("MANUFACTURER ").append(Build.MANUFACTURER).append("|");
		sDeviceInfoStringBuilder.append("MODEL ").append(Build.MODEL).append("|");
		sDeviceInfoStringBuilder.append("PRODUCT ").append(Build.PRODUCT).append("|");
		sDeviceInfoStringBuilder.append("RADIO ").append(Build.RADIO).append("|");
		sDeviceInfoStringBuilder.append("SERIAL ").append(Build.SERIAL).append("|");
		sDeviceInfoStringBuilder.append("TAGS ").append(Build.TAGS).append("|");
		sDeviceInfoStringBuilder.append("TIME ").append(Build.TIME).append("|");
		sDeviceInfoStringBuilder.append("TYPE ").append(Build.TYPE).append("|");
		sDeviceInfoStringBuilder.append("USER ").append(Build.USER).append("|");
		return sDeviceInfoStringBuilder.toString();
	}

	/**
	 * 获取设备信息 (JSON)
	 */
	public static String getDeviceInfoJson() {

		// The MAC goes under the key "mask", and model here is Build.DEVICE, whereas getDeviceInfo
		// reports Build.MODEL.
		String mac = getMacAddress(); // 设备的唯一标识
		String version = getVersionName(); // 游戏版本
		String model = Build.DEVICE; // 设备型号
		String system = Build.VERSION.RELEASE; // 系统版本号
		String device = Build.BRAND; // 手机厂商

		// Width and height in pixels joined by a comma, e.g. "1080,1920".
		String resolution = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getWidth() + ","
				+ UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getHeight(); // 设备分辨率

		String all = getDeviceInfo(); // 设备的其他信息
		JSONObject deviceInfo = new JSONObject();
		// If a put throws, the keys added before it are still in the returned string.
		try {
			deviceInfo.put("mask", mac);
			deviceInfo.put("model", model);
			deviceInfo.put("version", version);
			deviceInfo.put("system", "android");
			deviceInfo.put("systemVersion", system);
			deviceInfo.put("resolution", resolution);
			deviceInfo.put("all", all);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceInfo.toString();
	}

	public static int getIpAddress()
	{
		// Reads the current Wi-Fi connection and returns the int WifiInfo reports, with no
		// conversion.
		WifiManager wifiManager = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		return wifiinfo.getIpAddress();
	}
	
	public static String getMacAddress() {

		WifiManager wifiManager = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		return wifiinfo.getMacAddress();
	}

	public static int getSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static String getVersionName() {
		String versionName = "";
		try {
			// Returns an empty string if the package lookup throws.
			PackageInfo pi = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 是否有录音访问授权
	 */
	public static boolean hasRecordPermissionAuthorization() {
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		// Checks the grant state of this package through PackageManager; it does not prompt the
		// user.
		return pm.checkPermission("android.permission.RECORD_AUDIO", UnityPlayer.currentActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 是否有视频访问授权
	 */
	public static boolean hasVideoAccessAuthorization() {
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		return pm.checkPermission("android.permission.CAMERA", UnityPlayer.currentActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public static void insertImageToMedia(String imagePath, String imageName, String description) {
		// Asks the media scanner to index the file so galleries list it. imagePath is an absolute
		// path.
		UnityPlayer.currentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
	}

	public static void installApp(String apkPath) {
		// 通过Intent安装APK文件
		Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
		intent.setData(Uri.parse("file://" + apkPath));
		intent.putExtra("android.intent.extra.RETURN_RESULT", false);
		intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
		intent.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", UnityPlayer.currentActivity.getApplicationInfo().packageName);
		UnityPlayer.currentActivity.startActivity(intent);
	}
	
	public static boolean isAppInstalled(String packageName) {

		PackageInfo packageInfo = null;
		try {
			// NameNotFoundException leaves packageInfo null, so a missing package yields false.
			packageInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 是否是平板
	 * 
	 * @param context
	 * @return 是否是平板
	 */
	public static boolean isTablet(Context context) {
		// Masks the size bits of screenLayout; LARGE and XLARGE count as tablet, SMALL and NORMAL
		// do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 启动App
	 * 
	 * @param packageName
	 */
	public static void launchApp(String packageName) {
		Intent intent = UnityPlayer.currentActivity.getPackageManager().getLaunchIntentForPackage(packageName);
		// There is no launch intent when the package is absent or has no launcher activity, and
		// then nothing starts.
		if (intent == null) {
			return;
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		UnityPlayer.currentActivity.startActivity(intent);
	}

	/**
	 * Starts at -1 so the first launchMarket call always passes the one-second gate.
	 */
	private static long lastMarketLaunchTime = -1;

	public static void launchMarket(String packageName) {

		final long currentTime = System.currentTimeMillis();
		// Calls within 1000 ms of the last accepted one are dropped without moving the timestamp:
		// accepted at 5000, 5600 is dropped, 6100 passes. The timestamp is set before the network
		// and empty-name checks, so a call those checks reject still starts a new window.
		if (currentTime - lastMarketLaunchTime < 1000) {
			return;
		} else {
			lastMarketLaunchTime = currentTime;
		}
		if (!NetworkUtils.hasActiveNetwork()) {
			Logger.logTest("openLink no error");
			return;
		}

		// Trimming comes before the empty check, so a name of only spaces is ignored.
		packageName = packageName.trim();
		if (TextUtils.isEmpty(packageName)) {
			return;
		}

		// A channel case returns only when it opened its store. An uninstalled store breaks out to
		// the generic market intent below, and unlisted channels go straight there. A022 opens its
		// store with no installed check.
		switch (App.getInstance().channel) {
		case "A005":
			if (MarketLauncher.isGooglePlayInstalled()) {
				MarketLauncher.openGooglePlay(packageName);
				return;
			}
			break;
		case "A023":
		case "A023_SDK":
			if (MarketLauncher.isHuaweiInstalled()) {
				MarketLauncher.openHuaweiDetail(packageName);
				return;
			}
			break;
		case "A022":
			MarketLauncher.openSamsungDetail(packageName);
			return;
		case "A016":
			if (MarketLauncher.isOppoInstalled()) {
				MarketLauncher.openOppoDetail(packageName);
				return;
			}
			break;
		}

		{
			openMarketDetails(packageName);
		}

	}
	/*
	* @desc: 小米应用市场
	*/
	public static void launchXiaoMiMarket(String marketPackageName){
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketPackageName));
		if(isAppInstalled("com.xiaomi.market")){
			i.setClassName("com.xiaomi.market", "com.xiaomi.market.ui.AppDetailActivity");
		}
		UnityPlayer.currentActivity.startActivity(i);
	}
	/*
	* @desc: 三星应用市场
	*/
	public static void launchSamsungMarket(String marketPackageName){
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketPackageName));
		// Same pattern as launchXiaoMiMarket, with a different store package and its Main
		// activity.
		if(isAppInstalled("com.sec.android.app.samsungapps")){
			i.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
		}
		UnityPlayer.currentActivity.startActivity(i);
	}
	/**
	 * 显示提示框
	 * 
	 * @param text
	 *            提示框内容
	 * @param duration
	 *            提示框显示时间 Toast.LENGTH_LONG或者Toast.LENGTH_SHORT
	 */
	public static void makeText(String text, int duration) {
		// The first call creates the toast; later calls update text and duration on the same one
		// before showing it.
		if (toast == null) {
			toast = Toast.makeText(UnityPlayer.currentActivity, text, duration);
		} else {
			toast.setText(text);// 更新文本到view
			toast.setDuration(duration); // 更新显示时间
		}
		toast.show();
	}

	public static void playMedia(String file_path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The type is always video/mp4, whatever the file's extension.
		intent.setDataAndType(Uri.parse("file:///" + file_path), "video/mp4");
		UnityPlayer.currentActivity.startActivity(intent);
	}

	public static byte[] readFormAssetsFile(String name) {
		byte[] buffer = null;
		InputStream is = null;
		try {
			AssetManager am = UnityPlayer.currentActivity.getAssets();
			is = am.open(name);
			// available() only sets the buffer's starting capacity, and any IOException makes the
			// method return null rather than a partial array.
			int size = is.available();
			// Read the entire asset into a local byte buffer; a read may return only part of it.
			ByteArrayOutputStream out = new ByteArrayOutputStream(size);
			StreamUtils.copy(is, out);
			buffer = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			buffer = null;
		} finally {
			StreamUtils.closeQuietly(is);
		}
		return buffer;
	}

	/**
	 * 分享
	 *
	 * @param content
	 *            内容
	 * @param imgPath
	 *            图片
	 */
	public static void shareTo(String content, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			// The type comes from the text after the last dot: "jpg" maps to image/jpeg and others
			// to image/<ext>, e.g. "a.png" gives image/png.
			String format = imgPath.substring(imgPath.lastIndexOf(".") + 1, imgPath.length()); // 获取文件后缀
			String type = "jpg".equals(format) ? "image/jpeg" : "image/" + format;
			System.out.println(" imgPath   " + imgPath);
			System.out.println(" exists   " + f.exists());
			System.out.println(" isFile   " + f.isFile());
			// A path that is not an existing regular file turns the share into plain text, and
			// content is still sent.
			if (f != null && f.exists() && f.isFile()) {
				intent.setType(type);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			} else {
				intent.setType("text/plain"); // 纯文本
			}

		}
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		UnityPlayer.currentActivity.startActivity(intent);
	}

	/**
	 * Shows an alert dialog whose "Yes" button finishes the activity.
	 * 
	 * @param title
	 *            title of the dialog.
	 */
	public static void showAlertDialog(String title) {
		// Button labels come from the platform's android.R.string yes and no resources.
		showAlertDialog(title, UnityPlayer.currentActivity.getText(android.R.string.yes), UnityPlayer.currentActivity.getText(android.R.string.no), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 退出应用
				UnityPlayer.currentActivity.finish();
			}
		});
	}

	/**
	 * Shows an alert dialog with a title and two buttons.
	 * 
	 * @param title
	 *            title of this dialog.
	 * @param positiveButton
	 *            text shown on the positive button.
	 * @param negativeButton
	 *            text shown on the negative button.
	 * @param listener
	 *            called when the positive button is pressed.
	 */
	public static void showAlertDialog(final String title, final CharSequence positiveButton, final CharSequence negativeButton, final View.OnClickListener listener) {
		// Posts to the UI thread, so callers on any thread can use it; building and showing the
		// dialog happen there.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(UnityPlayer.currentActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// The View listener serves as a plain callback and always receives
							// null; the negative button has no listener and only closes the
							// dialog.
							listener.onClick(null);
						}
					}
				}).setNegativeButton(negativeButton, null).show();
			}
		});
	}

	public static void uninstallApp(String packageName) {

		Intent intent = new Intent("android.intent.action.UNINSTALL_PACKAGE");
		// The package: URI names the app to remove, and RETURN_RESULT false asks for no result
		// back.
		intent.setData(Uri.parse("package:" + packageName));
		intent.putExtra("android.intent.extra.RETURN_RESULT", false);
		UnityPlayer.currentActivity.startActivity(intent);

	}
	

	public static void unzipToFolder(String filePathString, String newPathString) throws IOException {
		/** 创建解压缩文件流对象 */
		ZipInputStream zin = new ZipInputStream(UnityPlayer.currentActivity.getAssets().open(filePathString));
		try {
			ZipEntry entry;

			while ((entry = zin.getNextEntry()) != null) {
				String zipEntryName = entry.getName();

				if (entry.isDirectory()) {
					// 创建相应目录
					zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);
					File folder = new File(newPathString + File.separator + zipEntryName);
					folder.mkdirs();
				} else {
					// 解压缩文件
					File file = new File(newPathString + File.separator + zipEntryName);
					// createNewFile needs the parent directory to exist, so a nested file depends
					// on its directory entry coming first or the folder already existing;
					// otherwise the IOException reaches the caller.
					file.createNewFile();

					FileOutputStream fos = new FileOutputStream(file);
					try {
						/** 每次读取字节数组 */
						byte[] buffer = new byte[1024];
						int len;
						// zin.read returns -1 at the end of the current entry, not the archive, so
						// each pass writes exactly one entry.
						while ((len = zin.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
							fos.flush();
						}
					} finally {
						fos.close();
					}
				}
			}
		} finally {
			zin.close();
		}
	}
}
