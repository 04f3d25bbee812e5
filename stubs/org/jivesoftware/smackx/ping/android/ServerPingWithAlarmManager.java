// Stand-in for org.igniterealtime.smack:smack-android-extensions (not served at the Smack 4.4 line):
// pings the server of every enabled connection when a repeating AlarmManager alarm fires.
package org.jivesoftware.smackx.ping.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import java.util.Map;
import java.util.WeakHashMap;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * Pings only the connections that were passed to getInstanceFor in this stub, unlike Smack's
 * class, which also registers a connection-creation listener so that each new connection gets a
 * manager and is pinged when the alarm fires after onCreate.
 */
public final class ServerPingWithAlarmManager {

    private static final String PING_ALARM_ACTION = "org.igniterealtime.smackx.ping.ACTION";

    private static final Map<XMPPConnection, ServerPingWithAlarmManager> INSTANCES = new WeakHashMap<>();

    private static Context context;
    private static AlarmManager alarmManager;
    private static PendingIntent pendingIntent;

    private final XMPPConnection connection;
    private volatile boolean enabled = true;

    private ServerPingWithAlarmManager(XMPPConnection connection) {
        this.connection = connection;
    }

    public static synchronized ServerPingWithAlarmManager getInstanceFor(XMPPConnection connection) {
        ServerPingWithAlarmManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new ServerPingWithAlarmManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private static final BroadcastReceiver ALARM_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            Map<XMPPConnection, ServerPingWithAlarmManager> managers;
            synchronized (ServerPingWithAlarmManager.class) {
                managers = new WeakHashMap<>(INSTANCES);
            }
            for (Map.Entry<XMPPConnection, ServerPingWithAlarmManager> entry : managers.entrySet()) {
                final XMPPConnection connection = entry.getKey();
                if (entry.getValue().isEnabled() && connection.isAuthenticated()) {
                    final PingManager pingManager = PingManager.getInstanceFor(connection);
                    new Thread(pingManager::pingServerIfNecessary, "ServerPingWithAlarmManager").start();
                }
            }
        }
    };

    /**
     * Registers the alarm receiver and starts a repeating alarm every half hour.
     */
    public static synchronized void onCreate(Context ctx) {
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext();
        context.registerReceiver(ALARM_RECEIVER, new IntentFilter(PING_ALARM_ACTION));
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(PING_ALARM_ACTION),
                PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR,
                AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
    }

    /**
     * Stops the alarm and unregisters the receiver.
     */
    public static synchronized void onDestroy() {
        if (context == null) {
            return;
        }
        context.unregisterReceiver(ALARM_RECEIVER);
        alarmManager.cancel(pendingIntent);
        context = null;
    }
}
