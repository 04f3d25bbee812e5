package io.privobex.android.sdk.messaging.interfaces;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import io.privobex.android.sdk.messaging.ChatMetadata;
import io.privobex.android.sdk.messaging.ChatMode;
import io.privobex.android.sdk.messaging.Message;
import io.privobex.android.sdk.messaging.User;

/**
 * Receives the events of a chatroom registered on ChatroomManager.
 */
public interface EventListener {

    void onMessageAdded(Message message);

    void onMessageRemoved(String messageId);

    void onMessageFlushed();

    void onRawDataAdded(Message message);

    /**
     * Current total count per aggregation key.
     */
    void onAggregatedDataAdded(SimpleArrayMap<String, Integer> aggregatedData);

    void onMetadataUpdated(SimpleArrayMap<String, ChatMetadata> metadata);

    /**
     * The new pinned message, null once unpinned.
     */
    void onPinnedMessageUpdated(@Nullable Message message);

    void onUserUpdated(User... users);

    void onUserJoined(User... users);

    /**
     * Labels of the users that left.
     */
    void onUserLeft(Integer... userLabels);

    void userCount(int userCount);

    void onChatWriteModeChanged(ChatMode chatMode);

    void onInputIntervalChanged(int interval);

    void onConnected();

    void onConnectFailed(Exception exception);

    void onDisconnected();

    void onError(Exception exception);
}
