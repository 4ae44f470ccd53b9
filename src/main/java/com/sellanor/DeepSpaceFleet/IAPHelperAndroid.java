/*
 * Bridges Java and the game's native code for in-app purchases, device info, links, analytics and
 * local notifications. Purchase callbacks in LightOfNova pass store data to the native side
 * through the native wrappers here, and the native side reads message strings and prices back the
 * same way. The Android helpers use the context that LightOfNova.getContext returns. Notifications
 * are queued by starting NotificationService with a serialized message, and removeMessage edits
 * that service's static list under the same lock the service uses.
 */
package com.sellanor.DeepSpaceFleet;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;

import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public class IAPHelperAndroid {
	public static String getMessageText(String messagekey) {
		return nativeGetMessageString(messagekey);
	}

	public static void setSkuJson(String ID, String title, String desc,
			String price) {
		nativeSetSkuJson(ID, title, desc, price);
	}

	public static String getSkuPrice(String ID) {
		return nativeGetSkuPrice(ID);
	}

	public static void productsDownloaded() {
		nativeProductsDownloaded();
	}

	public static void productBuyed(String receipt, String skuID,
			String purchase_data, String name) {
		nativeProductBuyed(receipt, skuID, purchase_data, name);
	}

	public static void consumeFinished(String state) {
		nativeConsumeFinished(state);
	}

	/**
	 * Builds a device id from three identifiers without storing anything, so the same inputs
	 * always give the same UUID string.
	 */
	public static String getUUID() {
		final TelephonyManager tm = (TelephonyManager) LightOfNova
				.getContext().getSystemService(
						android.content.Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null id into the text "null", so the hashCode calls below
		// never meet null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(LightOfNova.getContext()
						.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The Android id hash fills the high 64 bits. The low 64 bits hold the device id hash
		// shifted up 32 and the SIM serial hash masked to 32 bits. Without the mask, a negative
		// serial hash such as -1 would sign-extend to all 64 bits and erase the device id half.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		return deviceUuid.toString();
	}

	/**
	 * Chinese is split by script: zh_CN gives "zh-Hans" and any other zh country, such as zh_TW,
	 * gives "zh-Hant". All other locales return the bare language code, such as "en".
	 */
	public static String getLanguageName() {
		Locale l = LightOfNova.getContext().getResources().getConfiguration().locale;
		String strLanguage = "";
		if (l.getLanguage().equals("zh")) {
			if (l.getCountry().equals("CN"))
				strLanguage = "zh-Hans";
			else
				strLanguage = "zh-Hant";
		} else
			strLanguage = l.getLanguage();
		return strLanguage;
	}

	public static String getPackageVersion() {
		PackageInfo packageInfo;
		// Stays empty when the package cannot be found, so callers get "" instead of an exception.
		String appVersion = "";
		try {
			packageInfo = LightOfNova
					.getContext()
					.getPackageManager()
					.getPackageInfo(LightOfNova.getContext().getPackageName(),
							0);

			if (packageInfo != null) {

				appVersion = packageInfo.versionName;

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	public static void openURL(String url) {
		String mURL = url;
		// "checkVersion" is a keyword, not an address. It is replaced by the store page of the
		// store the billing helper connected to, and the Play page is used for every store except
		// Amazon.
		if (url.equals("checkVersion")) {
			if (LightOfNova.mHelper.getConnectedAppstoreName().equals(
					"com.amazon.apps"))
				mURL = "http://www.amazon.com/gp/product/B00RR6FTC4";
			else
				mURL = "https://play.google.com/store/apps/details?id=com.sellanor.DeepSpaceFleet";
		}

		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		// Needed so startActivity works even when the context is not an activity.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.setData(Uri.parse(mURL));
		LightOfNova.getContext().startActivity(mIntent);
	}

	public static void appsFlyertrackEvent(String eventName, String eventValue) {

		AppsFlyerLib.sendTrackingWithEvent(LightOfNova.getContext(), eventName, eventValue);

	}

	public static void startNotificationService(NotificationMessage message) {

		Intent intent = new Intent();
		intent.setClass(LightOfNova.getContext(), NotificationService.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("com.sellanor.DeepSpaceFleet.message", message);
		intent.putExtras(mBundle);
		LightOfNova.getContext().startService(intent);
	}

	public static void pushMessage(String message, int tag, int delaySeconds) {

		NotificationMessage nmObj = new NotificationMessage();
		nmObj.setMessage(message);
		nmObj.setTag(tag);
		// The due time is absolute wall-clock milliseconds. The 1000L keeps the multiply in long,
		// so a delay of 3,000,000 seconds does not overflow int.
		nmObj.setDueTime(System.currentTimeMillis() + delaySeconds * 1000L);
		startNotificationService(nmObj);
	}

	public static void removeMessage(int tag) {

		System.out.println("removeMessage");
		// Locks the same list object that NotificationService locks, so this cannot interleave
		// with the service's timer thread. The iterator's remove avoids
		// ConcurrentModificationException and deletes every message with the tag, not just the
		// first.
		synchronized (NotificationService.mMessageList) {
			Iterator<NotificationMessage> it = NotificationService.mMessageList.iterator();
			while (it.hasNext())
				if (it.next().getTag() == tag)
					it.remove();
		}
	}

	/**
	 * Implemented in the native library that LightOfNova's static block loads.
	 */
	private static native void nativeSetSkuJson(String ID, String title,
			String desc, String price);

	private static native String nativeGetSkuPrice(String ID);

	private static native void nativeProductsDownloaded();

	private static native void nativeProductBuyed(String receipt, String skuID,
			String purchase_data, String name);

	private static native String nativeGetMessageString(String messagekey);

	private static native void nativeConsumeFinished(String state);

}
