/*
 * Main game activity: it loads the native library, fixes the screen orientation, creates the GL
 * view, starts the ad and analytics SDKs, and runs in-app billing through OpenIAB for three
 * stores. Billing state is static and shared with the native side through IAPHelperAndroid.
 * Products must be added with addProduct before requestProducts; the inventory query pushes each
 * product's details to native code and then signals productsDownloaded. buyProduct launches the
 * store flow, and the result returns through onActivityResult to the purchase listener, which
 * consumes the item. The consume listener then reports the receipt to native code and sends a
 * purchase event.
 */
package com.sellanor.DeepSpaceFleet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.facebook.AppEventsLogger;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.AmazonAppstore;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class LightOfNova extends Cocos2dxActivity {
	static OpenIabHelper mHelper;
	static final int RC_REQUEST = 10001;
	/**
	 * Has three states: null while setup runs, false if setup failed, and true when billing can be
	 * used.
	 */
	private static Boolean setupDone;
	private static ArrayList<String> sku_list;
	/**
	 * True while a purchase flow is pending; it blocks a second buyProduct on every store except
	 * Amazon.
	 */
	private static Boolean mIsBuy = false;
	/**
	 * Lowercase SKU of the pending purchase; the purchase listener consumes only a purchase whose
	 * SKU matches it.
	 */
	private static String mProductID = "";
	/**
	 * Read by NotificationService, which posts a notification only while this is true.
	 */
	private static Boolean isPause = false;

	static {
		System.loadLibrary("lightofnova");
	}
	public static Boolean getPauseState()
	{
		return isPause;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       	int width = getWindowManager().getDefaultDisplay().getWidth(); 
       	int height = getWindowManager().getDefaultDisplay().getHeight(); 
       	// A display already wider than tall locks to landscape. Otherwise an undefined orientation
       	// locks to portrait and a portrait one to landscape, so a 720x1280 portrait screen is
       	// turned to landscape.
       	if (width > height) 
       	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
       	
		else
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else  if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
       	
        // Created before setup starts, because the inventory listener walks this list.
        sku_list = new ArrayList<String>();

        // Must run first so the store key map is filled when the options builder reads it.
        InAppConfig.init();

// List of available store names in your application
ArrayList<String> storeNameList = new ArrayList<String>();
storeNameList.add("com.google.play");
storeNameList.add("com.yandex.store");
storeNameList.add("com.amazon.apps");

OpenIabHelper.Options options = new OpenIabHelper.Options.Builder()
    .setStoreSearchStrategy(2)
    .setVerifyMode(0)
    .addStoreKeys(InAppConfig.STORE_KEYS_MAP)
    .addAvailableStoreNames(storeNameList)
    .build();

mHelper = new OpenIabHelper(this, options);
        
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					 setupDone = false;
					return;
				}

				setupDone = true;
				// The list may still be empty here; in that case the listener skips both loops and
				// just calls productsDownloaded.
				mHelper.queryInventoryAsync(mGotInventoryListener);

			}
		});

       	AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
       	
       	AppsFlyerLib.sendTracking(this);
       	
        Chartboost.startWithAppId(LightOfNova.this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
 	    Chartboost.onCreate( this );
 	    
   }

    public void onStart(){
        super.onStart();
        Chartboost.onStart(this);
    }
    public void onResume() {
		super.onResume();
		Chartboost.onResume(this);
		AppEventsLogger.activateApp(this);
		isPause = false;
    }
    
    public void onPause() {
		super.onPause();
		Chartboost.onPause(this);
		AppEventsLogger.deactivateApp(this);
		isPause = true;
    }
    
    @Override
    public void onStop(){
    	 super.onStop();
    	 Chartboost.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
        if (mHelper != null)
        	mHelper.dispose();
        mHelper = null;
    }
    
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for RGB565 color with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			if (result.isFailure()) {
				// failures are ignored
			} else {
				// consume owned items, except on Amazon
				if(! AmazonAppstore.hasAmazonClasses()){
				// Owned items are consumed so each one is credited again through the consume
				// listener.
				for (int i = 0; i < sku_list.size(); i++) {
					// SKUs are sent to the stores in lowercase, so lookups use lowercase too.
					// setSkuJson below still gets the original spelling the native side
					// registered.
					String key = sku_list.get(i).toLowerCase();
					Purchase gasPurchase = inventory.getPurchase(key);
					if (gasPurchase != null
							&& verifyDeveloperPayload(gasPurchase)) {

						mHelper.consumeAsync(gasPurchase,
								mConsumeFinishedListener);

					}
				}
				}
				for (int i = 0; i < sku_list.size(); i++) {
					String key = sku_list.get(i).toLowerCase();
					if (inventory.hasDetails(key)) {
						SkuDetails skuDetails = inventory.getSkuDetails(key);
						IAPHelperAndroid.setSkuJson(sku_list.get(i), skuDetails.getTitle(),skuDetails.getDescription(), skuDetails.getPrice());
					}

				}
				IAPHelperAndroid.productsDownloaded();

			}
		}
	};
	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			// A failure or a rejected payload clears mIsBuy so a new purchase can start.
			if (result.isFailure()) {
				mIsBuy = false;
				return;
			} else if (!verifyDeveloperPayload(purchase)) {
				System.out
						.println("Error purchasing. Authenticity verification failed.");
				mIsBuy = false;
				return;
			}

			// A purchase for another SKU leaves the pending state untouched.
			if (purchase.getSku().equals(mProductID)) {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				mIsBuy = false;
				mProductID = "";
			}

		}
	};
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				System.out
						.println("successfully consumed, so we apply the effects of the item in our "
								+ purchase.getAppstoreName());
				// Hands the signature, SKU, raw purchase JSON and store name to native code, then
				// reads back the stored price for the analytics event.
				IAPHelperAndroid
						.productBuyed(purchase.getSignature(),
								purchase.getSku(),
								purchase.getOriginalJson(),
								purchase.getAppstoreName());
				String price = IAPHelperAndroid.getSkuPrice(purchase.getSku());

				System.out
				.println("price is"+price);
				
				AppsFlyerLib.sendTrackingWithEvent(LightOfNova.getContext(), "purchase",price);

			} else {
				// handle error
				System.out.println("Error while consuming" + result);
				// Tells native code to reload after a failed consume.
				IAPHelperAndroid.consumeFinished("reload");
			}
		}
	};

	static boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		// The developer payload is not checked; every purchase is accepted.

		return true;
	}

	public static void addProduct(String identifier) {
		// The duplicate check is case-sensitive, so "Gem" and "gem" both land in the list.
		if (sku_list.indexOf(identifier) == -1)
			sku_list.add(identifier);
	}

	public static void requestProducts() {
		ArrayList<String> skuLowerCase = new ArrayList<String>();
		for (String sku : sku_list) {
			skuLowerCase.add(sku.toLowerCase());
		}
		// The null check must come first, because comparing a null Boolean with false unboxes it
		// and throws NullPointerException. Nothing is queried unless setup succeeded.
		if (setupDone == null) {
			System.out.println("Billing Setup is not completed yet");

		} else if (setupDone == false) {
			System.out.println("Billing Setup failed");
		} else
			mHelper.queryInventoryAsync(true, skuLowerCase,
					mGotInventoryListener);
	}

	public static void buyProduct(String identifier) {

		if (setupDone == null) {
			System.out.println("Billing Setup is not completed yet");

		} else if (setupDone == false) {
			System.out.println("Billing Setup failed");
		} else if (mHelper.getConnectedAppstoreName().equals("com.amazon.apps")
				|| ! mIsBuy) {

			String payload = "";
			mHelper.launchPurchaseFlow((Activity) getContext(),
					identifier.toLowerCase(), RC_REQUEST,
					mPurchaseFinishedListener, payload);

			// Set after launching, so the flag stays true until the purchase listener clears it.
			mIsBuy = true;
			mProductID = identifier.toLowerCase();
		} else {
			System.out.println("Purchase is not Finished"
							+ mHelper.getConnectedAppstoreName() + mIsBuy);
		}

	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results that arrive after onDestroy has cleared the helper are dropped without reaching
    	// the base class.
    	if(mHelper == null)
    		return ;
       if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
           // not handled by the billing helper, so pass it on
           super.onActivityResult(requestCode, resultCode, data);
       }
    }

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Requiring a repeat count of zero means holding the key opens one dialog, not one per
		// repeat. The event still goes on to the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			AlertDialogExit();
		}

		return super.dispatchKeyEvent(event);

	}

	public void AlertDialogExit() {

		AlertDialog exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.setIcon(R.drawable.icon);
		// The title and message text come from the native string table by key.
		exitDialog.setTitle(IAPHelperAndroid.getMessageText("String_BackKey_Title"));
		exitDialog.setMessage(IAPHelperAndroid.getMessageText("String_BackKey_Message"));
		exitDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				this.getString(android.R.string.ok), listener);
		exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				this.getString(android.R.string.cancel), listener);
		exitDialog.show();

	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Falls through to the negative case's break; either button then closes the
				// dialog.
				LightOfNova.this.finish();
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
		}
	};

}
