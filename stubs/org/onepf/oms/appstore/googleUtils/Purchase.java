// Stand-in for OpenIAB's purchase record, made by the stand-in store; it is not signed.
package org.onepf.oms.appstore.googleUtils;

public class Purchase {
	private final String sku;
	private final String developerPayload;
	private final String appstoreName;
	private final String originalJson;

	public Purchase(String sku, String developerPayload, String appstoreName, String originalJson) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.appstoreName = appstoreName;
		this.originalJson = originalJson;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getAppstoreName() {
		return appstoreName;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	/**
	 * Always empty here; OpenIAB returns the store's signature of the purchase data.
	 */
	public String getSignature() {
		return "";
	}
}
