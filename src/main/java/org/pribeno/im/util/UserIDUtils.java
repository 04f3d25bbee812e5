/*
 * Adds and strips a per-brand user-ID prefix, and rewrites reply data that is embedded in message
 * JSON. The brand comes from JuikerAccount.getBrandID(), and getBrandPrefix maps it to a short
 * prefix. The add path lowercases IDs and prefixes them, one by one, in sets, in member models or
 * in colon-joined channel IDs. handleClearBrandPrefix walks a message map recursively through maps
 * and lists. It removes the prefix from string values, and for any extInfo key it moves parsed
 * reply data into a "reply" entry.
 */
package org.pribeno.im.util;

import android.text.TextUtils;

import com.ixravel.basehttp.JuikerAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pribeno.im.ExtInfoParser;
import org.pribeno.im.IM20JsonMapping;
import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.message.EmptyModel;
import org.pribeno.sdk.message.JuikerMemberModel;
import org.pribeno.sdk.message.JuikerReplyModel;

public class UserIDUtils {
    /**
     * Rebuilds the list element by element: strings lose the prefix, nested lists recurse, and
     * maps are wrapped, cleaned and unwrapped back to plain maps. Any other element is kept as is.
     */
    private List clearBrandPrefixArray(List data, String prefix) {
        List tmpList = new ArrayList();

        for (Object object : data) {
            if (object instanceof String) {
                tmpList.add(clearBrandPrefixWithString((String) object, prefix));
            } else if (object instanceof List) {
                tmpList.add(clearBrandPrefixArray((List) object, prefix));
            } else if (object instanceof Map) {
                IM20JsonMapping json = new IM20JsonMapping((Map)object);
                json = clearBrandPrefixWithData(json, prefix);
                tmpList.add(json.getMap());
            } else {
                tmpList.add(object);
            }
        }
        return tmpList;
    };

    /**
     * Returns null for null input, otherwise a new mapping that wraps the edited copy.
     */
    private IM20JsonMapping clearBrandPrefixWithData(IM20JsonMapping data, String prefix) {
        if (data != null) {
            int msgType = data.getMsgType();
            // Works on a LinkedHashMap copy, so key order is kept and the puts below change only
            // the copy.
            Map map = new LinkedHashMap(data.getMap());
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (key.equals("lastMsgContent")) {
                    // lastMsgContent is left unchanged
                    continue;
                } else if (key.equals("msgContent") && noParseMsgType(msgType)) {
                    // msgContent of these message types is left unchanged
                    continue;
                }

                if (key.equals("extInfo")) {
                    // parse extInfo to replyData format
                    map = formatReplyData(new LinkedHashMap(map), value);
                    // For no-parse types the reply-formatted extInfo is kept, and no prefix is
                    // stripped from it.
                    if (noParseMsgType(msgType)) {
                        continue;
                    }
                }

                if (value instanceof String) {
                    map.put(key, clearBrandPrefixWithString((String) value, prefix));
                } else if (value instanceof Map) {
                    clearBrandPrefixWithData(new IM20JsonMapping((Map) value), prefix);
                } else if (value instanceof List) {
                    map.put(key, clearBrandPrefixArray((List) value, prefix));
                }
            }
            return new IM20JsonMapping(map);
        } else {
            return null;
        }
    }

    private String clearBrandPrefixWithString(String data, String prefix) {
        // replaceAll treats the prefix as a regular expression and removes every match, not only a
        // leading one. For example, "m!bob" with "m!" gives "bob".
        return data.replaceAll(prefix, "");
    }
    /**
     * Same walk as clearBrandPrefixArray, but with reply formatting only; strings are left alone.
     */
    private List clearReplyDataArray(List data) {
        List tmpList = new ArrayList();

        for (Object object : data) {
            if (object instanceof List) {
                tmpList.add(clearReplyDataArray((List) object));
            } else if (object instanceof Map) {
                IM20JsonMapping json = new IM20JsonMapping((Map)object);
                json = formatReplyData(json);
                tmpList.add(json.getMap());
            } else {
                tmpList.add(object);
            }
        }
        return tmpList;
    };

    /**
     * Walks the wrapped map and turns each extInfo string into a "reply" entry. Unlike the prefix
     * path it does no copy first. It returns null for null input.
     */
    private IM20JsonMapping formatReplyData(IM20JsonMapping data) {
        if (data != null) {
            Map map = data.getMap();
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                Object value = entry.getValue();

                if (key.equals("extInfo")) {
                    // parse extInfo to replyData format
                    map = formatReplyData(new LinkedHashMap(map), value);
                }

                if (value instanceof Map) {
                    formatReplyData(new IM20JsonMapping((Map) value));
                } else if (value instanceof List) {
                    map.put(key, clearReplyDataArray((List) value));
                }
            }
            return new IM20JsonMapping(map);
        } else {
            return null;
        }
    }

    public Set<String> addBrandPrefixWithArray(Set<String> relatedMembers) {
        Set newRelatedMembers = new LinkedHashSet();
        // A null or empty input is returned as is, so null stays null rather than becoming an
        // empty set.
        if(relatedMembers == null || relatedMembers.isEmpty()){
            return relatedMembers;
        }

        Iterator it = relatedMembers.iterator();
        while (it.hasNext()) {
            String value = (String) it.next();
            newRelatedMembers.add(addBrandPrefixWithString(value));

        }
        return newRelatedMembers;
    }

    public String addBrandPrefixWithChID(String chId){
        // IDs without a colon are returned untouched, not even lowercased. For example, with brand
        // "ymedia", "Alice:bob" becomes "m!alice:m!bob". Because the parts go through a set,
        // repeated parts collapse: "a:a" becomes "m!a".
        if(chId != null && chId.contains(":")){
            String[] relatedMembersArray = chId.split(":");
            Set<String> relatedMembers = new LinkedHashSet<String>(Arrays.asList(relatedMembersArray));
            if(!relatedMembers.isEmpty()){
                relatedMembers = addBrandPrefixWithArray(relatedMembers);
                chId = TextUtils.join(":", relatedMembers);
            }
        }
        return chId;
    }

    /**
     * Changes each member's userID in place and returns them in a HashSet, so order is lost. Null
     * members are dropped, and a null set gives an empty set.
     */
    public Set<JuikerMemberModel> addBrandPrefixWithMemberArray(Set<JuikerMemberModel> relatedMembers){
        Set<JuikerMemberModel> newRelatedMembers = new HashSet();
        if(relatedMembers == null){
            return newRelatedMembers;
        }
        Iterator it = relatedMembers.iterator();

        while (it.hasNext()) {
            JuikerMemberModel member = (JuikerMemberModel) it.next();
            if(member == null){
                continue;
            }
            member.setUserID(addBrandPrefixWithString(member.getUserID()));
            newRelatedMembers.add(member);
        }
        return newRelatedMembers;
    }

    public String addBrandPrefixWithString(String userID){
        String prefix = getBrandPrefix(JuikerAccount.getBrandID());
        if (!Guava.Strings.isNullOrEmpty(userID)) {
            // The ID is lowercased whether or not the brand has a prefix. The startsWith check
            // runs after lowercasing, so an ID that already has the prefix is not prefixed twice.
            userID = userID.toLowerCase();

            if (!Guava.Strings.isNullOrEmpty(prefix) && !userID.startsWith(prefix)) {
                return prefix + userID;
            }
        }
        return userID;
    }

    /**
     * Any other brand, or a null or empty brand ID, maps to "", which turns off both adding and
     * stripping.
     */
    String getBrandPrefix(String brandID){
        //mapping brand prefix with brandID
        if(!Guava.Strings.isNullOrEmpty(brandID)){
            switch (brandID){
                case "ymedia":
                    return "m!";
                case "ytwstock":
                    return "k!";
                case "yshop":
                    return "s!";
                case "ystore":
                    return "t!";
            }
        }
        return "";
    }

    /**
     * Null or empty channel IDs are skipped, so the result can be shorter than the input and is
     * never null.
     */
    public List<String> addBrandPrefixWithChID(List<String> chIDs) {
        List<String> result = new ArrayList<>();
        if(chIDs == null || chIDs.isEmpty()){
            return result;
        }

        for (String chID : chIDs) {
            if (Guava.Strings.isNullOrEmpty(chID)) continue;
            result.add(addBrandPrefixWithChID(chID));
        }
        return result;
    }

    /**
     * Expects extInfo to be a String. When the parser finds reply data, the reply part is removed
     * from extInfo. "reply" then becomes an EmptyModel if parentMsgID is missing or empty, and
     * otherwise a JuikerReplyModel built from the extracted string. With no reply data the map is
     * returned unchanged and gets no "reply" key.
     */
    private Map<String, Object> formatReplyData(Map<String, Object> map, Object extInfo) {
        String info = (String) extInfo;
        if (Guava.Strings.isNullOrEmpty(info)) {
            return map;
        }
        ExtInfoParser parser = new ExtInfoParser();
        String extInfoStr = parser.getJuikerReplyDatatoString(info);
        if (!Guava.Strings.isNullOrEmpty(extInfoStr)) {

            info = parser.removeJuikerReplyDatatoString(info);

            map.put("extInfo", info);
            if (map.containsKey("parentMsgID")) {
                String parentMsgID = (String) map.get("parentMsgID");
                if (Guava.Strings.isNullOrEmpty(parentMsgID)) {
                    map.put("reply", new EmptyModel());
                } else {

                    IM20JsonMapping extJson = new IM20JsonMapping(extInfoStr);
                    JuikerReplyModel replyModle = new JuikerReplyModel();
                    replyModle = replyModle.initWithMapping(extJson);

                    map.put("reply", replyModle);
                }
            } else {
                map.put("reply", new EmptyModel());
            }
        }
        return map;
    }

    /**
     * A null message is returned as null. Brands without a prefix still get their reply data
     * formatted, while prefixed brands get stripping plus reply formatting in one pass.
     */
    public IM20JsonMapping handleClearBrandPrefix(IM20JsonMapping msg){
        if(msg != null){
            String prefix = getBrandPrefix(JuikerAccount.getBrandID());
            if(!Guava.Strings.isNullOrEmpty(prefix)) {
                msg = clearBrandPrefixWithData(msg, prefix);
            }else{
                msg = formatReplyData(msg);
            }
        }
        return msg;
    }

    // message types whose msgContent is not parsed
    private boolean noParseMsgType(int msgType){
        // True for every type below 1000 except 205, and for 1011, 1103, 3001 and 3002. For
        // example, 999 gives true, 205 gives false and 1000 gives false.
        return (((msgType < 1000) && (msgType != 205)) || (msgType == 1011)
                || (msgType == 1103) || (msgType == 3001) || (msgType == 3002));
    }
}
