// Stand-in for OpenIAB's Amazon store: tells only whether Amazon's in-app SDK is on the class path.
package org.onepf.oms.appstore;

public class AmazonAppstore {
	public static boolean hasAmazonClasses() {
		try {
			Class.forName("com.amazon.device.iap.PurchasingService");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
