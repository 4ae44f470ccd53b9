// Stand-in for OpenIAB's inventory: the owned purchases and the asked products' details, by id.
package org.onepf.oms.appstore.googleUtils;

import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases;
	private final Map<String, SkuDetails> details;

	public Inventory(Map<String, Purchase> purchases, Map<String, SkuDetails> details) {
		this.purchases = purchases;
		this.details = details;
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public boolean hasDetails(String sku) {
		return details.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}
}
