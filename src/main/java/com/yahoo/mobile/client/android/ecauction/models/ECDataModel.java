/*
 * Base class for JSON models, with static helpers that unwrap a query, results, result envelope
 * and deserialize it through one shared Jackson mapper that ignores unknown properties. A timeout
 * is detected from the query's diagnostics warning text and stored on the model. Parsing helpers
 * report failure by returning null and printing the stack trace instead of throwing. YqlParser
 * binds a target class and an optional key for repeated parsing, and toString writes the instance
 * back as pretty-printed JSON.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ECDataModel {

    private static final String TAG_DATAMODEL = "ec_datamodel";

    /**
     * Shared by every subclass; the static block below turns off failure on unknown properties, so
     * extra server fields do not break deserialization.
     */
    protected static final ObjectMapper MAPPER = new ObjectMapper(new JsonFactory());

    static {
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static boolean checkNull(JSONObject data, String name) {
        return checkNull(data, name, false);
    }

    /**
     * Only data decides the result: true exactly when it is null. The name is used only to build a
     * message.
     */
    public static boolean checkNull(JSONObject data, String name, boolean sendFAException) {
        if (data == null) {
            if (name != null){
                String logString = "data is null:" + name;
            }
            return true;
        }
        return false;
    }

    public static boolean checkNull(JSONArray data, String name) {
        return checkNull(data, name, false);
    }

    public static boolean checkNull(JSONArray data, String name, boolean sendFAException) {
        if (data == null) {
            if (name != null){
                String logString = "data is null:" + name;
            }
            return true;
        }
        return false;
    }

    @JsonIgnore
    protected boolean isBackendTimeout;

    @JsonIgnore
    protected static boolean isBackendTimeout(String result) {
        if (TextUtils.isEmpty(result)) return false;

        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject query = jObj.optJSONObject("query");
            JSONObject diagnostics = query.optJSONObject("diagnostics");
            String warming = diagnostics.optString("warning");
            return warming.toLowerCase(Locale.US).contains("timeout");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null for empty input or an IOException, which includes Jackson's parse and mapping
     * exceptions.
     */
    public static <T extends ECDataModel> T parseArgument(String argument, Class<T> clazz) {
        if (TextUtils.isEmpty(argument)) return null;

        T newObj = null;

        try {
            newObj = MAPPER.readValue(argument, clazz);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return newObj;
    }

    /**
     * Every exception stays inside this method, so diagnostics content never changes what
     * parseResult returns.
     */
    private static void parseDiagnostics(JSONObject query){
        if (query == null) return;
        JSONObject diagnostics = query.optJSONObject("diagnostics");
        if (diagnostics == null) return;
        try {
            String userTime = "diagnostics user-time:" + diagnostics.getString("user-time");
            String serviceTime = "diagnostics service-time:" + diagnostics.getString("service-time");
            JSONObject diagnosticsUrl = diagnostics.optJSONObject("url");
            if (diagnosticsUrl != null) {
                String urlContent = "url content:" + diagnosticsUrl.getString("content");
            }
            JSONArray diagnosticsUrlArray = diagnostics.optJSONArray("url");
            if (diagnosticsUrlArray != null) {
                String urlsLength = "urls length:" + diagnosticsUrlArray.length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For {"query":{"results":{"result":{...}}}} returns the inner result. If results has no
     * result object, results itself is returned. Null is returned when query or results is missing
     * or the text is not JSON.
     */
    public static JSONObject parseResult(String result) {
        if (TextUtils.isEmpty(result)) return null;

        JSONObject data = null;

        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject query = jObj.optJSONObject("query");
            if (checkNull(query, "query")) return null;
            parseDiagnostics(query);
            data = query.optJSONObject("results");
            if (checkNull(data, "results"))
                return null;
            JSONObject result_data = data.optJSONObject("result");
            if (checkNull(result_data, "result")) {
                return data;
            }
            return result_data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T extends ECDataModel> T parseResultAndClass(String result, Class<T> clazz) {
        return parseResultAndClass(result, clazz, false);
    }

    /**
     * With checkBackendTimeout set, a model is returned even when the envelope is unusable: it
     * falls back to a default instance and carries the timeout flag. Null is returned only if that
     * instantiation fails.
     */
    public static <T extends ECDataModel> T parseResultAndClass(String result, Class<T> clazz,
                                                                boolean checkBackendTimeout) {
        if (TextUtils.isEmpty(result)) return null;

        T newObj = null;

        JSONObject jObj = parseResult(result);
        if (checkBackendTimeout) {
            if (jObj != null) {
                newObj = parseArgument(jObj.toString(), clazz);
            }
            if (newObj == null) {
                try {
                    // Needs an accessible no-argument constructor on clazz; otherwise an exception
                    // is printed and newObj stays null.
                    newObj = clazz.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            if(newObj != null) newObj.setBackendTimeout(isBackendTimeout(result));

            return newObj;
        } else {
            if (jObj == null) {
                return null;
            }
            return parseArgument(jObj.toString(), clazz);
        }
    }

    /**
     * Expects query.results.results to be an array; unlike parseResult, there is no fallback to
     * the outer object.
     */
    public static JSONArray parseResultsArray(String result) {
        if (TextUtils.isEmpty(result)) return null;

        JSONObject data;

        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject query = jObj.optJSONObject("query");
            if (checkNull(query, "query")) return null;
            parseDiagnostics(query);
            data = query.optJSONObject("results");
            if (checkNull(data, "results"))
                return null;
            JSONArray result_data = data.optJSONArray("results");
            if (checkNull(result_data, "results"))
                return null;
            return result_data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return the isBackendTimeout
     */
    @JsonIgnore
    public boolean isBackendTimeout() {
        return isBackendTimeout;
    }

    /**
     * @param isBackendTimeout the isBackendTimeout to set
     */
    @JsonIgnore
    public void setBackendTimeout(boolean isBackendTimeout) {
        this.isBackendTimeout = isBackendTimeout;
    }

    //Helper method for making sure we return a clean json string
    @Override
    public String toString()
    {
        // Uses a fresh mapper rather than MAPPER. Any serialization exception makes this method
        // return null, and the @JsonIgnore timeout flag never appears in the output.
        String jsonString;

        ObjectMapper mapper = new ObjectMapper();
        ObjectWriter writer = mapper.writer().withDefaultPrettyPrinter();
        try {
            jsonString = writer.writeValueAsString(this);
        } catch (JsonGenerationException e) {
            jsonString = null;
            e.printStackTrace();
        } catch (JsonMappingException e) {
            jsonString = null;
            e.printStackTrace();
        } catch (IOException e) {
            jsonString = null;
            e.printStackTrace();
        } catch (Exception e) {
            jsonString = null;
            e.printStackTrace();
        }

        return jsonString;
    }

    /**
     * With no key, parsing follows parseResultAndClass; with a key, only that member of the
     * unwrapped object is deserialized.
     */
    public static class YqlParser<T extends ECDataModel> {

        @NonNull
        private final Class<T> tClass;
        @Nullable
        private String parseKey;

        public YqlParser(@NonNull Class<T> tClass) {
            this.tClass = tClass;
        }

        public YqlParser(@NonNull Class<T> tClass, @Nullable String parseKey) {
            this.tClass = tClass;
            this.parseKey = parseKey;
        }

        /**
         * Reads the "error" member of the unwrapped result as a list; it stays null when the
         * envelope or the key is missing.
         */
        public List<ECError> parseErrorList(String result) {
            List<ECError> errorList = null;

            try {
                errorList = MAPPER.readValue(ECDataModel.parseResult(result).get("error")
                        .toString(), new TypeReference<ArrayList<ECError>>(){});
            } catch (Exception e) {
                // ignored, no error list available
            }
            return errorList;
        }

        /**
         * An empty key counts as none; a key such as "shoppingCart" parses the same way
         * ECCartCount.parseString does.
         */
        public T parseResult(String result) {
            if (TextUtils.isEmpty(parseKey)) {
                return parseResultAndClass(result, tClass);
            }
            T data = null;
            try {
                data = ECDataModel.parseArgument(ECDataModel.parseResult(result)
                        .get(parseKey).toString(), tClass);
            } catch (Exception e) {
                // ignored, returns null
            }
            return data;
        }
    }
}
