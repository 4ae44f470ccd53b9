/*
 * Holds the public keys the billing helper uses to check purchases, keyed by store name.
 * STORE_KEYS_MAP is null until init runs, and LightOfNova.onCreate calls init before it passes the
 * map into the billing options.
 */
package com.sellanor.DeepSpaceFleet;

import java.util.HashMap;
import java.util.Map;

import org.onepf.oms.OpenIabHelper;

final public class InAppConfig {

    // Google Play
    public static final String GOOGLE_PLAY_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

    // Yandex
    public static final String YANDEX_PUBLIC_KEY = "YOUR_YANDEX_PUBLIC_KEY";

	public static Map<String, String> STORE_KEYS_MAP;


	public static void init() {
        STORE_KEYS_MAP = new HashMap<String, String>();
        
		// Public keys of the supported stores.
		
		// For Google
		STORE_KEYS_MAP.put(OpenIabHelper.NAME_GOOGLE, GOOGLE_PLAY_KEY);

		// For Yandex
		STORE_KEYS_MAP.put("com.yandex.store", YANDEX_PUBLIC_KEY);

    }
    
 private InAppConfig() {
    }
    
}
