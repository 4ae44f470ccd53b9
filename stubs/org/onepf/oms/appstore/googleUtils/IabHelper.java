// Stand-in for OpenIAB's billing listeners, answered by the stand-in store OpenIabHelper.
package org.onepf.oms.appstore.googleUtils;

/**
 * It holds only the four callback interfaces, none of OpenIAB's billing methods.
 */
public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
