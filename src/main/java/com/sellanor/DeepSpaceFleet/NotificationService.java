/*
 * Background service that shows delayed local notifications while the game is paused. Messages
 * arrive as a serialized extra on the start intent and join a static list that
 * IAPHelperAndroid.removeMessage also edits, and every access locks the list itself. A daemon
 * timer started in onCreate checks the list each second and takes at most one due message per
 * tick. It posts that message only if LightOfNova reports the game paused.
 */
package com.sellanor.DeepSpaceFleet;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {

	/**
	 * Static so it outlives service instances and can be reached from IAPHelperAndroid; it is
	 * guarded by synchronizing on the list object.
	 */
	static List<NotificationMessage> mMessageList = new ArrayList<NotificationMessage>();
	/**
	 * Text of the message taken by checkPushStatus; showNotification reads it right after on the
	 * same timer thread.
	 */
	String mMessage = "";
	Timer timer;

	public NotificationService() {
		System.out.println("NotificationService.NotificationService()");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("onCreate()" + mMessageList.size());
		super.onCreate();
		// A daemon timer, so it does not keep the process alive. The task runs at once and then
		// every 1000 ms.
		timer = new Timer(true);

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (checkPushStatus())
					showNotification();
			}
		}, 0, 1000);

	}

	@Override
	public void onStart(Intent intent, int startId) {

		// The intent can be null when the system restarts the service; in that case nothing is
		// queued.
		if (intent != null) {
			NotificationMessage message = (NotificationMessage) intent
					.getSerializableExtra("com.sellanor.DeepSpaceFleet.message");
			synchronized (mMessageList) {
				mMessageList.add(message);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling; queued messages stay in the static list.
		timer.cancel();
	}

	// The first due message in the queue is taken; it is dropped unless
	// the game is paused.
	public boolean checkPushStatus() {
		long currentMillis = System.currentTimeMillis();
		synchronized (mMessageList) {
			for (int i = 0; i < mMessageList.size(); i++) {
				// The check is strict, so a message due exactly now waits a tick. Three messages
				// that are all due come out over three seconds, and each is dropped or shown by
				// the pause state at its turn.
				if (mMessageList.get(i).getDueTime() < currentMillis) {
					mMessage = mMessageList.get(i).getMessage();
					mMessageList.remove(i);

					return LightOfNova.getPauseState();
				}

			}
		}

		return false;
	}

	public void showNotification() {
		// 定义Notification的各种属性
		Notification notification = new Notification(R.drawable.icon, // 图标
				mMessage, // 状态栏提示文字
				System.currentTimeMillis()); // 发送时间
		// 设置默认声音
		notification.defaults = Notification.DEFAULT_SOUND;
		// 设置Notification留言条的参数
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 定义下拉通知栏时要展现的内容信息
		Intent it = new Intent(Intent.ACTION_MAIN);
		// Tapping the notification opens the game's main activity the way the launcher would.
		it.setClassName(LightOfNova.getContext(),
				"com.sellanor.DeepSpaceFleet.LightOfNova");
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pintent = PendingIntent.getActivity(
				LightOfNova.getContext(), 0, it, 0);
		notification.setLatestEventInfo(LightOfNova.getContext(),
				getString(R.string.app_name), mMessage, pintent);
		// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Every notification uses the same id, so a new one replaces the one still showing.
		mNotificationManager.notify(R.string.app_name, notification);
	}
}
