/*
 * Runs the game's activity, LightOfNova, under Robolectric with stub engine, store, analytics and
 * native library, and judges it by what those stubs log and by Robolectric shadows of the system.
 * Each test first calls start(). log() gathers what a stub logged under its tag, which is how the
 * tests see the calls the app made. Purchases are answered by feeding results to the activity's
 * shadow. Notification tests pass the service intents the app starts to a NotificationService
 * built by hand.
 */
package com.sellanor.DeepSpaceFleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LightOfNovaTest {
	private ActivityController<LightOfNova> controller;
	private LightOfNova activity;

	/**
	 * setup() runs create, start, postCreate, resume and visible, so each test begins with a
	 * resumed activity.
	 */
	private void start() {
		controller = Robolectric.buildActivity(LightOfNova.class).setup();
		activity = controller.get();
	}

	/**
	 * Joins the messages logged under tag, each ended by a newline, so tests can check order with
	 * startsWith and endsWith.
	 */
	private static String log(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			text.append(item.msg).append('\n');
		return text.toString();
	}

	/**
	 * Takes the next activity the application was asked to start and requires a view intent; if
	 * none was started, the null intent throws and fails the test.
	 */
	private String nextOpenedUrl() {
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void startsTheGameWithItsViewAndBilling() {
		start();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(activity, LightOfNova.getContext());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// No installer package is set here, so the stub store connects to the first available
		// store name, which the test expects to be Google Play.
		assertEquals("com.google.play", LightOfNova.mHelper.getConnectedAppstoreName());
		assertTrue(log("Game").contains("productsDownloaded"));
		assertTrue(log("AppsFlyer").contains("sendTracking com.sellanor.DeepSpaceFleet"));
		assertTrue(log("Chartboost").contains("startWithAppId"));
	}

	@Test
	public void pausesResumesAndDisposesBillingOnDestroy() {
		start();
		assertFalse(LightOfNova.getPauseState());
		controller.pause();
		assertTrue(LightOfNova.getPauseState());
		assertTrue(log("AppEventsLogger").endsWith("deactivateApp\n"));
		controller.resume();
		assertFalse(LightOfNova.getPauseState());
		controller.pause().stop().destroy();
		assertTrue(log("Chartboost").endsWith("onPause\nonStop\nonDestroy\n"));
		assertNull(LightOfNova.mHelper);
	}

	@Test
	public void loadsTheProductsThatTheStoreKnows() {
		start();
		LightOfNova.addProduct("gems_small");
		LightOfNova.addProduct("no_such_gems");
		// Clearing the log first makes startsWith check what requestProducts itself logs.
		ShadowLog.clear();
		LightOfNova.requestProducts();
		assertEquals("$0.99", IAPHelperAndroid.getSkuPrice("gems_small"));
		// An id missing from the store's product list gets no details, so the native shadow, which
		// knows only the ids it was given, answers an empty price.
		assertEquals("", IAPHelperAndroid.getSkuPrice("no_such_gems"));
		assertTrue(log("Game").startsWith("productsDownloaded"));
	}

	@Test
	public void buysAPaidProductAndRefusesASecondWhilePending() {
		start();
		LightOfNova.addProduct("gems_large");
		LightOfNova.requestProducts();
		ShadowActivity shadow = shadowOf(activity);
		LightOfNova.buyProduct("gems_large");
		Intent purchaseScreen = shadow.getNextStartedActivityForResult().intent;
		// A second buy while the first purchase screen is open must start no screen.
		LightOfNova.buyProduct("gems_small");
		assertNull(shadow.getNextStartedActivityForResult());
		// RESULT_OK lets the stub store record the purchase; the Game log then holds the SKU and
		// the store name, and AppsFlyer gets a purchase event with that product's price.
		shadow.receiveResult(purchaseScreen, Activity.RESULT_OK, new Intent());
		assertTrue(log("Game").contains("productBuyed gems_large com.google.play"));
		assertTrue(log("AppsFlyer").contains("sendTrackingWithEvent purchase $9.99"));
	}

	@Test
	public void cancelledPurchaseGrantsNothing() {
		start();
		ShadowActivity shadow = shadowOf(activity);
		LightOfNova.buyProduct("gems_small");
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(log("Game").contains("productBuyed"));
		// A new screen must start after a cancel; if the purchase stayed pending,
		// getNextStartedActivityForResult would give null and .intent would throw.
		LightOfNova.buyProduct("gems_small");
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void amazonStoreAllowsParallelPurchasesAndLinksItsPage() {
		Context app = RuntimeEnvironment.getApplication();
		// This is set before start() because the stub store picks the installer when it is among
		// the available store names.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.apps");
		start();
		ShadowActivity shadow = shadowOf(activity);
		LightOfNova.buyProduct("gems_small");
		Intent first = shadow.getNextStartedActivityForResult().intent;
		LightOfNova.buyProduct("gems_large");
		assertNotNull(shadow.getNextStartedActivityForResult());
		shadow.receiveResult(first, Activity.RESULT_CANCELED, null);
		IAPHelperAndroid.openURL("checkVersion");
		assertEquals("http://www.amazon.com/gp/product/B00RR6FTC4", nextOpenedUrl());
	}

	@Test
	public void backKeyAsksBeforeQuitting() {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(back);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", shadowOf(dialog).getTitle().toString());
		assertEquals("Do you want to leave the game?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Dialog button listeners run from a message on the main looper, so the looper is idled
		// before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(back);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void answersTheDeviceFacts() {
		start();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSimSerialNumber("8991101200003204510");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The ANDROID_ID hash forms the high 64 bits. The device id hash fills the upper half of
		// the low 64 bits, and the SIM serial hash is ORed in. That int is sign-extended first, so
		// a negative hash would also set the upper half.
		UUID expected = new UUID("9774d56d682e549c".hashCode(),
				((long) "356938035643809".hashCode() << 32) | "8991101200003204510".hashCode());
		assertEquals(expected.toString(), IAPHelperAndroid.getUUID());
		// The language follows the configuration's locale; Chinese is told apart by region (China
		// gives zh-Hans, Taiwan zh-Hant), other locales give the bare language code.
		activity.getResources().getConfiguration().setLocale(Locale.CHINA);
		assertEquals("zh-Hans", IAPHelperAndroid.getLanguageName());
		activity.getResources().getConfiguration().setLocale(Locale.TAIWAN);
		assertEquals("zh-Hant", IAPHelperAndroid.getLanguageName());
		activity.getResources().getConfiguration().setLocale(Locale.FRANCE);
		assertEquals("fr", IAPHelperAndroid.getLanguageName());
		assertEquals("1.0", IAPHelperAndroid.getPackageVersion());
	}

	@Test
	public void opensLinksAndGooglePlayPage() {
		start();
		IAPHelperAndroid.openURL("http://example.com/news");
		assertEquals("http://example.com/news", nextOpenedUrl());
		IAPHelperAndroid.openURL("checkVersion");
		assertEquals("https://play.google.com/store/apps/details?id=com.sellanor.DeepSpaceFleet", nextOpenedUrl());
	}

	@Test
	public void tracksEventsWithTheAttributionService() {
		start();
		IAPHelperAndroid.appsFlyertrackEvent("level_up", "7");
		assertTrue(log("AppsFlyer").contains("sendTrackingWithEvent level_up 7"));
	}

	/**
	 * Kept across calls within a test, so later starts reach the service created first.
	 */
	private ServiceController<NotificationService> service;

	/**
	 * The first call creates the service with the intent the app started; later calls reuse it
	 * with the new intent. Each call runs onStartCommand with startId 1.
	 */
	private void startServiceAsTheSystem() {
		Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
		service = service == null ? Robolectric.buildService(NotificationService.class, intent).create()
				: service.withIntent(intent);
		service.startCommand(0, 1);
	}

	@Test
	public void notifiesDueMessagesOnlyWhilePausedAndRemovesByTag() throws InterruptedException {
		start();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		IAPHelperAndroid.pushMessage("Dropped while playing", 3, 0);
		startServiceAsTheSystem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Polls up to 100 times 50 ms, about 5 s, allowing for work done off the test thread.
		for (int i = 0; i < 100 && !NotificationService.mMessageList.isEmpty(); i++)
			Thread.sleep(50);
		assertTrue(NotificationService.mMessageList.isEmpty());
		assertEquals(0, shadowOf(nm).size());
		controller.pause();
		IAPHelperAndroid.pushMessage("Your fleet is back", 1, 0);
		startServiceAsTheSystem();
		IAPHelperAndroid.pushMessage("Shields recharged", 2, 0);
		startServiceAsTheSystem();
		// Removing tag 1 before the looper runs leaves only the tag 2 message to show.
		IAPHelperAndroid.removeMessage(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++)
			Thread.sleep(50);
		assertEquals(1, shadowOf(nm).size());
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Light of Nova", shadowOf(shown).getContentTitle());
		assertEquals("Shields recharged", shadowOf(shown).getContentText());
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(LightOfNova.class.getName(), opens.getComponent().getClassName());
	}
}
