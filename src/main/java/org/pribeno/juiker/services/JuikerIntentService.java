/*
 * Base class for services that are started as foreground services on Android O and later.
 * startService chooses startForegroundService on O+. onStartCommand then posts a notification
 * under FOREGROUND_ID, cancels it and leaves foreground state straight away, and afterwards hands
 * the intent to the subclass. onCreate and onDestroy forward to create and destroy, so subclasses
 * implement the three abstract hooks rather than the lifecycle methods.
 */
package org.pribeno.juiker.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.BaseHttpManager;
import org.pribeno.settings.JKLog;

public abstract class JuikerIntentService extends Service {
	/**
	 * startForeground and cancelServiceChannel share this id, so the cancel removes exactly the
	 * notification that was posted.
	 */
	public static final int FOREGROUND_ID = 1212;
	private static final String TAG = JuikerIntentService.class.getSimpleName();
	/**
	 * A mutable static used by getNotificationChannel and by both builders below; changing it
	 * before a start changes which channel is used.
	 */
	public static String CHANNEL_ID = "imsdk_custom_0786";

	public static void cancelServiceChannel(Context context){
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
			NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNM.cancel(FOREGROUND_ID);
		}
	}

	@NonNull
	@RequiresApi(api = Build.VERSION_CODES.O)
	private NotificationChannel getNotificationChannel(String channelName, int importance) {
		NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, importance);
		channel.setShowBadge(false);
		channel.enableLights(false);
		channel.enableVibration(false);
		channel.setBypassDnd(false);

		return channel;
	}

	/**
	 * On O+, startForegroundService requires the service to call startForeground soon after
	 * starting, which onStartCommand takes care of.
	 */
	public static void startService(Context context, Intent intent){
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
			context.startForegroundService(intent);
			JKLog.d(TAG, "startForegroundService : " + intent.getComponent());
		} else {
			JKLog.d(TAG,"startService : " + intent.getComponent());
			context.startService(intent);
		}
	}

	@Override
	public void onCreate(){
		super.onCreate();
		create();
	}

	@Override
	public void onDestroy(){
		JKLog.d(TAG,"onDestroy ");
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
			cancelServiceChannel(getApplicationContext());
			stopForeground(true);
		}
		destroy();

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		JKLog.d(TAG, "onStartCommand");
		// A custom notification and channel from BaseHttpManager take priority; otherwise a
		// low-importance channel is made from the supplied name. If neither exists, the
		// channel is named after the application label.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
			Context context = getApplicationContext();
			// Both the notification and its channel must be supplied; if only one is set, the
			// name-based path runs instead.
			if (BaseHttpManager.getInstance().getNotification() != null && BaseHttpManager.getInstance().getNotificationChannel() != null) {
				JKLog.d(TAG,"start by custom notification");
				NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNM.createNotificationChannel(BaseHttpManager.getInstance().getNotificationChannel());

				// Entering foreground and then cancelling and leaving it at once meets the O+
				// start requirement without keeping a visible notification.
				startForeground(FOREGROUND_ID, BaseHttpManager.getInstance().getNotification());
				cancelServiceChannel(context);
				stopForeground(true);
			}else if(!Guava.Strings.isNullOrEmpty(BaseHttpManager.getInstance().getChannelName())){
				JKLog.d(TAG,"start by input channelName");
				NotificationChannel channel = getNotificationChannel(BaseHttpManager.getInstance().getChannelName(),NotificationManager.IMPORTANCE_LOW);
				NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNM.createNotificationChannel(channel);

				Notification notification;
				try {
					// The content intent targets JuikerIntentService with request code 0;
					// FLAG_CANCEL_CURRENT cancels any matching pending intent before this one is
					// created.
					PendingIntent pendingIntent = PendingIntent.getService(context, 0,
							new Intent(context, JuikerIntentService.class),
							PendingIntent.FLAG_CANCEL_CURRENT);
					notification = new NotificationCompat.Builder(context, CHANNEL_ID)
							.setAutoCancel(true)
							.setDefaults(-1)
							.setContentIntent(pendingIntent)
							.setOngoing(false)
							.setChannelId(CHANNEL_ID)
							.build();
					startForeground(FOREGROUND_ID, notification);
					cancelServiceChannel(context);
					stopForeground(true);

				} catch (ActivityNotFoundException | NullPointerException e) {
					JKLog.e(TAG,e.getMessage());
				}
			}else {
				JKLog.d(TAG,"createNotification fail");
				NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNM.createNotificationChannel(getNotificationChannel(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), NotificationManager.IMPORTANCE_LOW));
				startForeground(FOREGROUND_ID, new NotificationCompat.Builder(context, CHANNEL_ID).setChannelId(CHANNEL_ID).build());
				cancelServiceChannel(context);
				stopForeground(true);
			}
		}

		// The subclass hook runs on every SDK level, after any foreground handling.
		startCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed; the intent can
		// then be null.
		return START_STICKY;
	}

	abstract public void create();
	abstract public void destroy();
	abstract public void startCommand(Intent intent, int flags, int startId);
}
