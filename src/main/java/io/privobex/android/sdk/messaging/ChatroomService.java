/*
 * Backs a chatroom connection. connect first loads the chat profile for a channel name and joins
 * the chat over REST, then opens a socket whose events update the state and reach the listeners.
 * Every REST call runs as a Task on one background thread, so the calls run one at a time in
 * submission order, and every listener callback is posted to the main thread. The identity,
 * endpoint and profile set by connect are shared by all later calls, which fail with a rejected
 * request until all three are set. Getters answer from the profile cached by connect or
 * getChatroomInfo.
 */
package io.privobex.android.sdk.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.messaging.http.MessagingEndpoint;
import io.privobex.android.sdk.messaging.interfaces.EventListener;
import io.privobex.android.sdk.messaging.message.MessageRequest;
import io.privobex.android.sdk.messaging.user.UserType;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Does the work of ChatroomManager: REST calls through {@link MessagingEndpoint} on a background
 * thread, and a socket to the chatroom that delivers new messages to the listeners on the main
 * thread.
 */
class ChatroomService {

    /**
     * Socket event that carries chat messages as JSONObject arguments.
     */
    private static final String EVENT_MESSAGE = "message";

    private final Context context;
    private final ChatroomManager.ChatroomConfig config;
    /**
     * Copy-on-write, so the main thread can iterate listeners while other threads add or remove
     * them without a ConcurrentModificationException.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One thread runs every REST Task, so a call submitted after connect sees the profile that
     * connect stored.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because it is written from the caller's thread, the executor and socket callbacks,
     * and read by getChatroomState on any thread.
     */
    private volatile ChatroomState state = ChatroomState.DISCONNECTED;
    private Identity identity;
    private MessagingEndpoint endpoint;
    /**
     * Null until connect loads it; getChatroomInfo replaces it. requireConnected and most getters
     * depend on it.
     */
    private MessagingEndpoint.ChatProfile profile;
    private User currentUser;
    /**
     * Taken from the profile at connect, then kept in step by pinMessage and unpinMessage after
     * the server accepts each change.
     */
    private Message pinnedMessage;
    private Socket socket;

    ChatroomService(Context context, ChatroomManager.ChatroomConfig config) {
        this.context = context;
        this.config = config;
    }

    // --------
    // Listeners
    // --------

    void addEventListeners(EventListener... eventListeners) {
        // Unlike addEventListener, this does no duplicate check, so a listener given twice
        // receives every event twice.
        Collections.addAll(listeners, eventListeners);
    }

    boolean addEventListener(EventListener eventListener) {
        // A null or already added listener is rejected with false, so repeated adds leave one
        // entry.
        if (eventListener == null || listeners.contains(eventListener)) {
            return false;
        }
        return listeners.add(eventListener);
    }

    boolean removeEventListener(EventListener eventListener) {
        return listeners.remove(eventListener);
    }

    void removeAllEventListeners() {
        listeners.clear();
    }

    private interface Event {
        void fire(EventListener listener);
    }

    /**
     * The listener list is read when the runnable runs on the main thread, not when it is posted,
     * so a listener added in between still gets the event.
     */
    private void notifyListeners(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    event.fire(listener);
                }
            }
        });
    }

    /**
     * Hands a locally built message to listeners as if it had arrived, without any server call.
     */
    void addFakeMessage(final Message message) {
        notifyListeners(new Event() {
            @Override
            public void fire(EventListener listener) {
                listener.onMessageAdded(message);
            }
        });
    }

    // --------
    // Connection
    // --------

    Task<Void> connect(@NonNull final String chatroomName, @NonNull final Identity identity) {
        // State and endpoint change at once on the caller's thread, while the REST steps run later
        // on the executor.
        state = ChatroomState.CONNECTING;
        this.identity = identity;
        endpoint = createEndpoint(identity);
        return call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Steps in order: load the profile by channel name, build the pinned message, join
                // the chat with the identity token, build the current user, open the socket. A
                // failure at any step stops the rest.
                try {
                    profile = execute(endpoint.getChatProfileByChannel(
                            Credential.getKey(), chatroomName, Credential.getAccountId()));
                    pinnedMessage = profile.pinnedMsg != null
                            ? new Message.Builder(profile.pinnedMsg, profile.getStickerMap()).build() : null;
                    MessagingEndpoint.AddUsersResponse joined = execute(endpoint.addUsersToChat(
                            Credential.getKey(),
                            new MessagingEndpoint.AddUsersRequest(profile.id, identity.getToken(), null)));
                    // When the join response has no user model, currentUser stays null and
                    // updateNickname later fails with a PermissionException.
                    currentUser = joined.userModel != null ? new User.UserBuilder(joined.userModel).build() : null;
                    // The Task completes once the socket has started connecting; CONNECTED is set
                    // only by the socket's connect event.
                    openSocket(joined.socket);
                    return null;
                } catch (final Exception e) {
                    // On failure the state goes back to DISCONNECTED and listeners are told. The
                    // exception is rethrown so the returned Task also fails.
                    state = ChatroomState.DISCONNECTED;
                    notifyListeners(new Event() {
                        @Override
                        public void fire(EventListener listener) {
                            listener.onConnectFailed(e);
                        }
                    });
                    throw e;
                }
            }
        });
    }

    /**
     * The socket host of the config wins over the one the server returned.
     */
    private void openSocket(@Nullable MessagingEndpoint.SocketAddress address) throws Exception {
        // A non-empty config host is used even when the server returned one. Otherwise the
        // server's host is used, and with neither the request is rejected, which connect turns
        // into onConnectFailed.
        String host = config.getSocketHost();
        if (TextUtils.isEmpty(host) && address != null) {
            host = address.host;
        }
        if (TextUtils.isEmpty(host)) {
            throw new MessagingException.RequestRejectedException(new IOException("No socket host"));
        }
        IO.Options options = new IO.Options();
        if (address != null) {
            // Only a non-empty path replaces the client's default path; the query is passed on as
            // returned, even when null.
            if (!TextUtils.isEmpty(address.path)) {
                options.path = address.path;
            }
            options.query = address.query;
        }
        Socket newSocket = IO.socket(URI.create(Utils.createBaseUrl(host)), options);
        newSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                state = ChatroomState.CONNECTED;
                notifyListeners(new Event() {
                    @Override
                    public void fire(EventListener listener) {
                        listener.onConnected();
                    }
                });
            }
        });
        newSocket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Uses the error argument when it is an Exception, otherwise a generic
                // IOException. The state is left as it was, so it can stay CONNECTING.
                final Exception e = args.length > 0 && args[0] instanceof Exception
                        ? (Exception) args[0] : new IOException("Socket connection failed");
                notifyListeners(new Event() {
                    @Override
                    public void fire(EventListener listener) {
                        listener.onConnectFailed(e);
                    }
                });
            }
        });
        newSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                state = ChatroomState.DISCONNECTED;
                notifyListeners(new Event() {
                    @Override
                    public void fire(EventListener listener) {
                        listener.onDisconnected();
                    }
                });
            }
        });
        newSocket.on(EVENT_MESSAGE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Each JSONObject argument becomes its own message, and arguments of any other
                // type are ignored.
                for (Object arg : args) {
                    if (arg instanceof JSONObject) {
                        onSocketMessage((JSONObject) arg);
                    }
                }
            }
        });
        socket = newSocket;
        newSocket.connect();
    }

    private void onSocketMessage(JSONObject json) {
        // Stickers are mapped through the cached profile when there is one and with null before
        // that.
        final Message message = Message.fromJsonObject(json,
                profile != null ? profile.getStickerMap() : null);
        // Payloads that do not yield a message are dropped without telling listeners.
        if (message == null) {
            return;
        }
        // A payload whose type is exactly "raw" goes to onRawDataAdded and anything else to
        // onMessageAdded; the check is made once, before posting.
        final boolean raw = "raw".equals(json.optString("type"));
        notifyListeners(new Event() {
            @Override
            public void fire(EventListener listener) {
                if (raw) {
                    listener.onRawDataAdded(message);
                } else {
                    listener.onMessageAdded(message);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and returns an already completed Task. The field is cleared
     * before the old socket is closed, and off() removes its handlers so none of its later events
     * reach listeners. Listeners get onDisconnected even when there was no socket. Profile,
     * identity and endpoint are kept, so REST calls still pass requireConnected afterwards.
     */
    Task<Void> disconnect() {
        state = ChatroomState.DISCONNECTING;
        Socket current = socket;
        socket = null;
        if (current != null) {
            current.disconnect();
            current.off();
        }
        state = ChatroomState.DISCONNECTED;
        notifyListeners(new Event() {
            @Override
            public void fire(EventListener listener) {
                listener.onDisconnected();
            }
        });
        return Tasks.forResult(null);
    }

    ChatroomState getChatroomState() {
        return state;
    }

    /**
     * Keeps the chatroom and rebuilds the REST client for the new identity; false when it is the
     * same token.
     */
    boolean resetIdentity(Identity identity) {
        // Null, or a token equal to the current one, changes nothing and returns false. With no
        // current identity, any non-null identity is accepted.
        if (identity == null || (this.identity != null
                && TextUtils.equals(this.identity.getToken(), identity.getToken()))) {
            return false;
        }
        this.identity = identity;
        // Only the REST client changes; the profile, the current user and the open socket stay as
        // they are.
        endpoint = createEndpoint(identity);
        return true;
    }

    // --------
    // Chatroom state read from the profile
    // --------

    ChatMode getChatMode() {
        // Before connect the mode reads as ALL; an unknown or missing server value also maps to
        // ALL.
        return profile != null ? ChatMode.fromString(profile.chatWriteMode) : ChatMode.ALL;
    }

    User getCurrentUser() {
        return currentUser;
    }

    Message getPinnedMessage() {
        return pinnedMessage;
    }

    int getSendMessageInterval() {
        // Zero when no profile has been loaded.
        return profile != null ? profile.inputInterval : 0;
    }

    List<Sticker> getSticker() {
        // A new empty list before connect, so callers never get null here.
        return profile != null ? profile.getStickerSuite() : new ArrayList<Sticker>();
    }

    @NonNull
    SimpleArrayMap<String, Integer> getTotalAggregatedData() {
        // A new map on each call, holding the sums of every aggregated map in the cached profile.
        SimpleArrayMap<String, Integer> total = new SimpleArrayMap<>();
        if (profile != null && profile.aggregated != null) {
            addCounts(total, profile.aggregated);
        }
        return total;
    }

    int getUserCount() {
        // Guest plus member counts as of the last profile load; these only change after
        // getChatroomInfo reloads the profile.
        return profile != null ? profile.guestCount + profile.memberCount : 0;
    }

    Task<ChatroomInfo> getChatroomInfo() {
        return call(new Callable<ChatroomInfo>() {
            @Override
            public ChatroomInfo call() throws Exception {
                requireConnected();
                // Reloads by the channel code of the cached profile and replaces it, so the
                // getters above see the new values afterwards.
                profile = execute(endpoint.getChatProfileByChannel(
                        Credential.getKey(), profile.channelCode, Credential.getAccountId()));
                return profile.toChatroomInfo();
            }
        });
    }

    // --------
    // Messages
    // --------

    Task<Message[]> getMessages(final MessageRequest request, final String msgType) {
        return call(new Callable<Message[]>() {
            @Override
            public Message[] call() throws Exception {
                requireConnected();
                // The offset is derived from a 1-based page number: page 3 with 20 per page gives
                // (3 - 1) * 20 = 40, and page 1 gives 0.
                MessagingEndpoint.MessagesResponse response = execute(endpoint.getMessagesByChat(
                        Credential.getKey(), identity.getToken(), profile.id,
                        (request.getPage() - 1) * request.getPerPage(), request.getPerPage(),
                        request.getOldestDate(), request.getLatestDate(), request.getOrder(), msgType));
                SimpleArrayMap<String, String> stickerMap = profile.getStickerMap();
                // A response without a message array gives an empty result instead of failing.
                MessagingEndpoint.Message2[] items = response.messages != null
                        ? response.messages : new MessagingEndpoint.Message2[0];
                Message[] messages = new Message[items.length];
                for (int i = 0; i < items.length; i++) {
                    messages[i] = new Message.Builder(items[i], stickerMap).build();
                }
                return messages;
            }
        });
    }

    Task<AggregatedData[]> getAggregatedData(final MessageRequest request) {
        return call(new Callable<AggregatedData[]>() {
            @Override
            public AggregatedData[] call() throws Exception {
                requireConnected();
                MessagingEndpoint.AggregatedDataResponse response = execute(endpoint.getAggregatedDataByChat(
                        Credential.getKey(), identity.getToken(), profile.id,
                        (request.getPage() - 1) * request.getPerPage(), request.getPerPage(),
                        request.getOldestDate(), request.getLatestDate(), request.getOrder()));
                MessagingEndpoint.MessageData[] items = response.messages != null
                        ? response.messages : new MessagingEndpoint.MessageData[0];
                // Each item's creation date goes through the default converter before it is
                // stored.
                DateConverters.DateConverter dateConverter = DateConverters.defaultConverter();
                AggregatedData[] result = new AggregatedData[items.length];
                for (int i = 0; i < items.length; i++) {
                    AggregatedData data = new AggregatedData();
                    data.createdDate = dateConverter.convert(items[i].createdDate);
                    if (items[i].aggregated != null) {
                        addCounts(data.data, items[i].aggregated);
                    }
                    result[i] = data;
                }
                return result;
            }
        });
    }

    /**
     * Each map holds aggregation keys with their counts; counts of the same key are summed.
     */
    private static void addCounts(SimpleArrayMap<String, Integer> into, List<Map> aggregated) {
        // Counts for the same key are added up, for example [{like: 2}, {like: 3, heart: 1}] gives
        // like 5 and heart 1. Non-numeric values are skipped, keys become strings through
        // String.valueOf, and intValue drops any fraction, so 2.7 counts as 2.
        for (Map<?, ?> map : aggregated) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (entry.getValue() instanceof Number) {
                    String key = String.valueOf(entry.getKey());
                    Integer old = into.get(key);
                    into.put(key, (old != null ? old : 0) + ((Number) entry.getValue()).intValue());
                }
            }
        }
    }

    Task<Void> sendMessage(final String msgType, final Object value) {
        return call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                requireConnected();
                // The value is passed to the request unchanged; its shape depends on msgType.
                execute(endpoint.addUserMessageToChat(Credential.getKey(),
                        new MessagingEndpoint.AddMessageRequest(profile.id, identity.getToken(), msgType, value)));
                return null;
            }
        });
    }

    Task<Void> removeMessage(final Message message) {
        return call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                requireConnected();
                execute(endpoint.removeMessageFromChat(Credential.getKey(), identity.getToken(),
                        profile.id, message.getId()));
                return null;
            }
        });
    }

    Task<Void> pinMessage(final Message message) {
        return call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                requireConnected();
                execute(endpoint.pinMessage(Credential.getKey(),
                        new MessagingEndpoint.PinMessageRequest(profile.id, identity.getToken(), message.getId())));
                // The cache and the listeners change only after the server accepts the pin; on
                // failure the Task fails and both stay as they were.
                pinnedMessage = message;
                notifyListeners(new Event() {
                    @Override
                    public void fire(EventListener listener) {
                        listener.onPinnedMessageUpdated(message);
                    }
                });
                return null;
            }
        });
    }

    Task<Void> unpinMessage() {
        return call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                requireConnected();
                execute(endpoint.unpinMessage(Credential.getKey(), profile.id, identity.getToken()));
                // Listeners receive null to signal that no message is pinned any more.
                pinnedMessage = null;
                notifyListeners(new Event() {
                    @Override
                    public void fire(EventListener listener) {
                        listener.onPinnedMessageUpdated(null);
                    }
                });
                return null;
            }
        });
    }

    // --------
    // Metadata
    // --------

    Task<SimpleArrayMap<String, ChatMetadata>> getMetadata(@Nullable final String... keys) {
        return call(new Callable<SimpleArrayMap<String, ChatMetadata>>() {
            @Override
            public SimpleArrayMap<String, ChatMetadata> call() throws Exception {
                requireConnected();
                MessagingEndpoint.MetadataResponse response = execute(endpoint.getMetadata(
                        Credential.getKey(), identity.getToken(), profile.id,
                        keys != null ? Arrays.asList(keys) : null));
                SimpleArrayMap<String, ChatMetadata> result = new SimpleArrayMap<>();
                if (response.meta != null) {
                    for (MessagingEndpoint.MetadataResponse.MetadataEntry entry : response.meta) {
                        // Only public entries are kept, and an entry with a key seen before
                        // replaces the earlier one.
                        if (entry.isPublicMeta()) {
                            result.put(entry.key, new ChatMetadata(entry));
                        }
                    }
                }
                return result;
            }
        });
    }

    Task<Void> setMetadata(@NonNull final String key, @Nullable final Object value, final boolean notifyChatEvents) {
        return call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                requireConnected();
                execute(endpoint.setMetadata(Credential.getKey(), new MessagingEndpoint.SetMetadataRequest(
                        profile.id, identity.getToken(), key, value, notifyChatEvents)));
                return null;
            }
        });
    }

    // --------
    // Users
    // --------

    Task<User[]> getUsers(final UserType userType) {
        return call(new Callable<User[]>() {
            @Override
            public User[] call() throws Exception {
                requireConnected();
                MessagingEndpoint.UsersResponse response = execute(endpoint.getUsersByChat(
                        Credential.getKey(), identity.getToken(), profile.id,
                        userType != null ? Arrays.asList(userType.getStatuses()) : null, null, null, null));
                MessagingEndpoint.UserInfo2[] items = response.users != null
                        ? response.users : new MessagingEndpoint.UserInfo2[0];
                User[] users = new User[items.length];
                for (int i = 0; i < items.length; i++) {
                    users[i] = new User.UserBuilder(items[i]).build();
                }
                return users;
            }
        });
    }

    Task<Void> blockUsers(final List<User> users) {
        return call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                requireConnected();
                execute(endpoint.blockUsersInChat(Credential.getKey(),
                        new MessagingEndpoint.UserLabelsRequest(profile.id, identity.getToken(), labelsOf(users))));
                return null;
            }
        });
    }

    Task<Void> reviveUsers(final List<User> users) {
        return call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                requireConnected();
                execute(endpoint.reviveUsersInChat(Credential.getKey(),
                        new MessagingEndpoint.UserLabelsRequest(profile.id, identity.getToken(), labelsOf(users))));
                return null;
            }
        });
    }

    Task<Void> updateNickname(final String name) {
        return call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                requireConnected();
                // The current user from the join is required, so this fails before any request
                // when the join returned none.
                if (currentUser == null) {
                    throw new MessagingException.PermissionException("No current user");
                }
                execute(endpoint.updateUser(Credential.getKey(), new MessagingEndpoint.UpdateUsersRequest(
                        profile.id, identity.getToken(), Collections.singletonList(
                                new MessagingEndpoint.TargetUser(currentUser.getLabel(), name)))));
                // The local name changes only after the server accepts the update.
                currentUser.setName(name);
                return null;
            }
        });
    }

    Task<Void> updateUserRole(final MessagingEndpoint.TargetUser targetUser) {
        return call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                requireConnected();
                execute(endpoint.updateUser(Credential.getKey(), new MessagingEndpoint.UpdateUsersRequest(
                        profile.id, identity.getToken(), Collections.singletonList(targetUser))));
                return null;
            }
        });
    }

    private static List<Integer> labelsOf(List<User> users) {
        // Labels keep the order of the given users.
        List<Integer> labels = new ArrayList<>();
        for (User user : users) {
            labels.add(user.getLabel());
        }
        return labels;
    }

    // --------
    // Helpers
    // --------

    private MessagingEndpoint createEndpoint(Identity identity) {
        // The REST client is bound to the config's REST host, the credential key and the given
        // identity, so it is rebuilt whenever the identity changes.
        return Utils.createMemberRetrofit(config.getRestHost(), Credential.getKey(), identity)
                .create(MessagingEndpoint.class);
    }

    private void requireConnected() throws MessagingException.RequestRejectedException {
        // Only these three fields are checked, not the state or the socket.
        if (profile == null || endpoint == null || identity == null) {
            throw new MessagingException.RequestRejectedException(
                    new IllegalStateException("Not connected to a chatroom"));
        }
    }

    private <T> Task<T> call(Callable<T> callable) {
        // An exception thrown by the callable fails the returned Task with that exception.
        return Tasks.call(executor, callable);
    }

    /**
     * Runs the call; 403 becomes a PermissionException, any other error status a rejected request
     * carrying the server's error body.
     */
    private static <T> T execute(Call<T> call) throws Exception {
        // Synchronous call, made only from the executor thread through the Tasks above.
        Response<T> response = call.execute();
        if (response.isSuccessful()) {
            T body = response.body();
            // A raw ResponseBody is closed before it is returned, so callers get it as a success
            // value but cannot read its content.
            if (body instanceof ResponseBody) {
                ((ResponseBody) body).close();
            }
            return body;
        }
        // The error body is read once as text. A 403 becomes a PermissionException with that text,
        // and any other status, for example a 500 with body "x", becomes a rejected request with
        // message "HTTP 500: x".
        String error = response.errorBody() != null ? response.errorBody().string() : null;
        if (response.code() == 403) {
            throw new MessagingException.PermissionException(error);
        }
        throw new MessagingException.RequestRejectedException(
                new IOException("HTTP " + response.code() + (error != null ? ": " + error : "")));
    }
}
