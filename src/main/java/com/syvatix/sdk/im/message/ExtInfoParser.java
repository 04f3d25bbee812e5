/*
 * Converts extra-info payloads attached to messages: key=value text into FileModel objects, JSON
 * text into plain maps, and a request's reply message into its extInfo JSON. The two parser
 * methods are static and keep no state. The other two are instance methods reached through
 * getInstance(), whose single instance is created on first use by the holder class.
 * formatReplyDatatoExtInfo changes the request it is given in place and returns that same object.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvatix.sdk.im.LTIMResponse;
import com.syvatix.sdk.utils.DataObjectMapper;
import com.syvatix.sdk.utils.LTLog;
import com.syvatix.sdk.utils.extensions.StringsKt;

import java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.util.Map;

public class ExtInfoParser {

    /**
     * The instance is created when this holder class is first loaded by getInstance(), and JVM
     * class initialization makes that happen once across threads.
     */
    private static class LazyHolder {
        private static final ExtInfoParser instance = new ExtInfoParser();
    }

    public static ExtInfoParser getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Parses "key=value&key=value" text, e.g. "file_name=a.png&amp;file_size=12" gives fileName
     * "a.png" and fileSize 12. Null or empty input returns null. Unknown keys are ignored, and a
     * repeated key keeps its last value. Values must not contain '&' or '='.
     */
    public static FileModel parserFileModel(String data) {
        if (StringsKt.isNullOrEmpty(data)) {
            return null;
        }

        FileModel model = new FileModel();
        if (!StringsKt.isNullOrEmpty(data)) {
            // "&amp;" is turned back into "&" before splitting so escaped separators still divide
            // pairs.
            if (data.contains("&amp;")) {
                data = data.replace("&amp;", "&");
            }
            String[] parameterArray = data.split("&");
            for (String parameterItem: parameterArray) {
                // Limit -1 keeps a trailing empty value, so "file_name=" yields ["file_name", ""]
                // and sets an empty name. A piece without '=' has length 1 and is skipped, and in
                // "a=b=c" only "b" is used.
                String[] keyValue = parameterItem.split("=", -1);
                if (keyValue.length < 2) {
                    continue;
                }
                if (keyValue[0].contentEquals("file_name")) {
                    model.setFileName(keyValue[1]);
                } else if (keyValue[0].contentEquals("remote_path")) {
                    model.setRemotePath(keyValue[1]);
                } else if (keyValue[0].contentEquals("content_type")) {
                    model.setContentType(keyValue[1]);
                } else if (keyValue[0].contentEquals("endpoint_name")) {
                    model.setEndpointName(keyValue[1]);
                } else if (keyValue[0].contentEquals("owner_id")) {
                    model.setOwnerId(keyValue[1]);
                } else if (keyValue[0].contentEquals("owner_domain")) {
                    model.setOwnerDomain(keyValue[1]);
                } else if (keyValue[0].contentEquals("file_size")) {
                    // A value that is not a whole number, such as "file_size=abc", leaves fileSize
                    // at 0.
                    try {
                        model.setFileSize(Long.valueOf(keyValue[1]));
                    } catch (NumberFormatException e) {
                        model.setFileSize(0L);
                    }
                }
            }
        }
        return model;
    }

    /**
     * Returns the JSON object in data as a map. It returns null when data is null or empty, or
     * when parsing fails, and a failure is logged at info level.
     */
    public static Map<String, Object> parserOutsideFileModel(String data) {
        if (StringsKt.isNullOrEmpty(data)) {
            return null;
        }
        try {
            ObjectMapper objectMapper = DataObjectMapper.getInstance();
            Map<String, Object> map = objectMapper.readValue(data, Map.class);
            return map;
        } catch (IOException e) {
            LTLog.i("ExtInfoParser", "not outside data");
        }
        return null;
    }

    /**
     * The cast is unchecked: the caller's T must match what formatData() returns, or a
     * ClassCastException appears where the result is assigned.
     */
    public <T extends LTIMResponse> T formatExtInfoData(LTIMResponse response) {
        return (T) response.formatData();
    }

    /**
     * With a reply message present, its formatString() text is stored under "reply" in the extInfo
     * JSON, replacing any earlier "reply" entry, and replyMessage is cleared so the reply travels
     * only inside extInfo. If extInfo cannot be read or the map cannot be written, the trace is
     * printed and the request comes back with both fields unchanged.
     */
    public SendMessageRequest formatReplyDatatoExtInfo(SendMessageRequest request) {
        if (request == null || request.getReplyMessage() == null) {
            return request;
        }

        try {
            // This empty map is used only when extInfo is null or empty; otherwise the map read
            // from extInfo replaces it.
            Map<String, Object> extMap = new ConcurrentHashMap<>();
            if (!StringsKt.isNullOrEmpty(request.getExtInfo())) {
                ObjectMapper objectMapper = DataObjectMapper.getInstance();
                extMap = objectMapper.readValue(request.getExtInfo(), Map.class);
            }

            extMap.put("reply", request.getReplyMessage().formatString());

            ObjectMapper objectMapper = DataObjectMapper.getInstance();
            String jsonString = objectMapper.writeValueAsString(extMap);

            // extInfo is set before replyMessage is cleared, and an exception in either
            // serialization step skips both, so the reply stays on the request.
            request.setExtInfo(jsonString);
            request.setReplyMessage(null);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return request;
    }
}
