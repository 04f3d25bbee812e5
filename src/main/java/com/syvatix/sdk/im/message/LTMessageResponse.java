/*
 * Holds one chat message as received from the server and turns its JSON-string payloads into typed
 * values. Instances come from FromJsonString, the builder or the constructors. The protected
 * format helpers then read msgContent or extInfo with the shared DataObjectMapper, take out either
 * the whole payload or one key, pass the converted value to setObject, and write what is left back
 * into the same string field. Both setObject methods have empty bodies here, so a subclass that
 * overrides them decides where extracted values go. equals, hashCode and toString cover only the
 * fields declared in this class, and toString shows the message text only as its length.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.syvatix.sdk.im.LTIMResponse;
import com.syvatix.sdk.im.channels.LTChannelType;
import com.syvatix.sdk.im.special.LTMessageFeelingData;
import com.syvatix.sdk.im.special.LTMessageFeelingType;
import com.syvatix.sdk.utils.DataObjectMapper;
import com.syvatix.sdk.utils.extensions.StringsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Jackson ignores the "data" property both when reading and when writing, so neither
 * FromJsonString nor the Map built in toString carries it.
 */
@JsonIgnoreProperties(value = { "data" })
public class LTMessageResponse extends LTIMResponse {

    private String chID;

    private LTChannelType chType;

    private String msgContent;

    private String msgCategory;

    private LTMessageType msgType;

    private String msgID;

    private String senderID;

    private String senderNickname;

    private String senderProfileID;

    private Long sendTime;

    private Long timeToSend;

    // Without this, Jackson would name the property "read" after the isRead() getter. Pinning it
    // to "isRead" keeps JSON reading and the toString map on the same key.
    @JsonProperty(value = "isRead")
    private boolean isRead;

    private Boolean encrypted;

    private String extInfo;

    // Protected so subclasses can read or replace it directly. From outside it is set from JSON
    // text through setRecallStatus, from an object through the builder, or through the full
    // constructor.
    protected LTRecallStatus recallStatus;

    private String groupID;

    private LTMessageFeelingType myFeeling;

    private ArrayList<LTMessageFeelingData> feelings;

    private Long scheduleSetTime;

    // Parses a complete message JSON with the shared mapper. Malformed input or a type mismatch
    // reaches the caller as IOException, instead of being printed and swallowed as in the format
    // helpers.
    public static LTMessageResponse FromJsonString(String data) throws IOException {
        return DataObjectMapper.getInstance().readValue(data, LTMessageResponse.class);
    }

    // Takes the recall status as JSON text rather than as an object and parses it. If parsing
    // fails, the stack trace is printed and the previous recallStatus stays in place.
    public void setRecallStatus(String json) {
        try {
            this.recallStatus = DataObjectMapper.getInstance().readValue(json, LTRecallStatus.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Returns this same instance as whatever response type the caller asks for. The cast is
    // unchecked, so a caller that names an unrelated T gets a ClassCastException at its own
    // assignment.
    @Override
    public <T extends LTIMResponse> T formatData() {
        return (T) this;
    }

    // Empty in this class, yet every format helper routes its extracted value through this method
    // or the keyed one. On a plain LTMessageResponse the value is therefore dropped, while the
    // source string is still trimmed or cleared.
    @Override
    public <T> void setObject(T object) {

    }

    // Keyed variant called by the per-key and list helpers, with the JSON key as the first
    // argument. It is also empty here.
    @Override
    public <T> void setObject(String key, T object) {

    }

    // Builds the text from the mapper's Map view of the object instead of field by field.
    // convertValue goes through the getters and annotations, so the keys match the JSON property
    // names, including "isRead".
    @Override
    public String toString() {
        Map<String, Object> map = DataObjectMapper.getInstance().convertValue(this, Map.class);
        if (map.get("msgContent") != null) {
            // Replaces the message text with its length, so a msgContent of "hello" prints as
            // "Length: 5". A null msgContent is left as null.
            map.put("msgContent", "Length: " + ((String) map.get("msgContent")).length());
        }
        return map.toString();
    }

    // Converts the whole msgContent JSON object into clazz and passes it to setObject, then sets
    // msgContent to "". A second call therefore has nothing left to convert. A parse failure
    // prints a stack trace and leaves msgContent untouched.
    protected <T, K extends LTMessageResponse> K formatMessageData(K messageResponse, Class<T> clazz) {
        if (messageResponse != null && !StringsKt.isNullOrEmpty(messageResponse.getMsgContent())) {
            try {
                // Reading into a Map means msgContent must hold a JSON object. A JSON array or a
                // bare value fails here with an IOException.
                Map<String, Object> map = DataObjectMapper.getInstance().readValue(messageResponse.getMsgContent(), Map.class);
                if (map != null) {
                    messageResponse.setObject(DataObjectMapper.getInstance().convertValue(map, clazz));
                    // msgContent is cleared only after setObject returns. An exception thrown by
                    // convertValue skips this step and leaves the original text in place.
                    messageResponse.setMsgContent("");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return messageResponse;
    }

    // Does the same whole-payload conversion as formatMessageData, but on extInfo. On success the
    // converted object goes to setObject and extInfo becomes "".
    protected <T, K extends LTMessageResponse> K formatExtInfoData(K messageResponse, Class<T> clazz) {
        if (messageResponse != null && !StringsKt.isNullOrEmpty(messageResponse.getExtInfo())) {
            try {
                Map<String, Object> map = DataObjectMapper.getInstance().readValue(messageResponse.getExtInfo(), Map.class);
                if (map != null) {
                    messageResponse.setObject(DataObjectMapper.getInstance().convertValue(map, clazz));
                    messageResponse.setExtInfo("");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return messageResponse;
    }

    // Takes out only the entry named key from extInfo, passes it to setObject(key, ...), and
    // rewrites extInfo with the remaining entries, or "" when none remain. For {"a":1,"b":{"x":2}}
    // with key "a" and Integer.class, setObject receives 1 and extInfo becomes {"b":{"x":2}}.
    protected <T, K extends LTMessageResponse> K formatExtInfoData(K messageResponse, String key, Class<T> clazz) {
        // contains is a quick substring check on the raw text, not a key lookup. Key "img" also
        // passes for text containing "imgUrl"; the get below then returns null and nothing
        // changes.
        if (messageResponse != null && !StringsKt.isNullOrEmpty(messageResponse.getExtInfo()) && messageResponse.getExtInfo().contains(key)) {
            try {
                Map<String, Object> extInfoSource = DataObjectMapper.getInstance().readValue(messageResponse.getExtInfo(), Map.class);
                String extInfo = "";

                // Values of these four classes are passed on exactly as the mapper read them into
                // the Map, without convertValue. A JSON number therefore arrives as whatever
                // numeric type the mapper chose, not necessarily clazz.
                if (clazz == Integer.class || clazz == Long.class || clazz == Boolean.class || clazz == String.class) {
                    Object valueMap = extInfoSource.get(key);
                    if (valueMap != null) {
                        // The key is removed before re-serialising, so the rewritten extInfo no
                        // longer contains it. Calling again with the same key then finds nothing
                        // to take out.
                        extInfoSource.remove(key);
                        // An emptied map is stored as "" rather than "{}", which matches the value
                        // the whole-payload helpers leave behind.
                        extInfo = extInfoSource.isEmpty() ? "" : DataObjectMapper.getInstance().writeValueAsString(extInfoSource);
                        messageResponse.setExtInfo(extInfo);

                        messageResponse.setObject(key, valueMap);
                    }
                } else {
                    // Any other clazz expects a JSON object at key. An array or a bare value there
                    // raises ClassCastException, which the IOException handler does not catch.
                    Map<String, Object> messageMapAtKey = (Map<String, Object>) extInfoSource.get(key);
                    if (messageMapAtKey != null) {
                        extInfoSource.remove(key);
                        extInfo = extInfoSource.isEmpty() ? "" : DataObjectMapper.getInstance().writeValueAsString(extInfoSource);
                        messageResponse.setExtInfo(extInfo);

                        // Conversion runs only after extInfo has been rewritten. convertValue
                        // reports failure with IllegalArgumentException, which leaves this method
                        // with the key already removed from extInfo.
                        messageResponse.setObject(key, DataObjectMapper.getInstance().convertValue(messageMapAtKey, clazz));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return messageResponse;
    }

    // Takes the JSON array stored under key in extInfo, converts each element to clazz in array
    // order, and passes the resulting ArrayList to setObject(key, ...). The other entries are
    // written back as in the single-key variant. An empty array gives an empty list and still
    // removes the key.
    protected <T, K extends LTMessageResponse> K formatExtInfoListData(K messageResponse, String key, Class<T> clazz) {
        if (messageResponse != null && !StringsKt.isNullOrEmpty(messageResponse.getExtInfo()) && messageResponse.getExtInfo().contains(key)) {
            try {
                Map<String, Object> extInfoSource = DataObjectMapper.getInstance().readValue(messageResponse.getExtInfo(), Map.class);
                // The value must be an array whose elements are JSON objects. Otherwise a
                // ClassCastException is thrown here or in the loop, and it is not caught.
                List<Map<String, Object>> messageMapListAtKey = (List<Map<String, Object>>) extInfoSource.get(key);
                if (messageMapListAtKey != null) {
                    extInfoSource.remove(key);
                    // extInfo is rewritten before any element is converted. A conversion failure
                    // partway through leaves the key already removed and passes nothing to
                    // setObject.
                    messageResponse.setExtInfo(extInfoSource.isEmpty() ? "" : DataObjectMapper.getInstance().writeValueAsString(extInfoSource));

                    List<T> objectList = new ArrayList<>();
                    for (Map<String, Object> map : messageMapListAtKey) {
                        T object = DataObjectMapper.getInstance().convertValue(map, clazz);
                        objectList.add(object);
                    }
                    messageResponse.setObject(key, objectList);
                }
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return messageResponse;
    }

    // Works like formatExtInfoListData, except the converted elements go into a HashSet. Elements
    // that clazz's equals treats as equal collapse into one, and array order is lost. For
    // [{"id":1},{"id":1}] with a clazz whose equals compares id, setObject receives a one-element
    // set.
    protected <T, K extends LTMessageResponse> K formatExtInfoSetData(K messageResponse, String key, Class<T> clazz) {
        if (messageResponse != null && !StringsKt.isNullOrEmpty(messageResponse.getExtInfo()) && messageResponse.getExtInfo().contains(key)) {
            try {
                Map<String, Object> extInfoSource = DataObjectMapper.getInstance().readValue(messageResponse.getExtInfo(), Map.class);
                List<Map<String, Object>> messageMapListAtKey = (List<Map<String, Object>>) extInfoSource.get(key);
                if (messageMapListAtKey != null) {
                    extInfoSource.remove(key);
                    messageResponse.setExtInfo(extInfoSource.isEmpty() ? "" : DataObjectMapper.getInstance().writeValueAsString(extInfoSource));

                    Set<T> objectSet = new HashSet<>();
                    for (Map<String, Object> map : messageMapListAtKey) {
                        T object = DataObjectMapper.getInstance().convertValue(map, clazz);
                        objectSet.add(object);
                    }
                    messageResponse.setObject(key, objectSet);
                }
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return messageResponse;
    }

    // Works like formatExtInfoSetData but on msgContent. The array under key becomes a HashSet of
    // clazz passed to setObject(key, ...), and msgContent is rewritten without that key, or set to
    // "" when nothing else remains.
    protected <T, K extends LTMessageResponse> K formatMessageListData(K messageResponse, String key, Class<T> clazz) {
        if (messageResponse != null && !StringsKt.isNullOrEmpty(messageResponse.getMsgContent()) && messageResponse.getMsgContent().contains(key)) {
            try {
                Map<String, Object> msgContentSource = DataObjectMapper.getInstance().readValue(messageResponse.getMsgContent(), Map.class);
                List<Map<String, Object>> messageMapListAtKey = (List<Map<String, Object>>) msgContentSource.get(key);
                if (messageMapListAtKey != null) {
                    msgContentSource.remove(key);
                    // As in the extInfo helpers, msgContent is replaced before the loop runs. A
                    // failing element conversion has therefore already removed the key from
                    // msgContent.
                    messageResponse.setMsgContent(msgContentSource.isEmpty() ? "" : DataObjectMapper.getInstance().writeValueAsString(msgContentSource));

                    Set<T> objectSet = new HashSet<>();
                    for (Map<String, Object> map : messageMapListAtKey) {
                        T object = DataObjectMapper.getInstance().convertValue(map, clazz);
                        objectSet.add(object);
                    }
                    messageResponse.setObject(key, objectSet);
                }
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return messageResponse;
    }

    // Per-key counterpart of the whole-payload formatMessageData, working on msgContent. The four
    // simple classes receive the raw parsed value, any other clazz receives the nested object
    // converted, and msgContent keeps the rest. For {"text":"hi","meta":{"w":3}} with key "text"
    // and String.class, setObject receives "hi" and msgContent becomes {"meta":{"w":3}}.
    protected <T, K extends LTMessageResponse> K formatMessageData(K messageResponse, String key, Class<T> clazz) {
        // Uses the same substring check as the extInfo helpers. A key that appears only inside a
        // value, or inside a longer key, passes here and then finds nothing.
        if (messageResponse != null && !StringsKt.isNullOrEmpty(messageResponse.getMsgContent()) && messageResponse.getMsgContent().contains(key)) {
            try {
                Map<String, Object> msgContentSource = DataObjectMapper.getInstance().readValue(messageResponse.getMsgContent(), Map.class);
                if (clazz == Integer.class || clazz == Long.class || clazz == Boolean.class || clazz == String.class) {
                    Object valueMap = msgContentSource.get(key);
                    if (valueMap != null) {
                        msgContentSource.remove(key);
                        String msgContent = msgContentSource.isEmpty() ? "" : DataObjectMapper.getInstance().writeValueAsString(msgContentSource);
                        messageResponse.setMsgContent(msgContent);

                        messageResponse.setObject(key, valueMap);
                    }
                } else {
                    // A value at key that is not a JSON object raises ClassCastException, which
                    // the handler below does not catch.
                    Map<String, Object> messageMapAtKey = (Map<String, Object>) msgContentSource.get(key);
                    if (messageMapAtKey != null) {
                        msgContentSource.remove(key);
                        String msgContent = msgContentSource.isEmpty() ? "" : DataObjectMapper.getInstance().writeValueAsString(msgContentSource);
                        messageResponse.setMsgContent(msgContent);

                        messageResponse.setObject(key, DataObjectMapper.getInstance().convertValue(messageMapAtKey, clazz));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return messageResponse;
    }

    public String getChID() {
        return this.chID;
    }

    public LTChannelType getChType() {
        return this.chType;
    }

    public Boolean getEncrypted() {
        return this.encrypted;
    }

    public String getExtInfo() {
        return this.extInfo;
    }

    // Returns the stored list itself. Changes made through it show up in this message and in its
    // equals and hashCode.
    public ArrayList<LTMessageFeelingData> getFeelings() {
        return this.feelings;
    }

    public String getGroupID() {
        return this.groupID;
    }

    public String getMsgCategory() {
        return this.msgCategory;
    }

    public String getMsgContent() {
        return this.msgContent;
    }

    public String getMsgID() {
        return this.msgID;
    }

    public LTMessageType getMsgType() {
        return this.msgType;
    }

    public LTMessageFeelingType getMyFeeling() {
        return this.myFeeling;
    }

    // Returns whatever setRecallStatus parsed, or what the builder or constructor stored. It stays
    // null until one of them sets it.
    public LTRecallStatus getRecallStatus() {
        return this.recallStatus;
    }

    public Long getScheduleSetTime() {
        return this.scheduleSetTime;
    }

    public Long getSendTime() {
        return this.sendTime;
    }

    public String getSenderID() {
        return this.senderID;
    }

    public String getSenderNickname() {
        return this.senderNickname;
    }

    public String getSenderProfileID() {
        return this.senderProfileID;
    }

    public Long getTimeToSend() {
        return this.timeToSend;
    }

    // A primitive boolean, so a message built without this value, from JSON or otherwise, reads as
    // false rather than null.
    public boolean isRead() {
        return this.isRead;
    }

    public void setChID(String chID) {
        this.chID = chID;
    }

    public void setChType(LTChannelType chType) {
        this.chType = chType;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    // The format helpers call this to write back extInfo with the extracted keys removed. Setting
    // extInfo by hand between helper calls changes what later helpers find.
    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    // Stores the caller's list without copying, so later changes to that list change this message.
    public void setFeelings(ArrayList<LTMessageFeelingData> feelings) {
        this.feelings = feelings;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setMsgCategory(String msgCategory) {
        this.msgCategory = msgCategory;
    }

    // The msgContent format helpers write the leftover JSON back through this setter, so after
    // formatting, msgContent holds only the keys that were not extracted.
    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public void setMsgType(LTMessageType msgType) {
        this.msgType = msgType;
    }

    public void setMyFeeling(LTMessageFeelingType myFeeling) {
        this.myFeeling = myFeeling;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setScheduleSetTime(Long scheduleSetTime) {
        this.scheduleSetTime = scheduleSetTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public void setSenderProfileID(String senderProfileID) {
        this.senderProfileID = senderProfileID;
    }

    public void setTimeToSend(Long timeToSend) {
        this.timeToSend = timeToSend;
    }

    // Entry point for the builder. The generic parameters let subclass builders return their own
    // type from every setter through self(); build() here produces a plain LTMessageResponse.
    public static LTMessageResponseBuilder<?, ?> builder() {
        return new LTMessageResponseBuilderImpl();
    }

    // Collects field values before the object exists. Each setter stores one value and returns
    // self() so calls can be chained, and the protected LTMessageResponse constructor copies them
    // all at once. Unset fields stay null and isRead stays false.
    public static abstract class LTMessageResponseBuilder<C extends LTMessageResponse, B extends LTMessageResponseBuilder<C, B>> extends LTIMResponse.LTIMResponseBuilder<C, B> {
        private String chID;
        private LTChannelType chType;
        private Boolean encrypted;
        private String extInfo;
        private ArrayList<LTMessageFeelingData> feelings;
        private String groupID;
        private boolean isRead;
        private String msgCategory;
        private String msgContent;
        private String msgID;
        private LTMessageType msgType;
        private LTMessageFeelingType myFeeling;
        private LTRecallStatus recallStatus;
        private Long scheduleSetTime;
        private Long sendTime;
        private String senderID;
        private String senderNickname;
        private String senderProfileID;
        private Long timeToSend;

        public B chID(String chID) {
            this.chID = chID;
            return self();
        }

        public B chType(LTChannelType chType) {
            this.chType = chType;
            return self();
        }

        public B encrypted(Boolean encrypted) {
            this.encrypted = encrypted;
            return self();
        }

        public B extInfo(String extInfo) {
            this.extInfo = extInfo;
            return self();
        }

        public B feelings(ArrayList<LTMessageFeelingData> feelings) {
            this.feelings = feelings;
            return self();
        }

        public B groupID(String groupID) {
            this.groupID = groupID;
            return self();
        }

        public B isRead(boolean isRead) {
            this.isRead = isRead;
            return self();
        }

        public B msgCategory(String msgCategory) {
            this.msgCategory = msgCategory;
            return self();
        }

        public B msgContent(String msgContent) {
            this.msgContent = msgContent;
            return self();
        }

        public B msgID(String msgID) {
            this.msgID = msgID;
            return self();
        }

        public B msgType(LTMessageType msgType) {
            this.msgType = msgType;
            return self();
        }

        public B myFeeling(LTMessageFeelingType myFeeling) {
            this.myFeeling = myFeeling;
            return self();
        }

        /**
         * Takes an already parsed LTRecallStatus, unlike the message's setRecallStatus, which
         * expects JSON text.
         */
        public B recallStatus(LTRecallStatus recallStatus) {
            this.recallStatus = recallStatus;
            return self();
        }

        public B scheduleSetTime(Long scheduleSetTime) {
            this.scheduleSetTime = scheduleSetTime;
            return self();
        }

        public B sendTime(Long sendTime) {
            this.sendTime = sendTime;
            return self();
        }

        public B senderID(String senderID) {
            this.senderID = senderID;
            return self();
        }

        public B senderNickname(String senderNickname) {
            this.senderNickname = senderNickname;
            return self();
        }

        public B senderProfileID(String senderProfileID) {
            this.senderProfileID = senderProfileID;
            return self();
        }

        public B timeToSend(Long timeToSend) {
            this.timeToSend = timeToSend;
            return self();
        }

        /**
         * Prints msgContent in full, unlike the message's own toString, which shows only its
         * length.
         */
        @Override
        public String toString() {
            return "LTMessageResponse.LTMessageResponseBuilder(super=" + super.toString() + ", chID=" + chID + ", chType=" + chType
                    + ", msgContent=" + msgContent + ", msgCategory=" + msgCategory + ", msgType=" + msgType + ", msgID=" + msgID
                    + ", senderID=" + senderID + ", senderNickname=" + senderNickname + ", senderProfileID=" + senderProfileID
                    + ", sendTime=" + sendTime + ", timeToSend=" + timeToSend + ", isRead=" + isRead + ", encrypted=" + encrypted
                    + ", extInfo=" + extInfo + ", recallStatus=" + recallStatus + ", groupID=" + groupID + ", myFeeling=" + myFeeling
                    + ", feelings=" + feelings + ", scheduleSetTime=" + scheduleSetTime + ")";
        }

        /**
         * Each concrete builder returns itself here, so chained setters keep the concrete builder
         * type up to build().
         */
        protected abstract B self();

        public abstract C build();
    }

    // The only concrete builder in this class. builder() hands it out typed as the wildcard base
    // builder.
    private static final class LTMessageResponseBuilderImpl extends LTMessageResponseBuilder<LTMessageResponse, LTMessageResponseBuilderImpl> {
        @Override
        protected LTMessageResponseBuilderImpl self() {
            return this;
        }

        @Override
        public LTMessageResponse build() {
            return new LTMessageResponse(this);
        }
    }

    // Copies every builder field after super(b) has applied the parent's fields. A field added to
    // the builder must also be copied here, or build() drops it.
    protected LTMessageResponse(LTMessageResponseBuilder<?, ?> b) {
        super(b);
        this.chID = b.chID;
        this.chType = b.chType;
        this.msgContent = b.msgContent;
        this.msgCategory = b.msgCategory;
        this.msgType = b.msgType;
        this.msgID = b.msgID;
        this.senderID = b.senderID;
        this.senderNickname = b.senderNickname;
        this.senderProfileID = b.senderProfileID;
        this.sendTime = b.sendTime;
        this.timeToSend = b.timeToSend;
        this.isRead = b.isRead;
        this.encrypted = b.encrypted;
        this.extInfo = b.extInfo;
        this.recallStatus = b.recallStatus;
        this.groupID = b.groupID;
        this.myFeeling = b.myFeeling;
        this.feelings = b.feelings;
        this.scheduleSetTime = b.scheduleSetTime;
    }

    // Leaves every field at its default: object fields null and isRead false.
    public LTMessageResponse() {
    }

    // Sets only the fields declared in this class. The implicit super() call leaves the
    // LTIMResponse fields at their defaults.
    public LTMessageResponse(String chID, LTChannelType chType, String msgContent, String msgCategory,
            LTMessageType msgType, String msgID, String senderID, String senderNickname, String senderProfileID,
            Long sendTime, Long timeToSend, boolean isRead, Boolean encrypted, String extInfo,
            LTRecallStatus recallStatus, String groupID, LTMessageFeelingType myFeeling,
            ArrayList<LTMessageFeelingData> feelings, Long scheduleSetTime) {
        this.chID = chID;
        this.chType = chType;
        this.msgContent = msgContent;
        this.msgCategory = msgCategory;
        this.msgType = msgType;
        this.msgID = msgID;
        this.senderID = senderID;
        this.senderNickname = senderNickname;
        this.senderProfileID = senderProfileID;
        this.sendTime = sendTime;
        this.timeToSend = timeToSend;
        this.isRead = isRead;
        this.encrypted = encrypted;
        this.extInfo = extInfo;
        this.recallStatus = recallStatus;
        this.groupID = groupID;
        this.myFeeling = myFeeling;
        this.feelings = feelings;
        this.scheduleSetTime = scheduleSetTime;
    }

    // Compares each field declared here in declaration order and returns false at the first
    // mismatch; two nulls count as equal. Parent fields are not compared. Because the format
    // helpers rewrite msgContent and extInfo, a message may stop equalling an unformatted copy of
    // itself.
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof LTMessageResponse))
            return false;
        final LTMessageResponse other = (LTMessageResponse) o;
        // The reverse canEqual check keeps equality symmetric when a subclass overrides canEqual
        // to accept only its own type.
        if (!other.canEqual(this))
            return false;
        final Object this$chID = this.getChID();
        final Object other$chID = other.getChID();
        if (this$chID == null ? other$chID != null : !this$chID.equals(other$chID))
            return false;
        final Object this$chType = this.getChType();
        final Object other$chType = other.getChType();
        if (this$chType == null ? other$chType != null : !this$chType.equals(other$chType))
            return false;
        final Object this$msgContent = this.getMsgContent();
        final Object other$msgContent = other.getMsgContent();
        if (this$msgContent == null ? other$msgContent != null : !this$msgContent.equals(other$msgContent))
            return false;
        final Object this$msgCategory = this.getMsgCategory();
        final Object other$msgCategory = other.getMsgCategory();
        if (this$msgCategory == null ? other$msgCategory != null : !this$msgCategory.equals(other$msgCategory))
            return false;
        final Object this$msgType = this.getMsgType();
        final Object other$msgType = other.getMsgType();
        if (this$msgType == null ? other$msgType != null : !this$msgType.equals(other$msgType))
            return false;
        final Object this$msgID = this.getMsgID();
        final Object other$msgID = other.getMsgID();
        if (this$msgID == null ? other$msgID != null : !this$msgID.equals(other$msgID))
            return false;
        final Object this$senderID = this.getSenderID();
        final Object other$senderID = other.getSenderID();
        if (this$senderID == null ? other$senderID != null : !this$senderID.equals(other$senderID))
            return false;
        final Object this$senderNickname = this.getSenderNickname();
        final Object other$senderNickname = other.getSenderNickname();
        if (this$senderNickname == null ? other$senderNickname != null : !this$senderNickname.equals(other$senderNickname))
            return false;
        final Object this$senderProfileID = this.getSenderProfileID();
        final Object other$senderProfileID = other.getSenderProfileID();
        if (this$senderProfileID == null ? other$senderProfileID != null : !this$senderProfileID.equals(other$senderProfileID))
            return false;
        final Object this$sendTime = this.getSendTime();
        final Object other$sendTime = other.getSendTime();
        if (this$sendTime == null ? other$sendTime != null : !this$sendTime.equals(other$sendTime))
            return false;
        final Object this$timeToSend = this.getTimeToSend();
        final Object other$timeToSend = other.getTimeToSend();
        if (this$timeToSend == null ? other$timeToSend != null : !this$timeToSend.equals(other$timeToSend))
            return false;
        // Compared directly because isRead is a primitive and has no null case.
        if (this.isRead() != other.isRead())
            return false;
        final Object this$encrypted = this.getEncrypted();
        final Object other$encrypted = other.getEncrypted();
        if (this$encrypted == null ? other$encrypted != null : !this$encrypted.equals(other$encrypted))
            return false;
        final Object this$extInfo = this.getExtInfo();
        final Object other$extInfo = other.getExtInfo();
        if (this$extInfo == null ? other$extInfo != null : !this$extInfo.equals(other$extInfo))
            return false;
        final Object this$recallStatus = this.getRecallStatus();
        final Object other$recallStatus = other.getRecallStatus();
        if (this$recallStatus == null ? other$recallStatus != null : !this$recallStatus.equals(other$recallStatus))
            return false;
        final Object this$groupID = this.getGroupID();
        final Object other$groupID = other.getGroupID();
        if (this$groupID == null ? other$groupID != null : !this$groupID.equals(other$groupID))
            return false;
        final Object this$myFeeling = this.getMyFeeling();
        final Object other$myFeeling = other.getMyFeeling();
        if (this$myFeeling == null ? other$myFeeling != null : !this$myFeeling.equals(other$myFeeling))
            return false;
        final Object this$feelings = this.getFeelings();
        final Object other$feelings = other.getFeelings();
        if (this$feelings == null ? other$feelings != null : !this$feelings.equals(other$feelings))
            return false;
        final Object this$scheduleSetTime = this.getScheduleSetTime();
        final Object other$scheduleSetTime = other.getScheduleSetTime();
        if (this$scheduleSetTime == null ? other$scheduleSetTime != null : !this$scheduleSetTime.equals(other$scheduleSetTime))
            return false;
        return true;
    }

    // A subclass that adds fields can override this to reject plain LTMessageResponse instances.
    // equals then returns false in both directions.
    protected boolean canEqual(final Object other) {
        return other instanceof LTMessageResponse;
    }

    // Combines the same fields as equals, so equal messages hash equally. It multiplies by 59 at
    // each step, adds 43 for a null field, and adds 79 or 97 for isRead true or false. With chID
    // null, the first step gives 1*59+43 = 102. The hash changes when format helpers rewrite
    // msgContent or extInfo.
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $chID = this.getChID();
        result = result * PRIME + ($chID == null ? 43 : $chID.hashCode());
        final Object $chType = this.getChType();
        result = result * PRIME + ($chType == null ? 43 : $chType.hashCode());
        final Object $msgContent = this.getMsgContent();
        result = result * PRIME + ($msgContent == null ? 43 : $msgContent.hashCode());
        final Object $msgCategory = this.getMsgCategory();
        result = result * PRIME + ($msgCategory == null ? 43 : $msgCategory.hashCode());
        final Object $msgType = this.getMsgType();
        result = result * PRIME + ($msgType == null ? 43 : $msgType.hashCode());
        final Object $msgID = this.getMsgID();
        result = result * PRIME + ($msgID == null ? 43 : $msgID.hashCode());
        final Object $senderID = this.getSenderID();
        result = result * PRIME + ($senderID == null ? 43 : $senderID.hashCode());
        final Object $senderNickname = this.getSenderNickname();
        result = result * PRIME + ($senderNickname == null ? 43 : $senderNickname.hashCode());
        final Object $senderProfileID = this.getSenderProfileID();
        result = result * PRIME + ($senderProfileID == null ? 43 : $senderProfileID.hashCode());
        final Object $sendTime = this.getSendTime();
        result = result * PRIME + ($sendTime == null ? 43 : $sendTime.hashCode());
        final Object $timeToSend = this.getTimeToSend();
        result = result * PRIME + ($timeToSend == null ? 43 : $timeToSend.hashCode());
        result = result * PRIME + (this.isRead() ? 79 : 97);
        final Object $encrypted = this.getEncrypted();
        result = result * PRIME + ($encrypted == null ? 43 : $encrypted.hashCode());
        final Object $extInfo = this.getExtInfo();
        result = result * PRIME + ($extInfo == null ? 43 : $extInfo.hashCode());
        final Object $recallStatus = this.getRecallStatus();
        result = result * PRIME + ($recallStatus == null ? 43 : $recallStatus.hashCode());
        final Object $groupID = this.getGroupID();
        result = result * PRIME + ($groupID == null ? 43 : $groupID.hashCode());
        final Object $myFeeling = this.getMyFeeling();
        result = result * PRIME + ($myFeeling == null ? 43 : $myFeeling.hashCode());
        final Object $feelings = this.getFeelings();
        result = result * PRIME + ($feelings == null ? 43 : $feelings.hashCode());
        final Object $scheduleSetTime = this.getScheduleSetTime();
        result = result * PRIME + ($scheduleSetTime == null ? 43 : $scheduleSetTime.hashCode());
        return result;
    }

}
