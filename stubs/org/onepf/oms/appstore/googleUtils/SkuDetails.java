// Stand-in for OpenIAB's product details, read from the stand-in store's products.txt.
package org.onepf.oms.appstore.googleUtils;

public class SkuDetails {
	private final String title;
	private final String description;
	private final String price;

	public SkuDetails(String title, String description, String price) {
		this.title = title;
		this.description = description;
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}
}
