// Stand-in for OpenIAB's billing helper and the store behind it: it connects to the store that
// installed the app (or the first available one), sells the products of products.txt and keeps
// what is bought until it is consumed. Nothing is paid unless the purchase screen returns RESULT_OK.
// It checks no signatures, so the store keys, verify mode and search strategy are taken and unused.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class OpenIabHelper {
	public static final String NAME_GOOGLE = "com.google.play";
	public static final String ACTION_PURCHASE = "org.onepf.oms.PURCHASE";

	private final Context context;
	private final Options options;
	private final Map<String, SkuDetails> products = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private String appstoreName;
	private int purchaseRequestCode;
	private String purchaseSku;
	private String purchasePayload;
	private IabHelper.OnIabPurchaseFinishedListener purchaseListener;

	public OpenIabHelper(Context context, Options options) {
		this.context = context;
		this.options = options;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				OpenIabHelper.class.getResourceAsStream("products.txt"), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\t");
				products.put(f[0], new SkuDetails(f[1], f[2], f[3]));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
		List<String> names = options.availableStoreNames;
		if (names.isEmpty()) {
			listener.onIabSetupFinished(new IabResult(3, "No store available"));
			return;
		}
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		appstoreName = names.contains(installer) ? installer : names.get(0);
		listener.onIabSetupFinished(new IabResult(0, "Connected to " + appstoreName));
	}

	public String getConnectedAppstoreName() {
		return appstoreName;
	}

	public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, new ArrayList<String>(), listener);
	}

	/**
	 * Here the listener runs before this method returns, on the caller's thread, while OpenIAB
	 * runs the query in the background and calls back later.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus,
			IabHelper.QueryInventoryFinishedListener listener) {
		Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
		for (String sku : skus)
			if (querySkuDetails && products.containsKey(sku))
				details.put(sku, products.get(sku));
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refreshed"),
				new Inventory(new HashMap<String, Purchase>(owned), details));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			IabHelper.OnIabPurchaseFinishedListener listener, String payload) {
		purchaseRequestCode = requestCode;
		purchaseSku = sku;
		purchasePayload = payload;
		purchaseListener = listener;
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		IabHelper.OnIabPurchaseFinishedListener listener = purchaseListener;
		if (requestCode != purchaseRequestCode || listener == null)
			return false;
		purchaseListener = null;
		if (resultCode != Activity.RESULT_OK || !products.containsKey(purchaseSku)) {
			listener.onIabPurchaseFinished(new IabResult(1, "Purchase not completed"), null);
			return true;
		}
		String order = "{\"orderId\":\"" + UUID.randomUUID() + "\",\"productId\":" + JSONObject.quote(purchaseSku)
				+ ",\"purchaseTime\":" + System.currentTimeMillis()
				+ ",\"developerPayload\":" + JSONObject.quote(purchasePayload) + "}";
		Purchase purchase = new Purchase(purchaseSku, purchasePayload, appstoreName, order);
		owned.put(purchaseSku, purchase);
		listener.onIabPurchaseFinished(new IabResult(0, "Purchase successful"), purchase);
		return true;
	}

	/**
	 * Consumption finishes synchronously here, while OpenIAB's consumeAsync works in the
	 * background.
	 */
	public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
		if (owned.remove(purchase.getSku()) != null)
			listener.onConsumeFinished(purchase, new IabResult(0, "Consumed"));
		else
			listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned"));
	}

	public void dispose() {
		appstoreName = null;
		purchaseListener = null;
	}

	public static class Options {
		final List<String> availableStoreNames = new ArrayList<String>();

		public static class Builder {
			private final Options options = new Options();

			public Builder setStoreSearchStrategy(int strategy) {
				return this;
			}

			public Builder setVerifyMode(int verifyMode) {
				return this;
			}

			public Builder addStoreKeys(Map<String, String> storeKeys) {
				return this;
			}

			public Builder addAvailableStoreNames(Collection<String> storeNames) {
				options.availableStoreNames.addAll(storeNames);
				return this;
			}

			public Options build() {
				return options;
			}
		}
	}
}
