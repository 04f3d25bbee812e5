/*
 * Declares the chat service's HTTP calls as a Retrofit interface, together with the request and
 * response body classes those calls carry. Each call puts the API token in the URL path. The chat
 * and the acting user are named either by query parameters or, for calls with a body, by a
 * ChatRequest subclass that holds chatId and userToken. ChatProfile turns its sticker groups and
 * counters into the SDK's ChatroomInfo and a flat sticker lookup. Every body class carries
 * @KeepClassMembers, so its members survive code shrinking.
 */
package io.privobex.android.sdk.messaging.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import io.privobex.android.sdk.messaging.ChatMode;
import io.privobex.android.sdk.messaging.ChatroomInfo;
import io.privobex.android.sdk.messaging.Role;
import io.privobex.android.sdk.messaging.Sticker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import proguard.annotation.KeepClassMembers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Classes declared inside an interface are implicitly public and static, so the body classes below
 * need no enclosing instance. Each method returns an unexecuted Call that the caller runs with
 * execute or enqueue.
 */
public interface MessagingEndpoint {

    /**
     * return_sticker=true is fixed in the URL, so the profile response includes the sticker groups
     * that getStickerMap and getStickerSuite read.
     */
    @GET("/get-chat-profile-by-channel/{apiToken}?return_sticker=true")
    Call<ChatProfile> getChatProfileByChannel(
            @Path("apiToken") String apiToken,
            @Query("channelCode") String channelCode,
            @Query("platform") String platform);

    /**
     * Retrofit leaves out query parameters whose value is null, so offset, count, both date
     * bounds, order and msgType are optional. The fixed part of the URL limits results to the USER
     * category with creators populated.
     */
    @GET("/get-messages-by-chat/{apiToken}?categories[]=USER&populateCreator=true")
    Call<MessagesResponse> getMessagesByChat(
            @Path("apiToken") String apiToken,
            @Query("userToken") String token,
            @Query("chatId") String channelCode,
            @Query("offset") Integer offset,
            @Query("count") Integer size,
            @Query("oldestDate") Long oldestDate,
            @Query("latestDate") Long latestDate,
            @Query("order") String order,
            @Query("msgType") String msgType);

    /**
     * Same endpoint as getMessagesByChat, but msgType is fixed to aggregate and the reply is read
     * as MessageData entries instead of Message2.
     */
    @GET("/get-messages-by-chat/{apiToken}?categories[]=USER&msgType=aggregate")
    Call<AggregatedDataResponse> getAggregatedDataByChat(
            @Path("apiToken") String apiToken,
            @Query("userToken") String token,
            @Query("chatId") String channelCode,
            @Query("offset") Integer offset,
            @Query("count") Integer size,
            @Query("oldestDate") Long oldestDate,
            @Query("latestDate") Long latestDate,
            @Query("order") String order);

    @GET("/get-users-by-chat/{apiToken}")
    Call<UsersResponse> getUsersByChat(
            @Path("apiToken") String apiToken,
            @Query("userToken") String token,
            @Query("chatId") String channelCode,
            @Query("statuses[]") List<String> statuses,
            @Query("roles[]") List<Role> roles,
            @Query("count") Integer size,
            @Query("offset") Integer offset);

    /**
     * The AddUsersRequest body always has newSocket set to true unless the caller changes it. The
     * reply can carry a SocketAddress and the created user model.
     */
    @POST("/add-users-to-chat/{apiToken}")
    Call<AddUsersResponse> addUsersToChat(
            @Path("apiToken") String apiToken,
            @Body AddUsersRequest request);

    /**
     * Block and revive send the same UserLabelsRequest body shape and differ only in the path.
     */
    @PUT("/block-users-in-chat/{apiToken}")
    Call<ResponseBody> blockUsersInChat(
            @Path("apiToken") String apiToken,
            @Body UserLabelsRequest labelsRequest);

    /**
     * This DELETE sends no body, so the target labels travel as repeated targetUserLabels[] query
     * parameters.
     */
    @DELETE("/remove-users-from-chat/{apiToken}")
    Call<ResponseBody> removeUsersFromChat(
            @Path("apiToken") String apiToken,
            @Query("userToken") String token,
            @Query("chatId") String channelCode,
            @Query("targetUserLabels[]") List<Integer> userLabels);

    @PUT("/update-users-in-chat/{apiToken}")
    Call<ResponseBody> updateUser(
            @Path("apiToken") String apiToken,
            @Body UpdateUsersRequest updateUsersRequest);

    @PUT("/revive-users-in-chat/{apiToken}")
    Call<ResponseBody> reviveUsersInChat(
            @Path("apiToken") String apiToken,
            @Body UserLabelsRequest labelsRequest);

    /**
     * Pinning sends the message id in a PinMessageRequest body, while unpinning below identifies
     * the chat only by query parameters.
     */
    @POST("/pinned-msg/{apiToken}")
    Call<ResponseBody> pinMessage(
            @Path("apiToken") String apiToken,
            @Body PinMessageRequest pinMessageRequest);

    @DELETE("/pinned-msg/{apiToken}")
    Call<ResponseBody> unpinMessage(
            @Path("apiToken") String apiToken,
            @Query("chatId") String chatId,
            @Query("userToken") String token);

    /**
     * The body's msgType decides whether the content goes in text or in value; see
     * AddMessageRequest.
     */
    @POST("/add-user-message-to-chat/{apiToken}")
    Call<ResponseBody> addUserMessageToChat(
            @Path("apiToken") String apiToken,
            @Body AddMessageRequest messageRequest);

    @DELETE("/remove-message-from-chat/{apiToken}")
    Call<ResponseBody> removeMessageFromChat(
            @Path("apiToken") String apiToken,
            @Query("userToken") String token,
            @Query("chatId") String chatId,
            @Query("messageId") String id);

    /**
     * Requested keys are sent as repeated keys[] parameters, and a null list omits the filter
     * entirely.
     */
    @GET("/chat-meta/{apiToken}")
    Call<MetadataResponse> getMetadata(
            @Path("apiToken") String apiToken,
            @Query("userToken") String userToken,
            @Query("chatId") String chatId,
            @Query("keys[]") List<String> keys);

    @POST("/chat-meta/{apiToken}")
    Call<ResponseBody> setMetadata(
            @Path("apiToken") String apiToken,
            @Body SetMetadataRequest request);


    // --------
    // DTO objects.
    // --------

    @KeepClassMembers
    class ChatProfile {
        public String id;
        public String channelCode;
        public int guestCount;
        public int memberCount;
        public Message2 pinnedMsg;
        public String chatWriteMode;

        /**
         * Sticker groups: getStickerMap merges every group's stickers map into one map, and
         * getStickerSuite copies each group into a Sticker.
         */
        public List<StickerItem> sticker;
        public List<Map> aggregated;
        public String arcMsgURL;
        public int inputInterval;

        @KeepClassMembers
        public static class StickerItem {
            public String name;
            public String mainImage;
            public Map<String, String> stickers;
        }

        /**
         * Returns an empty map when sticker is null. Each item's stickers map must be non-null. If
         * two groups share a key, the later group wins because put replaces: groups {a:x} then
         * {a:y} give a→y.
         */
        public SimpleArrayMap<String, String> getStickerMap() {
            SimpleArrayMap<String, String> stickersMap = new SimpleArrayMap<>();
            if (sticker != null) {
                for (StickerItem item : sticker) {
                    for (Map.Entry<String, String> entry : item.stickers.entrySet()) {
                        stickersMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return stickersMap;
        }

        /**
         * Builds one Sticker per item in list order. Each Sticker shares the item's stickers map
         * instead of copying it. Inside the loop, the local named sticker shadows the field; the
         * field is read once, when the loop starts.
         */
        public List<Sticker> getStickerSuite() {
            List<Sticker> stickerSuite = new ArrayList<>();

            if (sticker != null) {
                for (StickerItem stickerItem : sticker) {
                    Sticker sticker = new Sticker();
                    sticker.mMainImage = stickerItem.mainImage;
                    sticker.mName = stickerItem.name;
                    sticker.mStickers = stickerItem.stickers;
                    stickerSuite.add(sticker);
                }
            }

            return stickerSuite;
        }

        /**
         * chatWriteMode is parsed by ChatMode.fromString. The id, pinnedMsg, aggregated and
         * arcMsgURL fields are not carried into the ChatroomInfo.
         */
        public ChatroomInfo toChatroomInfo() {
            return new ChatroomInfo(ChatMode.fromString(chatWriteMode), channelCode, guestCount, memberCount, inputInterval, getStickerSuite());
        }
    }

    @KeepClassMembers
    class MetadataResponse {
        public MetadataEntry[] meta;

        @KeepClassMembers
        public static class MetadataEntry {
            public String key;
            public boolean reserved;
            public Object value;
            public String scope;

            /**
             * True only when the entry is not reserved and its scope is exactly chat. A null scope
             * gives false, because TextUtils.equals accepts null.
             */
            public boolean isPublicMeta() {
                return !reserved && TextUtils.equals(scope, "chat");
            }
        }
    }

    @KeepClassMembers
    class SetMetadataRequest extends ChatRequest {
        public String key;
        public Object value;
        public boolean broadcast;

        public SetMetadataRequest(String chatId, String userToken, String key, Object value, boolean broadcast) {
            super(chatId, userToken);
            this.key = key;
            this.value = value;
            this.broadcast = broadcast;
        }
    }

    @KeepClassMembers
    class AggregatedDataResponse {
        public MessageData[] messages;
    }

    @KeepClassMembers
    class MessagesResponse {
        public Message2[] messages;
    }

    @KeepClassMembers
    class UsersResponse {
        public UserInfo2[] users;
    }

    @KeepClassMembers
    class AddUsersResponse {
        public SocketAddress socket;
        public UserMeta[] userMetas;
        public UserInfo2 userModel;

        @KeepClassMembers
        public static class UserMeta {
            public String userToken;
            public String role;
            /**
             * Starts at -1, so a user meta that never gets a label assigned keeps -1 instead of 0.
             */
            public int label = -1;
        }
    }

    @KeepClassMembers
    class SocketAddress {
        public String host;
        public String path;
        public String query;
    }

    @KeepClassMembers
    class ErrorBody {
        public String code;
        public String message;

        /**
         * A null or empty code or message prints as the text null; for example, code E1 with an
         * empty message gives "E1: null".
         */
        @Override
        public String toString() {
            return new StringBuilder()
                    .append(!TextUtils.isEmpty(code) ? code : "null")
                    .append(": ")
                    .append(!TextUtils.isEmpty(message) ? message : "null")
                    .toString();
        }
    }

    @KeepClassMembers
    class AddUsersRequest extends ChatRequest {
        /**
         * Null when hostsJson is null or empty. Otherwise it is a one-element immutable list
         * holding a TargetUser whose name is the hostsJson string.
         */
        private final List<TargetUser> targetUsers;
        /**
         * No constructor argument changes this value; callers can reassign the public field before
         * sending.
         */
        public boolean newSocket = true;

        public AddUsersRequest(String chatId, String userToken, String hostsJson) {
            super(chatId, userToken);
            this.targetUsers = TextUtils.isEmpty(hostsJson) ? null : Collections.singletonList(new TargetUser(hostsJson));
        }
    }

    @KeepClassMembers
    class AddMessageRequest extends ChatRequest {
        private final String sourceType;
        private final String msgType;
        private final String text;
        /**
         * Always null in this request; the constructor never sets it.
         */
        private final String link = null;
        private final Object value;

        public AddMessageRequest(String chatId,
                                 String userToken,
                                 @NonNull String msgType,
                                 @NonNull Object value) {
            super(chatId, userToken);
            // Every message built here is tagged with the source type ANDROID.
            sourceType = "ANDROID";
            this.msgType = msgType;
            // raw and aggregate keep value as given and leave text null. text and any other type
            // cast value to String, so a non-String value throws ClassCastException, and those
            // types send value as null.
            switch (msgType) {
                case "raw":
                case "aggregate":
                    text = null;
                    this.value = value;
                    break;
                case "text":
                default:
                    text = (String) value;
                    this.value = null;
                    break;
            }
        }
    }

    @KeepClassMembers
    class UpdateUsersRequest extends ChatRequest {
        private List<TargetUser> targetUsers;

        public UpdateUsersRequest(String chatId, String userToken, List<TargetUser> targetUsers) {
            super(chatId, userToken);
            this.targetUsers = targetUsers;
        }
    }

    @KeepClassMembers
    class UserLabelsRequest extends ChatRequest {
        private List<Integer> targetUserLabels;

        public UserLabelsRequest(String chatId, String userToken, List<Integer> targetUserLabels) {
            super(chatId, userToken);
            this.targetUserLabels = targetUserLabels;
        }
    }

    @KeepClassMembers
    class PinMessageRequest extends ChatRequest {
        private String messageId;

        public PinMessageRequest(String chatId, String userToken, String messageId) {
            super(chatId, userToken);
            this.messageId = messageId;
        }
    }

    @KeepClassMembers
    class ChatRequest {
        /**
         * Every request body inherits these two fields, and only this constructor sets them.
         */
        private final String userToken;
        private final String chatId;

        public ChatRequest(String chatId, String userToken) {
            this.chatId = chatId;
            this.userToken = userToken;
        }
    }

    @KeepClassMembers
    class TargetUser {
        private String platform;
        private String memberId;
        private String name;
        private Role role;
        /**
         * Boxed so that label can stay null when no int label is given, instead of defaulting to
         * 0.
         */
        private Integer label = null;

        public TargetUser(Role role) {
            this.role = role;
        }

        public TargetUser(int label, Role role) {
            this(role);
            this.label = label;
        }

        /**
         * Delegates to the name constructor, so role stays null here.
         */
        public TargetUser(int label, String name) {
            this(name);
            this.label = label;
        }

        /**
         * Identifies a user by platform and memberId. Name and label stay null.
         */
        public TargetUser(String platform, String memberId, Role role) {
            this(role);
            this.platform = platform;
            this.memberId = memberId;
        }

        public TargetUser(String name) {
            this.name = name;
        }
    }

    @KeepClassMembers
    class MessageData {
        public List<Map> aggregated;
        public String createdDate;
    }

    @KeepClassMembers
    class Message2 {
        public String id;
        public String text;
        public Object value;
        public String type;
        public String link;
        public UserInfo2 creator;
        public String createdDate;
        public String status;
        public String category;
    }

    /**
     * A message as stored in an archive file, in the same shape as Message2.
     */
    @KeepClassMembers
    class RawMessage {
        public String id;
        public String text;
        public Object value;
        public String type;
        public UserInfo2 creator;
        public String createdDate;
        public String category;
    }

    @KeepClassMembers
    class UserInfo2 {
        public String userId;
        public String name;
        public String status;
        public String role;

        public String avatar;
        public boolean isAdmin;
        /**
         * Starts at -1, like UserMeta.label, when no label is assigned.
         */
        public int label = -1;
    }
}
