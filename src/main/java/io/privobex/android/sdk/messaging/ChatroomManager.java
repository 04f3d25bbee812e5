package io.privobex.android.sdk.messaging;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.squareup.moshi.JsonReader;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.messaging.http.MessagingEndpoint;
import io.privobex.android.sdk.messaging.interfaces.EventListener;
import io.privobex.android.sdk.messaging.message.MessageRequest;
import io.privobex.android.sdk.messaging.user.UserType;

import java.io.IOException;
import java.util.List;

import okio.Buffer;

/**
 * Manages multiple interactions in the chatroom, including receiving, sending and getting
 * messages, chatroom/user status and information.
 *
 * @see EventListener
 */
public class ChatroomManager {

    /**
     * Immutable set of hosts. Only the Builder can create one.
     */
    public static class ChatroomConfig {
        private final String restHost;
        private final String socketHost;
        private final String cmsHost;

        private ChatroomConfig(Builder builder) {
            restHost = builder.restHost;
            socketHost = builder.socketHost;
            cmsHost = builder.cmsHost;
        }

        public String getCmsHost() {
            return cmsHost;
        }

        public String getRestHost() {
            return restHost;
        }

        public String getSocketHost() {
            return socketHost;
        }

        public static class Builder {
            /**
             * REST and CMS hosts start with defaults. The socket host has none and stays null
             * unless set.
             */
            private String restHost = "mgr.messaging.example";
            private String socketHost;
            private String cmsHost = "app.messaging.example";

            public ChatroomConfig build() {
                return new ChatroomConfig(this);
            }

            public Builder setCmsHost(String cmsHost) {
                // A null or empty value keeps the current host instead of clearing it.
                if (!TextUtils.isEmpty(cmsHost)) {
                    this.cmsHost = cmsHost;
                }
                return this;
            }

            public Builder setRestHost(String restHost) {
                if (!TextUtils.isEmpty(restHost)) {
                    this.restHost = restHost;
                }
                return this;
            }

            public Builder setSocketHost(String socketHost) {
                // Unlike the other setters, any value is taken, including null or empty.
                this.socketHost = socketHost;
                return this;
            }
        }
    }

    /**
     * Initialize a {@link ChatroomManager} with the default {@link ChatroomConfig} once the
     * credential is validated.
     *
     * @return A task whose result is the manager. It fails with the validation error if the
     * validation fails.
     */
    public static Task<ChatroomManager> initialize() {
        ChatroomConfig config = new ChatroomConfig.Builder().build();
        return initialize(config);
    }

    public static Task<ChatroomManager> initialize(@NonNull ChatroomConfig config) {
        // The manager exists only after Credential.validate() succeeds. InitializeContinuation
        // passes a validation failure through as the task's exception.
        return Credential.validate().continueWith(new InitializeContinuation(config));
    }

    private ChatroomService service;

    private ChatroomManager(ChatroomConfig config) {
        // Reached only from InitializeContinuation, after validation has succeeded.
        service = new ChatroomService(Credential.getContext(), config);
    }

    /**
     * Add specified event listeners.
     *
     * @param eventListeners The event listeners.
     */
    public void addAllEventListener(EventListener... eventListeners) {
        service.addEventListeners(eventListeners);
    }

    /**
     * Add event listener.
     *
     * @param eventListener The event listener.
     * @return Whether the listener was added.
     */
    public boolean addEventListener(EventListener eventListener) {
        return service.addEventListener(eventListener);
    }

    /**
     * Add a fake message to this chatroom.
     *
     * @param message The message.
     */
    public void addFakeMessage(Message message) {
        service.addFakeMessage(message);
    }

    /**
     * Block specified users in this chatroom.
     *
     * @param users The users to block.
     * @return The task including void result.
     */
    public Task<Void> blockUsers(List<User> users) {
        return service.blockUsers(users);
    }

    /**
     * Connect to a chatroom specified by its name with the given {@link Identity}.
     *
     * @param chatroomName The chatroom's name.
     * @param identity     The identity.
     * @return Void {@link Task}.
     */
    public Task<Void> connect(@NonNull String chatroomName, @NonNull Identity identity) {
        return service.connect(chatroomName, identity);
    }

    /**
     * Disconnect from the chatroom.
     *
     * @return The task including void result.
     */
    public Task<Void> disconnect() {
        return service.disconnect();
    }

    /**
     * Get the aggregated data.
     *
     * @param request The request.
     * @return The aggregated data result.
     */
    public Task<AggregatedData[]> getAggregatedData(MessageRequest request) {
        return service.getAggregatedData(request);
    }

    public ChatMode getChatMode() {
        return service.getChatMode();
    }

    /**
     * Get chatroom info.
     *
     * @return A {@link Task} which you can check {@link Task#getResult()} to get the
     * {@link ChatroomInfo} instance.
     */
    public Task<ChatroomInfo> getChatroomInfo() {
        return service.getChatroomInfo();
    }

    /**
     * Get the chatroom state.
     *
     * @return The {@link ChatroomState} object.
     */
    public ChatroomState getChatroomState() {
        return service.getChatroomState();
    }

    /**
     * Get current user.
     *
     * @return The {@link User} object.
     */
    public User getCurrentUser() {
        return service.getCurrentUser();
    }

    /**
     * Get the text messages on the chatroom.
     *
     * @param request The request.
     * @return The messages result.
     */
    public Task<Message[]> getMessages(MessageRequest request) {
        // Same service call as getRawData. Only the "text" type argument differs.
        return service.getMessages(request, "text");
    }

    /**
     * Get metadata from current chatroom.
     *
     * @param keys The metadata keys.
     * @return The metadata keyed by their keys.
     */
    public Task<SimpleArrayMap<String, ChatMetadata>> getMetadata(@Nullable String... keys) {
        return service.getMetadata(keys);
    }

    /**
     * Get the pinned message.
     *
     * @return The {@link Message} object.
     */
    public Message getPinnedMessage() {
        return service.getPinnedMessage();
    }

    /**
     * Get the raw data messages on the chatroom.
     *
     * @param request The request.
     * @return The messages result.
     */
    public Task<Message[]> getRawData(MessageRequest request) {
        // "raw" selects raw data messages instead of text ones.
        return service.getMessages(request, "raw");
    }

    /**
     * Get the interval for sending messages.
     *
     * @return The interval.
     */
    public int getSendMessageInterval() {
        return service.getSendMessageInterval();
    }

    /**
     * Get the sticker information.
     *
     * @return The list of {@link Sticker}.
     */
    public List<Sticker> getSticker() {
        return service.getSticker();
    }

    /**
     * Get current total count per key.
     *
     * @return The total count per key.
     */
    @NonNull
    public SimpleArrayMap<String, Integer> getTotalAggregatedData() {
        return service.getTotalAggregatedData();
    }

    /**
     * Get online user count.
     *
     * @return The user count.
     */
    public int getUserCount() {
        return service.getUserCount();
    }

    /**
     * Get the user list of the given type.
     *
     * @param userType The user type.
     * @return The users result.
     */
    public Task<User[]> getUsers(UserType userType) {
        return service.getUsers(userType);
    }

    /**
     * Set the specified message to pinned state.
     *
     * @param message The message.
     * @return The task including void result.
     * @see #unpinMessage()
     */
    public Task<Void> pinMessage(Message message) {
        return service.pinMessage(message);
    }

    /**
     * Remove all event listeners.
     */
    public void removeAllEventListener() {
        service.removeAllEventListeners();
    }

    /**
     * Remove event listener.
     *
     * @param eventListener The event listener.
     * @return Whether the listener was removed.
     */
    public boolean removeEventListener(EventListener eventListener) {
        return service.removeEventListener(eventListener);
    }

    /**
     * Remove specified message from this chatroom.
     *
     * @param message The message.
     * @return The task including void result.
     */
    public Task<Void> removeMessage(Message message) {
        return service.removeMessage(message);
    }

    /**
     * Reset identity.
     *
     * @param identity The new identity.
     * @return Whether the identity was reset.
     */
    public boolean resetIdentity(Identity identity) {
        return service.resetIdentity(identity);
    }

    /**
     * Revive specified users in this chatroom.
     *
     * @param userList The users to revive.
     * @return The task including void result.
     */
    public Task<Void> reviveUsers(List<User> userList) {
        return service.reviveUsers(userList);
    }

    /**
     * Send message with aggregation type to this chatroom.
     *
     * @param key The associated key, between 1 and 100 characters.
     * @return The task including void result.
     */
    public Task<Void> sendAggregatedData(String key) {
        // Length is checked before any request is sent: "" or 101 characters fail, 1 to 100 pass.
        // Rejection comes back as a failed task, not a thrown exception.
        if (TextUtils.isEmpty(key) || key.length() > 100) {
            return Tasks.forException(new MessagingException.RequestRejectedException(
                    new IllegalArgumentException("Aggregate data must be between 1~100 characters.")));
        }
        return service.sendMessage("aggregate", key);
    }

    /**
     * Send message to this chatroom.
     *
     * @param messageText The message text.
     * @return The task including void result.
     * @see #getSendMessageInterval()
     */
    public Task<Void> sendMessage(String messageText) {
        return service.sendMessage("text", messageText);
    }

    /**
     * Send raw data message to this chatroom.
     *
     * @param rawData The {@link RawData} object holding rawData message.
     * @return The task including void result.
     */
    public Task<Void> sendRawData(@NonNull RawData rawData) {
        // Despite @NonNull, null is turned into a failed task so callers get the same error path
        // as other rejections.
        if (rawData == null) {
            return Tasks.forException(new MessagingException.RequestRejectedException(
                    new IllegalArgumentException("Check your raw data.")));
        }

        // The JSON text is parsed back into maps and lists so the service receives a structured
        // value, not a string. A parse error becomes a failed task.
        final JsonReader jsonReader = JsonReader.of(new Buffer().writeUtf8(rawData.getJsonText()));
        try {
            return service.sendMessage("raw", jsonReader.readJsonValue());
        } catch (IOException e) {
            return Tasks.forException(new MessagingException.RequestRejectedException(e));
        }
    }

    /**
     * Set the metadata.
     *
     * @param key              The metadata key.
     * @param value            The metadata value.
     * @param notifyChatEvents Whether to notify chat events.
     * @return The task including void result.
     */
    public Task<Void> setMetadata(@NonNull String key, @Nullable Object value, boolean notifyChatEvents) {
        return service.setMetadata(key, value, notifyChatEvents);
    }

    /**
     * Set the pinned message to no-pinned state.
     *
     * @return The task including void result.
     * @see #pinMessage(Message)
     */
    public Task<Void> unpinMessage() {
        return service.unpinMessage();
    }

    /**
     * Update current user's nickname.
     *
     * @param name The desired name.
     * @return The task including void result.
     */
    public Task<Void> updateNickname(String name) {
        return service.updateNickname(name);
    }

    /**
     * Update the role of a user by its label, you can also use
     * {@link #updateUserRoleByMemberId(String, Role)}.
     *
     * @param labeledUser The user with its label.
     * @param desiredRole The desired role.
     * @return The task including void result.
     */
    public Task<Void> updateUserRole(User labeledUser, Role desiredRole) {
        // The user must carry a label, since a null label throws on unboxing. A user built without
        // one carries -1.
        int targetLabel = labeledUser.getLabel().intValue();
        return service.updateUserRole(new MessagingEndpoint.TargetUser(targetLabel, desiredRole));
    }

    /**
     * Update the role of a user by its member id, you can also use {@link #updateUserRole(User, Role)}.
     *
     * @param memberId    The user's member id.
     * @param desiredRole The desired role.
     * @return The task including void result.
     */
    public Task<Void> updateUserRoleByMemberId(String memberId, Role desiredRole) {
        // A member id is paired with the current account id.
        return service.updateUserRole(new MessagingEndpoint.TargetUser(Credential.getAccountId(), memberId, desiredRole));
    }

    /**
     * Turns the validation result into a manager or rethrows its exception.
     */
    private static class InitializeContinuation implements Continuation<Void, ChatroomManager> {
        private final ChatroomConfig config;

        private InitializeContinuation(ChatroomConfig config) {
            this.config = config;
        }

        @Override
        public ChatroomManager then(@NonNull Task<Void> task) throws Exception {
            if (task.isSuccessful()) {
                return new ChatroomManager(config);
            }
            // A task with no exception, such as a canceled one, yields a null manager as the
            // result.
            if (task.getException() != null) {
                throw task.getException();
            }
            return null;
        }
    }
}
