/*
 * Wraps one string-keyed map that holds either fields parsed from a JSON text or fields set one at
 * a time for an outgoing request, and gives typed access to it. The constructors fill the map from
 * a JSON string through the Jackson mapper held by JuikerWebApi, or adopt a caller's map. The
 * getters read one key each and cast or convert it, mostly through four private helpers that fall
 * back to null or -1. The setters put one key each and return this, so calls chain. addJsonMapping
 * merges another instance into this one, and toJson writes the map back out as JSON.
 */
package org.pribeno.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.pribeno.juiker.JuikerWebApi;
import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.message.JuikerMemberModel;
import org.pribeno.sdk.message.JuikerReplyModel;
import org.pribeno.sdk.message.JuikerRequestMsgModel;

public class IM20JsonMapping {
    private static final String TAG = IM20JsonMapping.class.getSimpleName();
    /**
     *  json parsed result
     * */
    @Nullable private Map<String,Object> map = new ConcurrentHashMap<>();
    /**
     * Assigned only by the JSON constructor; toJson fetches its own mapper from JuikerWebApi and
     * does not read this field.
     */
    ObjectMapper mapper;

    /**
     * Returns the stored value only when it is a Boolean. An absent key, a null map or a value of
     * another type, such as the string "true", gives null rather than false, so callers must treat
     * null as unknown.
     */
    @Nullable private Boolean getBooleanValue(String key) {
        Object o = null;
        // Holds the raw map value; this local hides the mapper field inside the method.
        Object mapper;
        Boolean b = null;

        if(map != null) {
            mapper = map.get(key);
        }else {
            mapper = null;
        }

        if (mapper != null && mapper instanceof Boolean) {
            o = mapper;
            b = (Boolean) o;
        }

        return b;
    }

    /**
     * Returns -1 when the key is absent or the value is not a number. A Double or other number is
     * converted to a Float.
     */
    @Nullable private Float getFloatValue(String key){

        Object o = null;
        // The -1 fallback is never null, and it cannot be told apart from a stored -1. For
        // example, a parsed 1.5 arrives as a Double and leaves as 1.5f, while the string "1.5"
        // leaves as -1.
        Float f = -1f;

        if(map != null) {
            o =  map.get(key);
        }else
            return f;

        if (o != null && o instanceof Number) {
            f = ((Number) o).floatValue();
        }

        return f;
    }

    /**
     * Accepts only Integer instances, with no widening or narrowing. A Long, which Jackson
     * produces for an integer literal outside the int range such as 3000000000, a Double or a
     * String all give -1. The result is never null, and the getters that return a primitive int
     * rely on that.
     */
    @Nullable private Integer getIntValue(String key) {
        Object o = null;

        Integer i = -1;

        if(map != null) {
            o = map.get(key);
        }else
            return i;

        if (o != null && o instanceof Integer) {
            i = (Integer) o;
        }

        return i;
    }

    /**
     * Accepts a Long as it is and widens an Integer, so a parsed 42 (an Integer) reads back as
     * 42L. A Double, a String, an absent key or a null map gives -1, and the result is never null.
     */
    @Nullable private Long getLongValue(String key) {
        Object o = null;

        Long l = -1L;

        if(map != null) {
            o = map.get(key);
        }else
            return l;

        if (o != null && o instanceof Long) {
            l = (Long) o;
        } else if (o != null && o instanceof Integer) {
            Integer i = (Integer) o;
            l = i.longValue();
        }

        return l;
    }

    /**
     * Copies every entry of the given instance into this map, overwriting equal keys, and returns
     * this. A null value in the source removes that key here instead of being put, so a parsed
     * {"memo":null} deletes memo from this map and no ConcurrentHashMap NullPointerException
     * occurs. The source map is only read.
     */
    @NonNull
    public IM20JsonMapping addJsonMapping(@NonNull IM20JsonMapping mapping) {
        for (Map.Entry<String, Object> e : mapping.getMap().entrySet()) {
            if (e.getValue() != null) {
                map.put(e.getKey(), e.getValue());
            } else {
                map.remove(e.getKey());
            }
        }
        return this;
    }

    /**
     * whether can send messages
     * @return
     */
    @Nullable public Boolean canSendMessage(){
        // Reads the key canSendMessage. setCanSendMsg writes the separate key canSendMsg, so it
        // does not change this result.
        return getBooleanValue("canSendMessage");
    }

    @NonNull
    public IM20JsonMapping clrUserAttrBit(int value) {
        // Stored under its own key, apart from the setUserAttrBit key, so one instance can carry
        // both a bit to set and a bit to clear.
        map.put("clrUserAttrBit", value);
        return this;
    }


    @Nullable
    public Long getActiveCount() {
        // -1 means absent or not an integer; see getLongValue.
        return getLongValue("activeCount");
    }



    @Nullable
    public Integer  getAffID() {
        // -1 means absent or not an Integer, which also covers a value parsed from JSON as a Long.
        return getIntValue("affID");
    }

    @Nullable
    public Integer getAffPriv() {
        return getIntValue("affPriv");
    }

    @Nullable
    public Long getAffTime() {
        return getLongValue("affTime");
    }

    @Nullable
    public Integer getAffiliationID() {
        return getIntValue("affiliationID");
    }


    @Nullable
    public Integer getAfterN() {
        return getIntValue("afterN");
    }

    @Nullable
    public Integer getAgree() {
        return getIntValue("agree");
    }


    @Nullable
    public Integer getAlivePeriod() {
        return getIntValue("alivePeriod");
    }

    /*** @return @hide */
    @Nullable
    public Long getAvailCategory() {
        return getLongValue("availCategory");
    }


    @Nullable
    public Integer getBad() {
        return getIntValue("bad");
    }


    @Nullable
    public List<Map<String,Object>> getBallots() {
        // The cast is unchecked: any List passes, and its elements are checked only when they are
        // used as maps. A value that is not a List throws ClassCastException here. A JSON array of
        // objects parsed by the string constructor arrives as a List of Maps, so parsed data fits.
        Object o = map.get("ballots");
        return (List<Map<String, Object>>) o;
    }

    /*** @hide */
    @Nullable
    public Integer getBanMembers() {
        return getIntValue("banMembers");
    }

    @Nullable
    public Integer getBatchNo() {
        return getIntValue("batchNo");
    }

    @Nullable
    public Integer getBatchTotal() {
        return getIntValue("batchTotal");
    }

    @Nullable
    public String getCaller() {
        // A direct cast gives null when the key is absent and throws ClassCastException when the
        // stored value is not a String, for example a number parsed from JSON.
        Object o = map.get("caller");
        return (String) o;
    }

    @Nullable
    public Integer getCanSendMsgType() {
        return getIntValue("canSendMsgType");
    }

    @Nullable
    public String getChID() {
        Object o = map.get("chID");
        return (String) o;
    }

    @Nullable
    public List<String> getChIDs() {
        Object o = map.get("chIDs");

        // Casting null already yields null, so both branches give the same result for an absent
        // key.
        if(o ==null){
            return null;
        }else {
            return (List<String>) o;
        }

    }

    @Nullable
    public Integer getChProperties() {
        return getIntValue("chProperties");
    }


    @Nullable
    public String getChType() {
        // Throws ClassCastException when the Set overload of setChType stored a set under this
        // key.
        Object o = map.get("chType");
        return (String) o;
    }

    @Nullable
    public List<Map<String, Object>> getChannels() {
        Object o = map.get("channels");
        return (List<Map<String,Object>>) o;
    }


    @Nullable
    public String getContent() {
        Object o = map.get("content");
        return (String) o;
    }

    @Nullable
    public String getCorpID() {
        Object o = map.get("corpID");
        return (String) o;
    }

    @Nullable
    public String getCorpName() {
        Object o = map.get("corpName");
        return (String) o;
    }


    @Nullable
    public Integer getCount(){
        return getIntValue("count");
    }

    @Nullable public Long getCreateTime() {
        return getLongValue("createTime");
    }


    @Nullable
    public String getCreateUserID() {
        Object o = map.get("createUserID");
        return (String) o;
    }

    /**
     * Unboxes the helper's result. getIntValue never returns null, so the unboxing cannot throw,
     * and an absent key reads as -1.
     */
    public int getCustomizeBits() {
        return getIntValue("customizeBits");
    }

    @Nullable
    public List<Map<String,Object>> getData() {
        Object o = map.get("data");
        return (List<Map<String, Object>>) o;
    }

    @Nullable
    public String getDispName() {
        Object o = map.get("dispName");
        return (String) o;
    }

    @Nullable
    public String getErrorDescript() {
        Object o = map.get("errorDescript");
        return (String) o;
    }



    @Nullable
    public String getExtInfo() {
        Object o = map.get("extInfo");
        return (String) o;
    }


    @Nullable
    public String getExtInfoReply() {
        // Shares the key reply with getReply and setReply. When a JuikerReplyModel or a parsed
        // JSON object is stored there, this cast throws ClassCastException.
        Object o = map.get("reply");
        return (String) o;
    }

    @Nullable
    public String getFileInfos(){
        // Returns an empty string rather than null when the key is absent. Otherwise it returns
        // the value's toString, so a parsed list of objects comes back in Java collection text,
        // such as [{a=1}], not as JSON.
        String fileInfos = "";
        Object o = map.get("fileInfos");

        if(o != null){
            fileInfos = map.get("fileInfos").toString();
        }

        return fileInfos;
    }

    @Nullable
    public Long     getFileSizeLimit() {
        return getLongValue("fileSizeLimit");
    }

    @Nullable
    public String getFilename() {
        Object o = map.get("filename");
        return (String) o;
    }


    @Nullable
    public Integer getGetMemberList() {
        return getIntValue("getMemberList");
    }

    @Nullable
    public Integer getGood() {
        return getIntValue("good");
    }

    public String getGroupID() {
        Object o = map.get("groupID");
        return (String) o;
    }

    @Nullable
    public Integer getInviteRoleID() {
        return getIntValue("inviteRoleID");
    }

    /*** @return @hide */
    @Nullable
    public Long getInviteTime() {
        return getLongValue("inviteTime");
    }

    /**
     * get invite user ID
     * @return
     */
    @Nullable
    public String getInviteUserID() {
        Object o = map.get("inviteUserID");
        return (String) o;
    }

    @Nullable
    public Boolean getIsAlwaysXmpp() {
        // Reads the key alwaysXmpp, which has no is prefix.
        return getBooleanValue("alwaysXmpp");
    }


    @Nullable public Boolean getIsMute() {
        return getBooleanValue("isMute");
    }

   /*** @return @hide */
   @Nullable
    public Integer getJitt() {
        return getIntValue("jitt");
    }

    @Nullable public Long getJoinTime() {
        return getLongValue("joinTime");
    }

    @Nullable
    public Integer getKickRoleID() {
        return getIntValue("kickRoleID");
    }

    @Nullable
    public String getLastMsgContent() {
        Object o = map.get("lastMsgContent");
        return (String) o;
    }

    @Nullable public String getLastMsgID() {
        Object o = map.get("lastMsgID");
        return (String) o;
    }

    @Nullable
    public String getLastMsgSenderID() {
        Object o = map.get("lastMsgSenderID");
        return (String) o;
    }

    @Nullable public Long getLastMsgTime() {
        return getLongValue("lastMsgTime");
    }

    @Nullable public Integer getLastMsgType() {
        return getIntValue("lastMsgType");
    }

    /*** @return @hide */
    @Nullable
    public Long getLastReadTime() {
        return getLongValue("lastReadTime");
    }


    @Nullable
    public Float getMICGaindb(){

        // Reads mic_gain_db through getFloatValue, so both an absent key and a non-number read as
        // -1.
        Float i = getFloatValue("mic_gain_db");

        return i;
    }


    @Nullable
    public Map<String,Object> getMap() {
        // Returns the live backing map, not a copy, so writes through it change this instance.
        // addJsonMapping reads the other instance through this method.
        return map;
    }

    @Nullable
    public Long getMarkTS() {
        return getLongValue("markTS");
    }

    @Nullable
    public Integer getMaxMembers() {
        return getIntValue("maxMembers");
    }

    /*** @return @hide */
    @Nullable
    public Long getMemberCount() {
        return getLongValue("memberCount");
    }

    @Nullable
    public List<Map<String,Object>> getMemberIDs() {
        Object o = map.get("memberIDs");
        return (List<Map<String, Object>>) o;
    }

    public List<Map<String, Object>> getMemberList() {
        // Reads the same members key as getMembers, but as a List. Data parsed from JSON holds a
        // List there and fits, while a Set stored by setMembers makes this cast throw
        // ClassCastException.
        List<Map<String, Object>> mapList = (List<Map<String, Object>>) map.get("members");
        return mapList;
    }

    @Nullable
    public List<Map<String, Object>> getMemberPrivilege() {
        Object o = map.get("memberPrivilege");
        List<Map<String, Object>> list = (List<Map<String, Object>>) o;
        return list;
    }

    @Nullable
    public String getMemberUserID() {
        Object o = map.get("memberUserID");
        return (String) o;
    }

    @Nullable
    public Set<String> getMembers() {
        Set<String> s;
        Object o = map.get("members");
        s = (Set<String>) o;
        return s;
    }

    @Nullable public String getMemo() {
        Object o = map.get("memo");
        return (String) o;
    }


    @Nullable
    public List<Map<String,Object>> getMessages() {
        Object o = map.get("messages");
        return (List<Map<String, Object>>) o;
    }

    /*** @return @hide */
    @Nullable
    public Integer getMinMembers() {
        return getIntValue("minMembers");
    }

    @Nullable
    public String getMsgCategory() {
        String m = null;
        Object o = map.get("msgCategory");

        if (o != null) {
            m = (String) o;
        }

        return m;
    }

    @Nullable
    public String getMsgContent() {
        Object o = map.get("msgContent");
        return (String) o;
    }

    @Nullable
    public String getMsgID() throws ClassCastException {
        // The catch rethrows the same exception, so a msgID that is not a String still reaches the
        // caller as ClassCastException. That includes a list stored by setMsgID(List). Null means
        // the key is absent.
        try {
            String msgID = null;
            Object o = map.get("msgID");

            if (o != null) {
                msgID = (String) o;
            }

            return msgID;
        }catch (ClassCastException cce){
            throw  cce;
        }
    }

    @Nullable
    public List<String> getMsgIDs() {
        Object o = map.get("msgIDs");
        return (List<String>) o;
    }

    @Nullable public Integer getMsgSource() {
        return getIntValue("msgSource");
    }

    @Nullable public Integer getMsgType() {
        Integer msgType = getIntValue("msgType");

        return msgType;
    }


    @Nullable public String getNickname() {
        Object o = map.get("nickname");
        return (String) o;
    }

    @Nullable
    public String getOK() {
        // The key is the uppercase OK, read as a String.
        Object o = map.get("OK");
        return (String) o;
    }

    @Nullable
    public List<Map<String,Object>> getOptions() {
        // An unchecked cast, as in getBallots.
        return (List<Map<String, Object>>) map.get("options");
    }

    @Nullable public String getParentMsgID() throws ClassCastException {
        try {
            String parentMsgID = null;
            Object o = map.get("parentMsgID");

            if (o != null) {
                parentMsgID = (String) o;
            }

            return parentMsgID;

        }catch(ClassCastException cce){
            throw cce;
        }

    }


    @Nullable
    public List<String> getPhoneBookList() {
        List<String> s;
        // Reads the key phoneBooks through an unchecked cast. A non-List value throws here; wrong
        // element types show up only when the elements are used.
        s = (List<String>) map.get("phoneBooks");
        return s;
    }

    @Nullable
    public String getPhoneNumber() {
        Object o = map.get("phoneNumber");
        return (String) o;
    }

    @Nullable
    public List<String> getPhoneNumberList() {
        // setPhoneNumbers stores a Set under this key, which this List cast rejects with
        // ClassCastException. A JSON array parsed by the string constructor fits.
        List<String> s;
        s = (List<String>) map.get("phoneNumbers");
        return s;
    }


    @Nullable
    public List<String> getPlanIdList(){
        List<String> list;
        list = (List<String>) map.get("planIDs");
        return list;
    }

    @Nullable
    public Float getPlaybackGaindb(){

        Float i = getFloatValue("playback_gain_db");

        return i;
    }


    @Nullable
    public Map<String,Object> getPrivilege() {
        // A JSON object parsed by the string constructor arrives as a Map and fits. Any other
        // non-null value throws ClassCastException.
        return (Map<String, Object>) map.get("privilege");
    }

    @Nullable
    public String getProfileBackImageID() {
        Object o = map.get("profileBackImageID");
        return (String) o;
    }

    @Nullable
    public String getProfileID() {
        Object o = map.get("profileID");
        return (String) o;
    }

    @Nullable public String getProfileImageID() {
        String profileImageID = null;
        Object o = map.get("profileImageID");

        if (o != null) {
            profileImageID = (String) o;
        }

        return profileImageID;
    }

    @Nullable
    public int getReadCount() {
        // getIntValue never returns null, so the unboxing cannot throw. An absent key reads as -1.
        return getIntValue("readCount");
    }

    @Nullable
    public List<Map<String, Object>> getReadInfo() {
        return (List<Map<String, Object>>) map.get("readInfo");
    }


    @Nullable public Long getReadTime() {
        return getLongValue("readTime");
    }


    @Nullable
    public String getRecallBy() {
        String recallBy = null;
        // The keys in this group use underscores: recall_by, recall_messages and recall_time.
        Object o = map.get("recall_by");

        if (o != null) {
            recallBy = (String) o;
        }

        return recallBy;
    }

    @Nullable
    public List<Map<String, Object>> getRecallMessages() {
        List<Map<String, Object>> list;
        list = (List<Map<String, Object>>) map.get("recall_messages");
        return list;
    }

    @Nullable
    public String getRecallStatus() {
        Object o = map.get("recallStatus");
        return (String) o;
    }

    @Nullable
    public Long getRecallTime() {
        return getLongValue("recall_time");
    }


    @Nullable
    public JuikerReplyModel getReply() {
        // Returns the value only when it is a JuikerReplyModel, as put by setReply. A String from
        // setExtInfoReply or a Map parsed from JSON fails the cast and gives null instead of
        // throwing.
        JuikerReplyModel jrm = null;
        try {
            jrm = (JuikerReplyModel) map.get("reply");
        }catch (ClassCastException e){
            jrm = null;
        }
        return jrm;
    }



    @Nullable
    public List<Map<String, Object>> getResult() {
        Object o = map.get("result");
        return (List<Map<String,Object>>) o;
    }

    @Nullable
    public Integer getReturnCode() {
        return getIntValue("returnCode");
    }

    @Nullable
    public String getRingToneID() {
        Object o = map.get("ringToneID");
        return (String) o;
    }

    @Nullable
    public Integer getRoleID() {
        return getIntValue("roleID");
    }

    /*** @return @hide */
    @Nullable
    public Integer getRolePriv() {
        return getIntValue("rolePriv");
    }


    @Nullable
    public Long getRoomID() {
        // A room ID small enough for an int is parsed as an Integer and widened by getLongValue,
        // so it still reads back as a Long.
        return getLongValue("roomID");
    }


    @Nullable
    public Long getSendTime() {
        return getLongValue("sendTime");
    }


    @Nullable public String getSenderID() {
        String senderID = null;
        Object o = map.get("senderID");

        if (o != null) {
            senderID = (String) o;
        }
        return senderID;
    }

    @Nullable public String getSenderNickname() {
        String senderNickName = null;
        Object o = map.get("senderNickname");

        if (o != null) {
            senderNickName = (String) o;
        }

        return senderNickName;
    }

    @Nullable public String getSenderProfileID() {
        String senderProfileID = null;
        Object o = map.get("senderProfileID");

        if (o != null) {
            senderProfileID = (String) o;
        }

        return senderProfileID;
    }


    @Nullable public Integer getSetMemberAffID() {
        return getIntValue("setMemberAffID");
    }

    @Nullable
    public Integer getSetMemberRoleID() {
        return getIntValue("setMemberRoleID");
    }

    @Nullable
    public Boolean getSilentMode() {
        return getBooleanValue("silentMode");
    }

    @Nullable
    public Boolean getSrtp() {
        return getBooleanValue("srtp");
    }

    @Nullable public String getSubject() {
        Object o = map.get("subject");
        return (String) o;
    }

    @Nullable
    public String getTime() {
        // Reads time as a String; a numeric JSON value here makes the cast throw
        // ClassCastException.
        Object o = map.get("time");
        return (String) o;
    }

    @Nullable
    public Long getTimeToCloseVote() {
        Long l;
        // setTimeToCloseVote boxes its long to a Long, which getLongValue accepts directly.
        l = getLongValue("timeToCloseVote");
        return l;
    }

    @Nullable public Long getTimeToSend() {
        return getLongValue("timeToSend");
    }

    @Nullable
    public Long getTimeToStartVote() {
        Long l;
        l = getLongValue("timeToStartVote");
        return l;
    }


    @Nullable public Long getTimetolive() {
        return getLongValue("timetolive");
    }


    @Nullable public int getTotalUnread() {
        // getIntValue never returns null, so this unboxing cannot throw. An absent count reads as
        // -1.
        return getIntValue("totalUnread");
    }

    @Nullable public String getTransID() {
        String cmdId = null;
        Object o = map.get("transID");

        if (o != null) {
            cmdId = (String) o;
        }

        return cmdId;
    }

    @Nullable public Integer getType(){
        // Reads type through getIntValue. setType stores a String, and a String reads back here as
        // -1.
        return getIntValue("type");
    }

    @Nullable
    public int getUnreadCount() {
        return getIntValue("unreadCount");
    }

    @Nullable
    public Long getUpdateTime() {
        return getLongValue("updateTime");
    }

    @Nullable
    public String getUpdateUserID() {
        Object o = map.get("updateUserID");
        return (String) o;
    }

    /*** @return @hide */
    @Nullable
    public Integer getUserAttr() {
        return getIntValue("userAttr");
    }

    @Nullable
    public String getUserID() {
        // A direct cast gives null when absent and throws ClassCastException for a value that is
        // not a String.
        return (String) map.get("userID");
    }

    @Nullable
    public List<String> getUserIDList() {
        // Reads users as a list of ID strings, while getUsers reads the same key as a list of
        // maps. Both casts are unchecked, so a mismatch shows only as ClassCastException once an
        // element is used.
        return (List<String>) map.get("users");
    }


    @Nullable public Integer getUserSetting() {
        return getIntValue("userSetting");
    }

    @Nullable
    public List<Map<String,Object>> getUsers() {
        return (List<Map<String, Object>>) map.get("users");
    }


    @Nullable
    public List<Map<String,Object>> getVotes() {
        Object o  = map.get("votes");
        return (List<Map<String, Object>>) o;
    }

    @Nullable
    public Integer getVotingTimes() {
        Integer i;
        i = getIntValue("votingTimes");
        return i;
    }

    @Nullable
    public Boolean isChNickname() {
        return getBooleanValue("isChNickname");
    }

    @Nullable public Boolean isChProfileImage() {
        return getBooleanValue("isChProfileImage");
    }

    public Boolean isLiveMode(){
        // Not annotated, but it can return null like the other Boolean getters. setLiveMode writes
        // the same isLiveMode key, so the pair round-trips.
        return getBooleanValue("isLiveMode");
    }

    @Nullable
    public Boolean isOpen() {
        return getBooleanValue("isOpen");
    }

    @Nullable
    public Boolean isReSearchAllCP() {
        return getBooleanValue("reSearchAllCP");
    }

    @Nullable
    public Boolean isRead() {
        return getBooleanValue("isRead");
    }


    @Nullable
    public Boolean isShowVoter() {
        Boolean b;
        b = getBooleanValue("showVoter");
        return b;
    }

    @Nullable
    public Boolean isShowVotingResult() {
        Boolean b;
        b = getBooleanValue("showVotingResult");
        return b;
    }

    @Nullable
    public Boolean isUpdateVotingResult() {
        Boolean b;
        b = getBooleanValue("updateVotingResult");
        return b;
    }

    @Nullable
    public Boolean isValid() {
        return getBooleanValue("valid");
    }


    @NonNull
    public IM20JsonMapping removeExtInfoReply(){
        // Clears the reply key that both setExtInfoReply and setReply write, so whichever kind of
        // reply is stored is removed.
        map.remove("reply");

        return this;
    }

    /** @hide */
    @NonNull
    public IM20JsonMapping setActive(@NonNull Boolean isActive) {
        // Written under isActive. No getter in this class reads that key, so it only shows up in
        // toJson output.
        map.put("isActive", isActive);

        return this;
    }



    /**
     * setAffID(int affID)
     * 設定自已/他人於群組中的身份
     * @param affID
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setAffID(int affID) {
        map.put("affID", affID);

        return this;
    }

    /***
     * set affiliation ID
     *
     * @param affiliationID
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setAffiliationID(int affiliationID) {
        map.put("affiliationID", affiliationID);

        return this;
    }


    @NonNull
    public IM20JsonMapping setAfterN(int afterN) {
        // Autoboxed to an Integer, which getAfterN returns unchanged.
        map.put("afterN", afterN);
        return this;
    }

    /**
     * @hide
     * @param agree
     * @return
     */
    @NonNull
    public IM20JsonMapping setAgree(int agree) {
        map.put("agree", agree);
        return this;
    }



    /** @hide */
    @NonNull
    public IM20JsonMapping setAscSort(boolean ascSort) {
        // Boxed to a Boolean. No getter in this class reads ascSort, so it matters only for the
        // serialized output.
        map.put("ascSort", ascSort);
        return this;
    }

    /**
     *
     * @hide
     * @param count
     * @return
     */
    @NonNull
    public IM20JsonMapping setBatchCount(int count) {
        map.put("batchCount", count);
        return this;
    }



    @NonNull
    public IM20JsonMapping setCanSendMsg(@NonNull boolean value) {
        // Stored under canSendMsg, a key that canSendMessage does not read.
        map.put("canSendMsg", value);
        return this;
    }

    @NonNull
    public IM20JsonMapping setChID(@NonNull String chID) {
        // While the default ConcurrentHashMap is in use, a null chID makes this put throw
        // NullPointerException.
        map.put("chID", chID);
        return this;
    }


    /**
     * @hide
     * @param chIDs
     * @return
     */
    @NonNull
    public IM20JsonMapping setChIDs(@NonNull List<String> chIDs) {
        map.put("chIDs", chIDs);
        return this;
    }

    @NonNull
    public IM20JsonMapping setChType(@Nullable String chType) {
        // A null type is ignored, not removed. Any earlier chType, including a Set from the other
        // overload, stays in place.
        if (chType != null) {
            map.put("chType", chType);
        }

        return this;
    }

    /***
     * 設定 群組清單
     * @param channels
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setChannels(@NonNull List<Map<String,Object>> channels) {
        map.put("channels", channels);
        return this;
    }


    /**
     * @hide
     * @param childMessages
     * @return
     */
    @NonNull
    public IM20JsonMapping setChildMessages(@NonNull List<Map<String, Object>> childMessages) {
        map.put("childMessages", childMessages);
        return this;
    }



    @NonNull
    public IM20JsonMapping setCorpID(@NonNull String corpID) {
        map.put("corpID", corpID);
        return this;
    }


    /**
     * @hide
     * @param count
     * @return
     */
    @NonNull public IM20JsonMapping setCount(int count) {
        // Writes the same count key that getCount reads, boxed to an Integer.
        map.put("count", count);
        return this;
    }



    /**
     * @hide
     * @param customizeBits
     * @return
     */
    @NonNull
    public IM20JsonMapping setCustomizeBits(@NonNull int customizeBits) {
        // Boxed to an Integer, which getCustomizeBits unboxes back to an int.
        map.put("customizeBits", customizeBits);
        return this;
    }

    @NonNull
    public IM20JsonMapping setErrorDescript(@NonNull String errorDescript) {
        map.put("errorDescript", errorDescript);
        return this;
    }

    @NonNull
    public IM20JsonMapping setExtInfo(@NonNull String extInfo) {
        map.put("extInfo", extInfo);
        return this;
    }


    @NonNull
    public IM20JsonMapping setExtInfoReply(@NonNull String extInfo) {
        // Writes a String under reply, replacing any JuikerReplyModel from setReply.
        // getExtInfoReply then reads it back, and getReply returns null.
        map.put("reply", extInfo);
        return this;
    }

    /**
     * @hide
     * @param filename
     * @return
     */
    @NonNull public IM20JsonMapping setFilename(@NonNull String filename) {
        map.put("filename", filename);
        return this;
    }




    /**
     * 設定 群組ID
     * @param groupID
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setGroupID(@NonNull String groupID) {
        map.put("groupID", groupID);
        return this;
    }

    /**
     * 設定 是否靜音廣播群組
     *
     * @param isMute
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setIsMute(@NonNull Boolean isMute) {
        map.put("isMute", isMute);
        return this;
    }


    @NonNull
    public IM20JsonMapping setLastMsgTime(long lastMsgTime) {
        // Boxed to a Long, which getLongValue accepts directly, so getLastMsgTime returns the same
        // value.
        map.put("lastMsgTime", lastMsgTime);
        return this;
    }




    @NonNull
    public IM20JsonMapping setLastReadTime(long lastReadTime) {
        map.put("lastReadTime", lastReadTime);
        return this;
    }


    @NonNull
    public IM20JsonMapping setLastSendTime(@NonNull Long lastSendTime) {
        // No getter in this class reads lastSendTime. A null Long makes the put throw
        // NullPointerException on the default map.
        map.put("lastSendTime", lastSendTime);
        return this;
    }


    /**
     * set last update time
     * @param lastUpdateTime
     * @return
     */
    @NonNull
    public IM20JsonMapping setLastUpdateTime(long lastUpdateTime) {
        map.put("lastUpdateTime", lastUpdateTime);
        return this;
    }

    /**
     * set last update user id
     * @param lastUserID
     * @return
     */
    public IM20JsonMapping setLastUserID(String lastUserID) {
        // Unlike most setters, this one has no annotations and no null check. A null lastUserID
        // throws NullPointerException on the default map.
        map.put("lastUserID", lastUserID);
        return this;
    }

    public IM20JsonMapping setLiveMode(boolean isLiveMode){
        // Writes the isLiveMode key that isLiveMode reads.
        map.put("isLiveMode",isLiveMode);
        return this;
    }

    /***
     * 設定 標記後要討論的群組
     * @param markChID
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setMarkChID(@NonNull String markChID) {
        map.put("markChID", markChID);
        return this;
    }

    /***
     * 設定 標記後要傳的訊息
     * @param markMsgID
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setMarkMsgID(@NonNull String markMsgID) {
        map.put("markMsgID", markMsgID);
        return this;
    }

    /***
     * 設定 標記後廣播訊息的時間
     * @param markTS
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setMarkTS(@NonNull Long markTS) {
        // getMarkTS reads the same key back as a Long through getLongValue.
        map.put("markTS", markTS);
        return this;
    }

    /**
     * 設定 對象
     * @param memberUserID
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setMemberUserID(@NonNull String memberUserID) {
        map.put("memberUserID", memberUserID);
        return this;
    }



    /**
     * @hide
     * @param members
     * @return
     */
    @NonNull public IM20JsonMapping setMembers(@NonNull Set<String> members) {
        // Stored as a Set, so getMembers returns it, while getMemberList, which reads the same key
        // as a List, throws ClassCastException.
        map.put("members", members);
        return this;
    }

    /***
     * 設定 Memo
     *
     * @param memo
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setMemo(@NonNull String memo) {
        map.put("memo", memo);
        return this;
    }


    @NonNull
    public IM20JsonMapping setMessages(@NonNull List<Map<String, Object>> messages) {
        // Shares the messages key with setRequestMessages, so whichever call comes last wins.
        map.put("messages", messages);
        return this;
    }

    /***
     * 設定 "族群名稱", "花言花語", "美食情報" ,etc.<br>
     *
     * @param category
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setMsgCategory(@NonNull String category) {
        map.put("msgCategory", category);
        return this;
    }

    /***
     * 設定 MsgContent
     *  0. category = 族群討論</p>
     *  1. content = "討論魚菜共生的技巧"</p>
     * @param msgContent
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setMsgContent(@NonNull String msgContent) {
        map.put("msgContent", msgContent);
        return this;
    }

    /***
     * 設定 msgID<br>
     *
     * @param msgID
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setMsgID(@NonNull String msgID) {
        map.put("msgID", msgID);
        return this;
    }


    @NonNull public IM20JsonMapping setMsgIDs(@NonNull List<String> msgIDs) {
        map.put("msgIDs", msgIDs);
        return this;
    }

    /**
     * 發送訊息的型態
     * @param msgType
     * @return
     */
    @NonNull public IM20JsonMapping setMsgType(int msgType) {
        map.put("msgType", msgType);
        return this;
    }


    @NonNull
    public IM20JsonMapping setNickname(@NonNull String nickname) {
        map.put("nickname", nickname);
        return this;
    }

    /***
     * 設定 options
     *
     * @param options
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setOptions(@NonNull List<Map<String,Object>> options) {
        map.put("options", options);
        return this;
    }

    /***
     * 投票收集到的訊息
     * @param msgIDs
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setOptionsMsgIDs(@NonNull List<String> msgIDs) {
        // Written under optionMsgIDs, a key separate from the msgIDs key used by setMsgIDs.
        map.put("optionMsgIDs", msgIDs);
        return this;
    }

    /***
     * 設定 Parent message ID
     * @param parentMsgID
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setParentMsgID(@NonNull String parentMsgID) {
        map.put("parentMsgID", parentMsgID);
        return this;
    }

    /***
     * 電話簿的電話號碼清單
     * @param phones
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setPhoneNumbers(@NonNull Set<String> phones) {
        map.put("phoneNumbers", phones);
        return this;
    }


        /**
     * 設定 profile ID
     *
     * @param profileID
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setProfileID(@NonNull String profileID) {
        map.put("profileID", profileID);
        return this;
    }

    /**
     * 設定 profile image ID
     * @param profileImageID
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setProfileImageID(@NonNull String profileImageID) {
        map.put("profileImageID", profileImageID);
        return this;
    }


    @NonNull
    public IM20JsonMapping setReadOrUnread(int readOrUnread) {
        map.put("readOrUnread", readOrUnread);
        return this;
    }

    @NonNull
    public IM20JsonMapping setReply(@NonNull JuikerReplyModel reply) {
        // Stores the model object itself under reply. toJson then relies on the mapper being able
        // to serialize JuikerReplyModel, and a failure there makes toJson return an empty string.
        map.put("reply", reply);
        return this;

    }

    /**
     *
     * @hide
     * @param messages
     * @return
     */
    @NonNull public IM20JsonMapping setRequestMessages(@NonNull List<JuikerRequestMsgModel> messages) {
        // The elements are JuikerRequestMsgModel objects. getMessages casts the same key to a list
        // of maps without checking, so using one of these elements as a map there throws
        // ClassCastException.
        map.put("messages", messages);
        return this;
    }

    /**
     * 設定 returnCode
     * @hide
     * @param returnCode
     * @return
     */
    @NonNull public IM20JsonMapping setReturnCode(int returnCode) {
        map.put("returnCode", returnCode);
        return this;
    }

    /**
     * 設定 ring tone ID
     * @param ringToneID
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setRingToneID(@NonNull String ringToneID) {
        map.put("ringToneID", ringToneID);
        return this;
    }


    /**
     * 設定 群組身份
     * @param roleID
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setRoleID(int roleID) {
        map.put("roleID", roleID);
        return this;
    }


    /** @hide */
    @NonNull
    public IM20JsonMapping setShowVoter(@NonNull Boolean showVoter) {
        map.put("showVoter", showVoter);
        return this;
    }

    /** @hide */
    @NonNull public IM20JsonMapping setShowVotingResult(@NonNull Boolean showVotingResult) {
        map.put("showVotingResult", showVotingResult);
        return this;
    }

    /**
     * 設定是否為「Do Not Disturb！」
     *
     * @param silentMode boolean
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setSilentMode(@NonNull Boolean silentMode) {
        map.put("silentMode", silentMode);
        return this;
    }

    /** @hide */
    @NonNull public IM20JsonMapping setSortBy(int sortBy) {
        map.put("sortBy", sortBy);
        return this;
    }

    /** @hide */
    @NonNull public IM20JsonMapping setSortOrder(int sortOrder) {
        map.put("sortOrder", sortOrder);
        return this;
    }


    /***
     * 設定 Subject
     *
     * @param subject
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setSubject(@NonNull String subject) {
        map.put("subject", subject);
        return this;
    }




    @NonNull public IM20JsonMapping setTimeToCloseVote(long timeToCloseVote) {
        // Boxed to a Long, so getTimeToCloseVote reads it back directly.
        map.put("timeToCloseVote", timeToCloseVote);
        return this;
    }

    /**
     * 設定訊息送出時間
     * @param timeToSend
     * @return
     */
    @NonNull public IM20JsonMapping setTimeToSend(@NonNull Long timeToSend) {
        map.put("timeToSend", timeToSend);
        return this;
    }

    @NonNull public IM20JsonMapping setTimeToStartVote(long timeToStartVote) {
        map.put("timeToStartVote", timeToStartVote);
        return this;
    }


    @NonNull public IM20JsonMapping setTotalUnread(int totalUnread) {
        map.put("totalUnread", totalUnread);
        return this;
    }

    /**
     * set type
     * @param type
     * @return
     */
    @NonNull public IM20JsonMapping setType(@NonNull String type) {
        // Stores the String as given. getType reads this key through getIntValue, which returns -1
        // for a String.
        map.put("type", type);
        return this;
    }


    @NonNull
    public IM20JsonMapping setUnread(int unread) {
        map.put("unread", unread);
        return this;
    }

    /*** @hide */
    @NonNull public IM20JsonMapping setUpdateVotingResult(@NonNull Boolean includeVoter) {
        map.put("updateVotingResult", includeVoter);
        return this;
    }

    /**
     * set user attribute
     * @hide
     * @param userAttr
     * @return
     */
    @NonNull
    public IM20JsonMapping setUserAttr(int userAttr) {
        map.put("userAttr", userAttr);
        return this;
    }

    @NonNull
    public IM20JsonMapping setUserAttrBit(int attr) {
        map.put("setUserAttrBit", attr);
        return this;
    }

    /***
     * 設定 被對方訂閱者ID
     * @param userID
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setUserID(@NonNull String userID) {
        map.put("userID", userID);
        return this;
    }

    /***
     * 設定 加入群組的成員名單
     * @param users
     * @return {@link IM20JsonMapping}
     */
    @NonNull public IM20JsonMapping setUserIDs(@NonNull Set<String> users) {
        // Written under userIDs. getUserIDList and getUsers read the key users, so they do not see
        // this set.
        map.put("userIDs", users);
        return this;
    }


    /**
     *
     *
     * @hide
     * @param memberSet
     *          {@link JuikerMemberModel}
     */
    @NonNull public IM20JsonMapping setUserObject(@NonNull Set<JuikerMemberModel> memberSet) {
        // The model objects are kept as they are and turned into JSON only when toJson runs the
        // mapper over the map.
        map.put("userObjects", memberSet);
        return this;
    }

    /** @hide */
    @NonNull public IM20JsonMapping setUserSetting(int userSetting) {
        map.put("userSetting", userSetting);
        return this;
    }

    /**
     *
     * @hide
     * @param msgID
     * @return
     */
    @NonNull public IM20JsonMapping setVotingMsgID(@NonNull String msgID) {
        map.put("votingMsgID", msgID);
        return this;
    }

    @NonNull public IM20JsonMapping setVotingTimes(int votingTimes) {
        map.put("votingTimes", votingTimes);
        return this;
    }



    /** @hide */
    @NonNull public IM20JsonMapping setWithMembers(@NonNull Boolean withMembers) {
        map.put("withMembers", withMembers);
        return this;
    }



    /**
     * Fetches the shared mapper from JuikerWebApi on every call and ignores the mapper field. A
     * map holding only msgID "m1" gives {"msgID":"m1"}. An empty map and a failed serialization
     * both give an empty string, so callers cannot tell them apart; on failure only the stack
     * trace is printed.
     */
    public String toJson() {
        ObjectMapper mapper = JuikerWebApi.getInstance().getMapper();
        try {
            // An empty map gives an empty string, not "{}".
            if(map.isEmpty()){
                return "";
            } else {
                return mapper.writeValueAsString(map);
            }
        }catch (JsonProcessingException e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * setChType(Set<String> chTypes)
     * @param chTypes
     * @return {@link IM20JsonMapping}
     */
    @NonNull
    public IM20JsonMapping setChType(@Nullable Set<String> chTypes){
        // Stores the Set under chType, and toJson writes it as a JSON array. getChType casts to
        // String and throws ClassCastException while a set is stored. A null set is ignored rather
        // than removing the key.
        if (chTypes != null) {
            map.put("chType", chTypes);
        }
        return this;
    }

    /**
     * setMsgID(List<String> msgIDs)
     * @param msgIDs
     * @return
     */
    @NonNull
    public IM20JsonMapping setMsgID(@NonNull List<String> msgIDs) {
        // Stores a list under the same msgID key the String overload writes. getMsgID then throws
        // ClassCastException until a String replaces it.
        map.put("msgID", msgIDs);
        return this;
    }

    /**
     * Adopts the given map by reference, so later changes through either side are shared. That
     * map's own null handling and thread behavior replace the ConcurrentHashMap's. A null argument
     * keeps the empty default.
     */
    public IM20JsonMapping(@Nullable Map<String,Object> map) {
         if(map != null){
             this.map = map;
         }
    }

    /**
     * Parses a JSON object into the map with the shared Jackson mapper. Null or empty input
     * returns early, keeping the empty default map and leaving the mapper field unset.
     */
    public IM20JsonMapping(String json) {
        if(Guava.Strings.isNullOrEmpty(json)) {
            return;
        }

        // A malformed text or a top level that is not an object raises an IOException subclass,
        // which is swallowed. The empty default map remains, so bad input looks the same as an
        // empty message.
        try {
            mapper = JuikerWebApi.getInstance().getMapper();
           // The raw Map.class target makes nested JSON objects Maps and arrays Lists, which is
           // what the list and map getters cast to. Integer literals arrive as Integer or Long
           // depending on size, and decimals arrive as Double.
           Map<String, Object>  resultMap = mapper.readValue(json, Map.class);
            // A JSON text of null makes readValue return null; this check then keeps the empty
            // default map.
            if( resultMap != null){
                this.map = resultMap;
            }

        } catch (IOException e) {
        }

    }

    /**
     * Starts from the empty ConcurrentHashMap, for building an outgoing request through the
     * setters.
     */
    public IM20JsonMapping(){}

}
