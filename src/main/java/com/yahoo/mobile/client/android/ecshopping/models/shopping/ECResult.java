/*
 * Status result model: a response with code 200 is mapped whole onto message and error. Any other
 * response yields a result holding only the first entry of the first error array, or null. isOk
 * reports success only when message is exactly OK.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.Iterator;

public class ECResult extends GsonDataModel {

    public static ECResult DEFAULT_ERROR = new ECResult();

    @SerializedName(value = "message", alternate = "Message")
    public String message;

    public Error error;

    public static class Error extends GsonDataModel {

        @SerializedName(value = "message", alternate = "Message")
        public String message;

        public int code;

        public String data;
    }

    /**
     * Case-sensitive: a message of ok or null counts as not OK.
     */
    public boolean isOk() {
        return "OK".equals(message);
    }

    public static ECResult parse(String json) {
        try {
            JsonObject results = getResults(json);

            if (checkNull(results, "results")) {
                return null;
            }
            // A missing code or any value other than 200 takes the error path.
            if (results.has("code")
                    && results.get("code").getAsJsonPrimitive().getAsInt() == 200) {
                return parse(results.toString(), ECResult.class);
            } else {
                try {
                    JsonObject errorJSON = results.get("error").getAsJsonObject();
                    if (errorJSON != null) {
                        // Only the first key of the error object is read, and only element 0 of
                        // its array. A non-array value, an empty array, an empty error object or a
                        // missing error key all give null.
                        Iterator<String> keys = errorJSON.keySet().iterator();
                        if (keys.hasNext()) {
                            String key = keys.next();
                            if (errorJSON.get(key).isJsonArray()) {
                                JsonArray errorArray = errorJSON.get(key).getAsJsonArray();
                                ECResult result = new ECResult();
                                result.error = parse(errorArray.get(0).toString(), Error.class);
                                return result;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
