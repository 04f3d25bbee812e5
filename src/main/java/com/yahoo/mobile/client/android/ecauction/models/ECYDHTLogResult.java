/*
 * Models a log-write reply made of metadata and a status. parse digs the result object out of the
 * nested Response, Result and result keys before mapping it with MAPPER. isOk reads only the
 * status message.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import org.json.JSONObject;

public class ECYDHTLogResult extends ECDataModel {
    public static class Metadata {
        public String message_id;
        public String seq_id;
        public long modtime;
        public long disk_size;
    }

    public static class Status {
        public int code;
        public String message;
    }

    public Metadata metadata;
    public Status status;

    public boolean isOk() {
        // The match ignores case, so "OK" and "ok" both pass. A missing status or message gives
        // false whatever the code is.
        return status != null && status.message != null && status.message.equalsIgnoreCase("ok");
    }

    public static ECYDHTLogResult parse(String response) {
        ECYDHTLogResult ecResult = null;
        try {
            JSONObject jsonObject = ECDataModel.parseResult(response);
            jsonObject = jsonObject.optJSONObject("Response");
            jsonObject = jsonObject.optJSONObject("Result");
            if (checkNull(jsonObject, "Result")) {
                return null;
            }

            jsonObject = jsonObject.optJSONObject("result");
            if (checkNull(jsonObject, "result")) {
                return null;
            }

            ecResult = MAPPER.readValue(jsonObject.toString(), ECYDHTLogResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ecResult;
    }
}
