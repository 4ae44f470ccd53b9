// Stand-in for the native game library (liblightofnova): a Robolectric shadow that supplies
// IAPHelperAndroid's native methods. It keeps the products' details and logs under "Game"
// what the game receives, standing for the game granting items.
package com.sellanor.nativelib;

import android.util.Log;

import com.sellanor.DeepSpaceFleet.IAPHelperAndroid;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IAPHelperAndroid.class)
public class ShadowIAPHelperAndroid {
	private static final String TAG = "Game";
	private static final Map<String, String> MESSAGES = new HashMap<String, String>();
	private static final Map<String, String[]> SKUS = new HashMap<String, String[]>();

	static {
		MESSAGES.put("String_BackKey_Title", "Exit");
		MESSAGES.put("String_BackKey_Message", "Do you want to leave the game?");
	}

	@Implementation
	protected static void nativeSetSkuJson(String ID, String title, String desc, String price) {
		SKUS.put(ID, new String[] { title, desc, price });
	}

	@Implementation
	protected static String nativeGetSkuPrice(String ID) {
		String[] sku = SKUS.get(ID);
		return sku == null ? "" : sku[2];
	}

	@Implementation
	protected static void nativeProductsDownloaded() {
		Log.i(TAG, "productsDownloaded " + SKUS.keySet());
	}

	@Implementation
	protected static void nativeProductBuyed(String receipt, String skuID, String purchase_data, String name) {
		Log.i(TAG, "productBuyed " + skuID + " " + name + " " + purchase_data);
	}

	@Implementation
	protected static String nativeGetMessageString(String messagekey) {
		return MESSAGES.get(messagekey);
	}

	@Implementation
	protected static void nativeConsumeFinished(String state) {
		Log.i(TAG, "consumeFinished " + state);
	}
}
