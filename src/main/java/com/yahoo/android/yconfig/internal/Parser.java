/*
 * Converts the JSON payload string into parsed configuration: nested maps, lists and scalars, then
 * experiments, features, variants and per-property ValueQueues. convertJSONPayloadToMap re-reads
 * the whole payload for each top-level section it needs and builds nested maps through the
 * recursive parseJSONReaderObject, parseJSONReaderArray, parseJSONReaderValue and parseJsonScalar
 * group. Every named inner map passes through the ConfigProcessor, and its entries become
 * PropertyKey(mapName, propertyName) values. parsePayload merges the experiments, feature and
 * scheduledUpdate sections into one shared map of ValueQueues. A parallel Gson-stream group
 * (parseGsonObject and its helpers) reads stored JsonElement trees back into maps so
 * convertToPropertyKeyAndValueQueue can rebuild the queues.
 */
package com.yahoo.android.yconfig.internal;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.JsonTreeReader;
import com.yahoo.android.yconfig.internal.featureconfig.ConfigProcessor;
import com.yahoo.android.yconfig.internal.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class parses the JSON payload from the experiment service
 */

public class Parser {

    /**
     * Reads one non-container token. Numbers try Integer, then Long, then Double: "42" becomes
     * Integer 42, "3000000000" overflows int and becomes Long, and "1.5" becomes Double. A JSON
     * null is consumed and returns null. Strings and other tokens come back as strings. An
     * IOException is swallowed, and whatever was assigned before it is returned.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Object parseJsonScalar(JsonReader jsonReader) {
        Object returnedObject = null;
        try {
            JsonToken jsonToken1 = jsonReader.peek();
            if (jsonToken1 == JsonToken.BOOLEAN) {
                returnedObject = jsonReader.nextBoolean();
            } else if (jsonToken1 == JsonToken.NULL) {
                // The null token must still be consumed so the reader moves past it. Otherwise the
                // enclosing object or array loop would see it again.
                jsonReader.nextNull();
            } else if (jsonToken1 == JsonToken.NUMBER) {
                // Try int, then long, then double; keep the raw string if none fits
                String string = jsonReader.nextString();
                // The raw text is assigned first, so it survives as a String if none of the three
                // numeric parses accepts it.
                returnedObject = string;
                try {
                    returnedObject = Integer.parseInt(string);
                } catch (NumberFormatException e) {
                    try {
                        returnedObject = Long.parseLong(string);
                    } catch (NumberFormatException e2) {
                        try {
                            returnedObject = Double.parseDouble(string);
                        } catch (NumberFormatException e3) {
                            // intentionally ignored
                        }
                    }
                }
            } else {
                returnedObject = jsonReader.nextString();
            }
        } catch (IOException e) {
            // intentionally ignored
        }
        return returnedObject;
    }

    /**
     * Converts a millisecond value stored under key into seconds by integer division, so 1500999
     * becomes 1500. A Long is divided directly, and any other non-null value is parsed from its
     * toString form. The result is null when the map is null, the key is absent, or the text is
     * not a valid long.
     */
    private Long getEffectiveDateSeconds(Map<String, Object> map, String key) {
        Long value = null;
        Object o;
        if (map != null) {
            o = map.get(key);
            if (o instanceof Long) {
                value = ((Long) o) / 1000;
            } else if (o != null) {
                try {
                    value = Long.parseLong(o.toString()) / 1000;
                } catch (NumberFormatException e) {
                    value = null;
                }
            } else {
                value = null;
            }
        }

        return value;
    }

    /**
     * Re-reads the whole payload and returns the trimmed string value of the named top-level
     * field. It returns "" when the field is absent and null for a null or empty payload. If the
     * field appears more than once, the last value wins. Every other field is skipped without
     * being parsed.
     */
    private String extractStringField(final String jsonPayLoad, String fieldName,
            StringBuilder changeIndex) throws IOException {
        if (jsonPayLoad == null || jsonPayLoad.length() == 0) {
            return null;
        }
        InputStream in1 = new ByteArrayInputStream(jsonPayLoad.getBytes(Charset.forName("UTF-8")));
        JsonReader reader = new JsonReader(new InputStreamReader(in1));
        // The payload must be a top-level JSON object, because fields are read only at this one
        // level.
        reader.beginObject();
        String retValue = "";
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals(fieldName)) {
                retValue = reader.nextString().trim();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // A close failure is only counted through the error counter, so the value already read is
        // still returned.
        try {
            in1.close();
        } catch (IOException e) {
            ConfigManagerImpl.increaseErrorCounter();
        }

        return retValue;
    }

    /**
     * Build a {@link com.yahoo.android.yconfig.internal.ValueQueue}
     * @param queueMap map containing key value pair for {@link com.yahoo.android.yconfig.internal.ValueQueue}
     * @return a {@link com.yahoo.android.yconfig.internal.ValueQueue} return
     * {@link com.yahoo.android.yconfig.internal.ValueQueue}
     */
    private ValueQueue buildValueQueue(Map<String, Object> queueMap) {
        // Rebuilds a ValueQueue from a map whose keys mirror its serialized field names. mExpValue
        // and mFeatureValue are set directly, and each record in the mQueue list becomes a timed
        // PropertyValue. Unknown keys are ignored.
        ValueQueue valueQueue = new ValueQueue();
        for (Map.Entry<String, Object> queueEntry : queueMap.entrySet()) {
            String key = queueEntry.getKey();

            if ("mExpValue".equals(key)) {
                valueQueue.setExpValue(queueEntry.getValue());
            } else if ("mFeatureValue".equals(key)) {
                valueQueue.setFeatureValue(queueEntry.getValue());
            } else if ("mQueue".equals(key)) {
                // mQueue must hold a list. Entries that are not maps are skipped below.
                List<Object> values = (List<Object>) queueEntry.getValue();
                for (Object value : values) {
                    if (value instanceof Map) {
                        Map<String, Object> valueRecord = (Map<String, Object>) value;
                        Object val = valueRecord.get("mValue");
                        // Stored dates are in milliseconds and are turned into seconds here,
                        // because the PropertyValue constructor multiplies by 1000 again. For
                        // example, 1500999 becomes 1500 and then 1500000, so sub-second precision
                        // is lost.
                        long effectiveStartDate = getEffectiveDateSeconds(valueRecord, "mEffectiveStartDate");
                        long effectiveEndDate = getEffectiveDateSeconds(valueRecord, "mEffectiveEndDate");
                        PropertyValue propertyValue = new PropertyValue(val, effectiveStartDate, effectiveEndDate);
                        valueQueue.insertValue(propertyValue);
                    }
                }
            }
        }
        return valueQueue;
    }

    /**
     * Gson-stream counterpart of parseJSONReaderArray. A null reader gives null. An IOException is
     * logged and ends the loop, so the list holds only the elements read before it.
     */
    private List<Object> parseGsonArray(com.google.gson.stream.JsonReader reader) {
        List<Object> list = null;

        if (reader != null) {
            list = new ArrayList<Object>();
            try {
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(parseGsonValue(reader));
                }

                reader.endArray();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    /**
     * Same int, then long, then double order as parseJsonScalar, but it uses Gson tokens and
     * prints the stack trace of an IOException instead of ignoring it.
     */
    private Object parseGsonScalar(com.google.gson.stream.JsonReader jsonReader) {
        Object returnedObject = null;
        try {
            com.google.gson.stream.JsonToken jsonToken1 = jsonReader.peek();
            if (jsonToken1 == com.google.gson.stream.JsonToken.BOOLEAN) {
                returnedObject = jsonReader.nextBoolean();
            } else if (jsonToken1 == com.google.gson.stream.JsonToken.NULL) {
                jsonReader.nextNull();
            } else if (jsonToken1 == com.google.gson.stream.JsonToken.NUMBER) {
                // Try int, then long, then double; keep the raw string if none fits
                String string = jsonReader.nextString();
                returnedObject = string;
                try {
                    returnedObject = Integer.parseInt(string);
                } catch (NumberFormatException e) {
                    try {
                        returnedObject = Long.parseLong(string);
                    } catch (NumberFormatException e2) {
                        try {
                            returnedObject = Double.parseDouble(string);
                        } catch (NumberFormatException e3) {
                            // intentionally ignored
                        }
                    }
                }
            } else {
                returnedObject = jsonReader.nextString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnedObject;
    }

    /**
     * Apply the config processor to the given map.
     *
     * @param mapName
     * @param map
     * @param configProcessor
     * @return the processed object
     */
    private Object applyProcessor(String mapName, Object map, ConfigProcessor configProcessor) {

        // The processor may return a map, another object or null. Each caller decides what to do
        // with a result that is not a map.
        Object modifiedMap = configProcessor.processConfigObject(mapName, map);

        return modifiedMap;
    }

    /**
     * Recursively converts maps and iterables into JSONObject and JSONArray.
     * Numbers and booleans are copied, anything else becomes its string form.
     *
     * @param inputObject the object to convert
     * @return The converted object
     * @throws org.json.JSONException
     */
    public static Object toJSON(Object inputObject) throws JSONException {
        // Maps become JSONObject with keys taken from toString, and any Iterable becomes
        // JSONArray, converted recursively. Integer, Double, Long and Boolean are boxed again.
        // Every other type, including Float or Short, falls through to its string form, so 1.5f
        // becomes "1.5". The fallback calls toString, so inputObject and every nested value must
        // be non-null.
        Object jsonOutput = null;
        if (inputObject instanceof Map) {
            JSONObject map = new JSONObject();
            for (Object key : ((Map<?, ?>) inputObject).keySet()) {
                map.put(key.toString(), toJSON(((Map<?, ?>) inputObject).get(key)));
            }
            jsonOutput = map;
        } else if (inputObject instanceof Iterable) {
            JSONArray ja = new JSONArray();
            for (Object value : (Iterable<?>) inputObject) {
                ja.put(toJSON(value));
            }
            jsonOutput = ja;
        } else if (inputObject instanceof Integer) {
            jsonOutput = (new Integer(((Integer) inputObject).intValue()));
        } else if (inputObject instanceof Double) {
            jsonOutput = (new Double(((Double) inputObject).doubleValue()));
        } else if (inputObject instanceof Long) {
            jsonOutput = (new Long(((Long) inputObject).longValue()));
        } else if (inputObject instanceof Boolean) {
            jsonOutput = (((new Boolean(((Boolean) inputObject)))));
        } else {
            jsonOutput = inputObject.toString();
        }
        return jsonOutput;
    }

    /**
     * Convert a JSONPayload to a HashMap
     * @param jsonPayload containing all the payload details
     * @param section - The section being looked for
     * @param changeIndex - receives the changeIndex attribute value
     * @return HashMap - A HashMap of the section in the payload
     * @throws java.io.IOException
     */
    protected Map<String, Object> convertJSONPayloadToMap(final String jsonPayload, String section,
            StringBuilder changeIndex) throws IOException {
        // Re-reads the payload from scratch and returns the named top-level section as a nested
        // map, or null when the payload is empty or the section is missing. If changeIndex is
        // supplied, the top-level changeIndex string is appended to it along the way. All other
        // top-level fields are skipped.
        Map<String, Object> hMap = null;
        if (jsonPayload == null || jsonPayload.length() == 0) {
            return hMap;
        }
        InputStream in1 = new ByteArrayInputStream(jsonPayload.getBytes(Charset.forName("UTF-8")));
        // The payload is encoded to UTF-8 bytes here and decoded again by InputStreamReader before
        // JsonReader sees it.
        JsonReader reader = new JsonReader(new InputStreamReader(in1));
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals(section)) {
                hMap = parseJSONReaderObject(reader);
            } else if (name.equals("changeIndex")) {
                if (changeIndex != null) {
                    // The value is read only when there is a builder to receive it. Otherwise it
                    // must be skipped so the reader stays aligned with the next name.
                    String value = reader.nextString();
                    if (value != null) {
                        // The value is appended, not replaced, so a builder reused across several
                        // calls collects the value once per call.
                        changeIndex.append(value);
                    }
                } else {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        try {
            in1.close();
        } catch (IOException e) {
            ConfigManagerImpl.increaseErrorCounter();
        }

        return hMap;
    }

    /**
     * @param remoteConfigStore <property , queue> map
     */
    public HashMap<PropertyKey, ValueQueue> convertToPropertyKeyAndValueQueue(
        HashMap<String, JsonElement> remoteConfigStore) {

        // Each store key is parsed as "domain:key" by PropertyKey.parse. Its JsonElement is then
        // walked with JsonTreeReader as if it were a stream and turned back into a ValueQueue.
        HashMap<PropertyKey, ValueQueue> propertyKeyAndValueQueueHashMap = new HashMap<PropertyKey, ValueQueue>();
        for (Map.Entry<String, JsonElement> remoteConfigEntry : remoteConfigStore.entrySet()) {
            String key = remoteConfigEntry.getKey();
            JsonElement entryValue = remoteConfigEntry.getValue();
            JsonTreeReader reader = new JsonTreeReader(entryValue);
            // The empty default means a read failure still produces an entry, holding an empty
            // ValueQueue, for that key.
            Map<String, Object> queueMap = new HashMap<String, Object>();
            try {
                queueMap = parseGsonObject(reader);
            } catch (IOException e) {
                e.printStackTrace();
            }
            propertyKeyAndValueQueueHashMap.put(PropertyKey.parse(key), buildValueQueue(queueMap));
        }

        return propertyKeyAndValueQueueHashMap;
    }

    /**
     * Treats the whole experiments section as one variant named "default". Its top-level keys act
     * as map names, so {"experiments":{"weather":{"unit":"C"}}} yields PropertyKey(weather, unit)
     * mapped to "C" after processing. It returns an empty map, never null, when there is nothing
     * to parse.
     */
    public Map<PropertyKey, Object> parseDefaultExps(ConfigProcessor configProcessor, String payload,
            StringBuilder changeIndex) throws IOException {
        Map<PropertyKey, Object> properties = new HashMap<PropertyKey, Object>();

        if (payload == null || payload.length() == 0) {
            return properties;
        }

        Map<String, Object> experiments = convertJSONPayloadToMap(payload,
                "experiments", changeIndex);

        if (experiments == null || experiments.size() == 0) {
            return properties;
        }

        Variant variant = parseVariant(configProcessor, "default", experiments);
        properties.putAll(variant.getProperties());

        return properties;
    }

    public Map<PropertyKey, Object> parseDefaultFeatures(ConfigProcessor configProcessor, String payload,
            StringBuilder changeIndex) throws IOException {
        Map<PropertyKey, Object> properties = new HashMap<PropertyKey, Object>();

        if (payload == null || payload.length() == 0) {
            return properties;
        }

        // The section is named "feature", in the singular, here and in the other feature readers.
        Map<String, Object> features = convertJSONPayloadToMap(payload,
                "feature", changeIndex);

        if (features == null || features.isEmpty()) {
            return properties;
        }

        for (Map.Entry<String, Object> entry : features.entrySet()) {
            String mapName = entry.getKey();
            Object map = entry.getValue();

            // Entries that are not maps or are empty are skipped. A processor result that is not a
            // map contributes no properties.
            if (!(map instanceof Map<?, ?>)) {
                continue;
            }

            Map<?, ?> propertyMap = (Map<?, ?>) map;

            if (propertyMap.size() <= 0) {
                continue;
            }

            Object modifiedMap = applyProcessor(mapName, propertyMap, configProcessor);
            if (modifiedMap instanceof Map<?, ?>) {
                for (Map.Entry<?, ?> entryProperty : ((Map<?, ?>) modifiedMap).entrySet()) {
                    // Keys of the processed map must be strings, or this cast throws.
                    String propertyName = (String) entryProperty.getKey();
                    Object propertyValue = entryProperty.getValue();
                    properties.put(new PropertyKey(mapName, propertyName), propertyValue);
                }
            }
        }

        return properties;
    }

    /**
     * Parses the Json of experiments which is supposed to be in the following
     * format.
     * {experiments:{e:assigned:'B',feature:weather,variants:{A:.../null ,B:...}
     * }}
     *
     * @param payload
     * @param changeIndex
     * @throws IOException
     */
    public List<Experiment> parseExperimentsJson(ConfigProcessor configProcessor,
            final String payload, StringBuilder changeIndex) throws IOException {

        // A missing payload returns null. A payload without an experiments section returns an
        // empty list, so callers can tell the two apart.
        if (payload == null || payload.length() == 0) {
            return null;
        }

        List<Experiment> experiments = new ArrayList<Experiment>();

        Map<String, Object> experimentsMap = convertJSONPayloadToMap(payload,
                "experiments", changeIndex);

        if (experimentsMap == null || experimentsMap.size() == 0) {
            return experiments;
        }

        for (Map.Entry<String, Object> experimentEntry : experimentsMap.entrySet()) {
            String eachExperiment = experimentEntry.getKey();
            Object experimentAssignmentObject = experimentEntry.getValue();

            // Only null entries are skipped. A non-null value that is not a map still produces an
            // Experiment, with no variants and the assigned name "".
            if (experimentAssignmentObject == null) {
                continue;
            }

            String identefiedAssignedVariant = "";
            Map<String, Variant> resultVariantsList = new HashMap<String, Variant>();
            Experiment experiment = new Experiment();

            if (experimentAssignmentObject instanceof Map) { // is not null

                Map<?, ?> expMap = (Map<?, ?>) experimentAssignmentObject;
                Object assignedVariant = expMap.get("assigned");
                // When the assigned field is absent this sets the name to null, replacing the ""
                // default. The value must be a string if present.
                identefiedAssignedVariant = (String) assignedVariant;

                // get a map of map for variants
                Object variants = expMap.get("variants");
                if (variants instanceof Map<?, ?>) {
                    Map<?, ?> eachVarianAggregatebyName = (Map<?, ?>) variants;
                    for (Map.Entry<?, ?> variantsEntry : eachVarianAggregatebyName.entrySet()) {
                        String variantName = (String) variantsEntry.getKey();
                        // Each variant is parsed on its own, so the processor sees every map of
                        // every variant, not only the assigned one.
                        Variant v = parseVariant(configProcessor, variantName,
                                variantsEntry.getValue());
                        resultVariantsList.put(variantName, v);
                    }
                }
            }
            experiment.name = eachExperiment;
            experiment.setVariantList(resultVariantsList);
            experiment.setAssignedVariantName(identefiedAssignedVariant);
            experiments.add(experiment);
        }

        return experiments;
    }

    /**
     * Extracts the feature properties from the payload and runs each feature
     * map through the config processor.
     *
     * @param payload
     * @return The JSONObject containing the processed feature properties
     * @throws org.json.JSONException
     * @throws java.io.IOException
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized JSONObject parseFeatureJson(ConfigProcessor configProcessor,
            final String payload) throws IOException, JSONException {
        // Returns null for a null payload, and also when the feature section is missing or empty.
        // An empty string payload takes that path too, because convertJSONPayloadToMap returns
        // null for it.
        if (payload == null) {
            return null;
        }
        JSONObject resultJSON = null;

        /** Map of the feature */
        Map<String, Object> hMap = null;

        hMap = convertJSONPayloadToMap(payload, "feature", null);
        if (hMap == null || hMap.size() == 0) {
            return resultJSON;
        }

        // A null result from the processor keeps the unprocessed map. Any other result is kept
        // as-is, even if it is not a map, and toJSON later turns it into a string or array.
        Map<String, Object> duplicateHM = new HashMap<String, Object>();
        for (Map.Entry<String, Object> switchEntry : hMap.entrySet()) {
            String mapName = switchEntry.getKey();
            Object map = switchEntry.getValue();

            if (map instanceof Map<?, ?>) {
                Map<?, ?> hm = (Map<?, ?>) map;

                if (hm.size() <= 0) {
                    continue;
                }

                Object modifiedMap = applyProcessor(mapName, hm, configProcessor);
                if (modifiedMap != null) {
                    duplicateHM.put(mapName, modifiedMap);
                } else {
                    duplicateHM.put(mapName, hm);
                }
            }
        }
        // duplicateHM was created above, so conversion always runs here. When every entry was
        // skipped, the result is an empty JSONObject rather than null.
        if (duplicateHM != null) {
            resultJSON = (JSONObject) toJSON(duplicateHM);
        }

        return resultJSON;
    }

    /**
     * Only a BEGIN_OBJECT token is consumed. For any other token, including END_OBJECT, an empty
     * map is returned and the reader is not advanced. A JsonElement that is not an object
     * therefore converts to an empty map.
     */
    public Map<String, Object> parseGsonObject(com.google.gson.stream.JsonReader reader)
            throws JsonIOException,
            JsonSyntaxException, IOException {
        Map<String, Object> queueMap = new HashMap<String, Object>();


        com.google.gson.stream.JsonToken nextToken = reader.peek();

        switch (nextToken) {
            case BEGIN_OBJECT:
                queueMap = new HashMap<String, Object>();
                reader.beginObject();

                while (reader.hasNext()) {
                    queueMap.put(reader.nextName(), parseGsonValue(reader));
                }

                reader.endObject();

                break;

            case END_OBJECT:

                break;

            default:
                break;

        }

        return queueMap;
    }

    /**
     * Dispatches on the next token without consuming it. peek sits outside the try, so its
     * IOException reaches the caller. An IOException from parseGsonObject is printed, and the
     * value becomes null.
     */
    public Object parseGsonValue(com.google.gson.stream.JsonReader reader) throws IOException {
        Object result = null;

        com.google.gson.stream.JsonToken nextToken = reader.peek();

        try {
            if (nextToken == com.google.gson.stream.JsonToken.BEGIN_ARRAY) {
                result = parseGsonArray(reader);

            } else if (nextToken == com.google.gson.stream.JsonToken.BEGIN_OBJECT) {
                result = parseGsonObject(reader);
            } else {
                result = parseGsonScalar(reader);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads one JSON array recursively. A null reader gives null. An IOException is printed and
     * ends the loop, keeping the elements already read. Recursion re-enters the same instance
     * monitor, which Java's reentrant locks allow.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized List<Object> parseJSONReaderArray(JsonReader jsonReader) {
        List<Object> list = null;
        if (jsonReader != null) {
            list = new ArrayList<Object>();
            try {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    list.add(parseJSONReaderValue(jsonReader));
                }
                jsonReader.endArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Reads one JSON object recursively into a HashMap, and a later duplicate name overwrites an
     * earlier one. A null reader gives an empty map, unlike the array reader's null. Only
     * UnsupportedEncodingException is caught, so other IOExceptions propagate to the caller.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized Map<String, Object> parseJSONReaderObject(JsonReader jsonReader)
            throws IOException {
        Map<String, Object> hm = new HashMap<String, Object>();
        if (jsonReader != null) {
            try {

                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    hm.put(jsonReader.nextName(), parseJSONReaderValue(jsonReader));
                }
                jsonReader.endObject();
            } catch (UnsupportedEncodingException e) {
                // intentionally ignored
            }
        }
        return hm;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Object parseJSONReaderValue(JsonReader jsonReader) {
        Object result = null;
        if (jsonReader != null) {
            try {
                // peek does not consume the token, so calling it twice inspects the same token.
                if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                    result = parseJSONReaderArray(jsonReader);
                } else if (jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
                    result = parseJSONReaderObject(jsonReader);
                } else {
                    result = parseJsonScalar(jsonReader);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * This method parse all the features, experiments and scheduled updates
     * from the payload
     * @param configProcessor - The processor object for this payload
     * @param payload - The JSON string for this payload
     * @param stringBuilder - receives the change index
     */
    public ParserResult parsePayload(final ConfigProcessor configProcessor, final String payload,
            StringBuilder stringBuilder) throws IOException {

        if (payload == null || payload.length() == 0) {
            return null;
        }
        HashMap<PropertyKey, ValueQueue> propertyValues = new HashMap<PropertyKey, ValueQueue>();
        HashMap<String, String> experimentsMetaInfo = new HashMap<String, String>();
        Set<Long> checkpoints = new HashSet<Long>();
        String logString = "";
        Map<String, Object> experimentsMap = null;
        try {
            // Only this first read receives the builder, so changeIndex is appended once per
            // parse.
            experimentsMap = convertJSONPayloadToMap(payload, "experiments", stringBuilder);
        } catch (Exception e) {
            experimentsMap = null;
        }
        Map<String, Object> featureMap = null;
        try {
            featureMap = convertJSONPayloadToMap(payload, "feature", null);
        } catch (Exception e) {
            featureMap = null;
        }
        Map<String, Object> scheduledMap = null;
        try {
            scheduledMap = convertJSONPayloadToMap(payload, "scheduledUpdate", null);
        } catch (Exception e) {
            scheduledMap = null;
        }

        try {
            // extractStringField returns "" when the field is missing and null for an empty
            // payload. An exception also falls back to "".
            logString = extractStringField(payload, "logString", null);
        } catch (Exception e) {
            logString = "";
        }
        // Parse the experiments and put the values of queues in respective matching keys
        if (experimentsMap != null && !experimentsMap.isEmpty()) {
            for (Map.Entry<String, Object> experimentEntry : experimentsMap.entrySet()) {
                String eachExperiment = experimentEntry.getKey();
                Object experimentAssignmentObject = experimentEntry.getValue();

                if (experimentAssignmentObject == null) {
                    continue;
                }

                if (experimentAssignmentObject instanceof Map<?, ?>) { // is not null

                    Map<?, ?> expMap = (Map<?, ?>) experimentAssignmentObject;
                    Object assignedVariant = expMap.get("assigned");
                    // Experiments without an assigned variant are left out of the meta info. They
                    // still contribute their variant values below.
                    if (assignedVariant != null) {
                        experimentsMetaInfo.put(eachExperiment, (String) assignedVariant);
                    }

                    // get a map of map for variants
                    Object variants = expMap.get("variants");
                    if (variants instanceof Map<?, ?>) {
                        Map<?, ?> eachVarianAggregatebyName = (Map<?, ?>) variants;
                        for (Map.Entry<?, ?> variantsEntry : eachVarianAggregatebyName.entrySet()) {
                            // A failure in one variant skips only that variant. The experiment's
                            // other variants are still merged.
                            try {
                                Variant v = parseVariant(configProcessor,
                                        (String) variantsEntry.getKey(),
                                        variantsEntry.getValue());
                                for (Map.Entry<PropertyKey, Object> vEntry : v
                                        .getProperties()
                                        .entrySet()) {
                                    PropertyKey propertyKey = vEntry.getKey();
                                    Object obj = vEntry.getValue();
                                    // Null values are skipped so that they do not create empty
                                    // queues.
                                    if (obj != null) {
                                        ValueQueue valueQueueAggregated = propertyValues
                                                .get(propertyKey);
                                        if (valueQueueAggregated == null) {
                                            valueQueueAggregated = new ValueQueue();
                                            propertyValues.put(propertyKey,
                                                    valueQueueAggregated);
                                        }
                                        // Every variant of the experiment reaches here, not only
                                        // the assigned one. Their values are passed to setExpValue
                                        // in turn, in the map's iteration order.
                                        valueQueueAggregated.setExpValue(obj);
                                    }
                                }
                            } catch (Exception e) {
                                continue; // skip the experiment
                            }
                        }
                    }
                }
            }
        }

        // Parse the features and put the values of queues in respective matching keys
        if (featureMap != null && featureMap.size() != 0) {
            for (Map.Entry<String, Object> switchEntry : featureMap.entrySet()) {
                // A failure inside one feature map skips only that map.
                try {

                    String mapName = switchEntry.getKey();
                    Object map = switchEntry.getValue();
                    if (map instanceof Map<?, ?>) {
                        Map<?, ?> hm = (Map<?, ?>) map;

                        if (hm.size() <= 0) {
                            continue;
                        }

                        Object modifiedMap = applyProcessor(mapName, hm, configProcessor);
                        if (modifiedMap instanceof Map<?, ?>) {
                            for (Map.Entry<?, ?> entryProperty : ((Map<?, ?>) modifiedMap).entrySet()) {
                                PropertyKey propertyKey = new PropertyKey(mapName,
                                        (String) entryProperty.getKey());
                                Object obj = entryProperty.getValue();
                                if (obj != null) {
                                    ValueQueue valueQueueAggregated = propertyValues
                                            .get(propertyKey);
                                    if (valueQueueAggregated == null) {
                                        valueQueueAggregated = new ValueQueue();
                                        propertyValues.put(propertyKey, valueQueueAggregated);
                                    }
                                    valueQueueAggregated.setFeatureValue(obj);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    continue; // skip the feature
                }
            }
        }

        // Parse the scheduled updates and insert the timed values into the matching queues
        if (scheduledMap != null && scheduledMap.size() != 0) {
            // Only the list stored under the key "1" is read, as in
            // {"scheduledUpdate":{"1":[...]}}. With any other key the version stays 0 and the
            // section is ignored.
            int version = 0;
            if (scheduledMap.containsKey(String.valueOf(1))) {
                version = 1; // Grab the only version that we
                // know of
            }
            if (version > 0) {
                if (scheduledMap.get(String.valueOf(version)) instanceof List<?>) {
                    List<?> scheduledUpdateList = (List<?>) scheduledMap.get(String.valueOf(version));
                    for (Object scheduledUpdateObject : scheduledUpdateList) {
                        try {
                            if (scheduledUpdateObject instanceof Map<?, ?>) {
                                Map<?, ?> schedule = (Map<?, ?>) scheduledUpdateObject;
                                // startDate and endDate must be present and parse as whole
                                // numbers. A missing or malformed date throws and the catch below
                                // skips this schedule.
                                long startDate = Long.parseLong(schedule.get(
                                        "startDate").toString());
                                long endDate = Long.parseLong(schedule.get(
                                        "endDate").toString());
                                // The clock is read in seconds here, which is the unit used for
                                // the schedule dates and the isTimeValid check.
                                long current = System.currentTimeMillis() / 1000;
                                // Schedules that Utils.isScheduleValid rejects are dropped before
                                // any value is inserted, so they add no checkpoints.
                                if (!Utils.isScheduleValid(startDate, endDate)) {
                                    continue;
                                }

                                Object properties = schedule.get("content");
                                boolean propertyValueAdded = false;
                                // "NA" is only the variant's name. Only its properties are used,
                                // keyed by content map name and property name.
                                Variant variant = parseVariant(configProcessor, "NA", properties);
                                for (Map.Entry<PropertyKey, Object> vEntry : variant.getProperties().entrySet()) {
                                    PropertyKey propertyKey = vEntry.getKey();
                                    Object obj = vEntry.getValue();
                                    if (obj != null) {
                                        ValueQueue valueQueueAggregated = propertyValues.get(propertyKey);
                                        if (valueQueueAggregated == null) {
                                            valueQueueAggregated = new ValueQueue();
                                            propertyValues.put(propertyKey, valueQueueAggregated);
                                        }
                                        // PropertyValue multiplies the second-based dates by 1000.
                                        // It sets both dates to -1 when the current time lies
                                        // outside the range.
                                        valueQueueAggregated.insertValue(new PropertyValue(obj, startDate, endDate));
                                        propertyValueAdded = true;
                                    }
                                }
                                // add start and stop to set only if there are content for that check point
                                if (propertyValueAdded && Utils.isTimeValid(startDate, endDate, current)) {
                                    checkpoints.add(startDate);
                                    checkpoints.add(endDate);
                                }
                            }
                        } catch (Exception e) {
                            continue; // skip the scheduled update
                        }
                    }
                }
            }
        }
        return new ParserResult(propertyValues, experimentsMetaInfo, checkpoints, logString);
    }

    /**
     * Builds a variant by running each of its maps through the config processor.
     */
    public Variant parseVariant(ConfigProcessor configProcessor, String aVariantName,
            Object variantValue) {
        // A variant value that is not a map gives an empty variant. Otherwise each named map is
        // processed, and its entries become PropertyKey(mapName, propertyName) values. A processor
        // result that is not a map adds nothing.
        Variant newVariant = new Variant(aVariantName);
        if (variantValue instanceof Map<?, ?>) {
            Map<?, ?> variantMHM = (Map<?, ?>) variantValue;
            for (Map.Entry<?, ?> variantMHMEntry : variantMHM.entrySet()) {
                // Map names and property names must be strings, or these casts throw.
                String mapName = (String) variantMHMEntry.getKey();
                Object propertyListObject = applyProcessor(mapName, variantMHMEntry.getValue(),
                        configProcessor);
                if ((propertyListObject instanceof Map<?, ?>)) {
                    for (Map.Entry<?, ?> thisKeyVal : ((Map<?, ?>) propertyListObject).entrySet()) {
                        String propertyName = (String) thisKeyVal.getKey();
                        Object propertyValue = thisKeyVal.getValue();
                        newVariant.put(new PropertyKey(mapName, propertyName), propertyValue);
                    }
                }
            }
        }

        return newVariant;
    }
}
