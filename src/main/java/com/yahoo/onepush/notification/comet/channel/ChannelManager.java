/*
 * Keeps the name-to-Channel map for the comet client and routes each incoming message or send
 * failure to the channel named in the message. While the process is in the background, messages
 * for non-meta channels are parked in SharedPreferences keyed by channel name. They are replayed
 * through dispatchMessage when onActivate reports the app in the foreground. On disconnect, app
 * channels are dropped and each meta channel gets a failure dispatch, so listeners still waiting
 * on protocol responses hear that the session ended.
 */
package com.yahoo.onepush.notification.comet.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yahoo.onepush.notification.Log;
import com.yahoo.onepush.notification.NotificationActivityLifecycleCallbacks;
import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.CometService;
import com.yahoo.onepush.notification.comet.connection.ConnectionListener;
import com.yahoo.onepush.notification.comet.message.CreateMessageException;
import com.yahoo.onepush.notification.comet.message.Message;
import com.yahoo.onepush.notification.comet.message.MessageHandler;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelManager implements MessageHandler, ConnectionListener {

    private static final String tag = ChannelManager.class.getName();
    private final ConcurrentHashMap<String, Channel> channels = new ConcurrentHashMap<>();
    /**
     * Seeded from the lifecycle tracker; after that only onActivate and onDeactivate change it.
     */
    private boolean foreground = NotificationActivityLifecycleCallbacks.inForeground();

    /**
     * The store is cleared before the replay, so each parked message is replayed at most once.
     * Entries whose channel is no longer in the map are discarded, as are entries whose JSON
     * cannot be parsed.
     */
    private void deliverStoredMessages() {

        // Same preferences file that storeMessage writes to.
        SharedPreferences preferences = CometService.getAppContext().getSharedPreferences("notification_comet_messages_to_deliver", Context.MODE_PRIVATE);
        Map<String, ?> allEntries = preferences.getAll();

        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();

        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {

            String channelName = entry.getKey();
            String messageJSONString = (String) entry.getValue();
            Channel channel = channels.get(channelName);

            if (channel != null) {
                try {
                    JSONObject messageJSON = new JSONObject(messageJSONString);
                    channel.dispatchMessage(new Message(messageJSON));
                } catch (JSONException e) {
                    Log.e(tag, "JSON error:" + e.getMessage());
                }
            }
        }
    }

    private List<Channel> getMetaChannels() {

        List<Channel> result = Collections.synchronizedList(new ArrayList<Channel>());

        for (Channel channel : channels.values()) {
            if (channel.isMetaChannel()) {
                result.add(channel);
            }
        }

        return result;
    }

    private void storeMessage(String channelName, Message message) {

        SharedPreferences preferences = CometService.getAppContext().getSharedPreferences("notification_comet_messages_to_deliver", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // There is one slot per channel name: a second background message for the same channel
        // overwrites the first, so only the latest one is delivered on activation.
        editor.putString(channelName, message.toString());
        editor.apply();
    }

    /**
     * Returns a snapshot of names; later changes to the map do not show up in it.
     */
    public List<String> getAppChannelList() {

        List<String> result = Collections.synchronizedList(new ArrayList<String>());

        for (Channel channel : channels.values()) {
            if (! channel.isMetaChannel()) {
                result.add(channel.getName());
            }
        }
        return result;
    }

    /**
     * Creates the channel on first lookup, so hasChannel turns true after this call. putIfAbsent
     * keeps whichever instance was stored first, so concurrent callers share one Channel and any
     * extra new Channel is dropped.
     */
    public Channel getChannel(String name) {

        channels.putIfAbsent(name, new Channel(name));
        return channels.get(name);
    }

    public boolean hasChannel(String name) {

        return channels.containsKey(name);
    }

    @Override
    public void onActivate() {

        foreground = true;
        deliverStoredMessages();
    }

    @Override
    public void onDeactivate() {

        foreground = false;
    }

    @Override
    public void onDisconnect() {

        // first remove all non-meta channnels
        List<String> appChannels = getAppChannelList();
        // Removing an app channel drops its listeners with it; later messages for that name are
        // ignored by onReceive until the channel is created again.
        for (String channelName: appChannels) {
            channels.remove(channelName);
        }

        // now notify all meta-channel listeners and then clear them
        List<Channel> metaChannels = getMetaChannels();
        for (Channel channel: metaChannels) {
            try {
                // A message named after the meta channel carries the disconnect failure to that
                // channel's matching listeners.
                Message message = Message.createMessage(channel.getName(), null);
                CometException exception = new CometException("disconnect called, will not send other messages");
                channel.dispatchFailure(message, exception);
            } catch (CreateMessageException e) {
                // if we cannot create message with a valid channel name then simply remove all remaining listeners and proceed
                channel.clearListeners();
            }
        }
    }

    @Override
    public void onSuccessfulHandshake(String clientId) {


    }

    @Override
    public void onFailureToSend(Message message, CometException e) {

        String channelName = message.getChannel();

        // Every send failure must name its channel; an empty name is treated as a programming
        // error rather than being dropped.
        if (TextUtils.isEmpty(channelName)) {
            throw new AssertionError();
        }

        Channel channel = channels.get(channelName);
        if (channel != null) {
            channel.dispatchFailure(message, e);
        }
    }

    @Override
    public void onReceive(Message message) {

        String channelName = message.getChannel();

        // Unlike send failures, an incoming message without a channel name is silently dropped.
        if (TextUtils.isEmpty(channelName)) {
            return;
        }

        Channel channel = channels.get(channelName);

        if (channel != null) {

            // non-meta channel messages should be delivered when process is in foreground only
            if (channel.isMetaChannel() || foreground) {
                channel.dispatchMessage(message);
            } else {
                // Example: a message on "/news" that arrives while foreground is false is stored
                // under "/news" and dispatched only on the next onActivate.
                storeMessage(channelName, message);
            }

        }
    }

    /**
     * Meta channels carry the protocol listeners and cannot be removed; an unknown name only logs.
     */
    public void removeChannel(String name) {
        if (Channel.isMetaChannel(name)) {
            Log.w(tag, "Removing a meta channel is not allowed: " + name);
            return;
        }

        if (!hasChannel(name)) {
            Log.e(tag, "Channel to remove does not exists");
            return;
        }

        channels.remove(name);
    }

    /**
     * Replaces any channel already stored under that name, together with its listeners.
     */
    public void setChannel(String name, Channel channel) {
        channels.put(name, channel);
    }
}
