/*
 * Holds caller-supplied maps of property values and meta info, plus a log string and an access
 * flag that can only be turned on. Static getters read one key from any property map and convert
 * the value to the type asked for. Every getter returns null when the map is null, the key is
 * missing, or the conversion fails, except getValue, which returns "" instead. A number getter
 * returns the value directly when it is already the boxed type and otherwise parses its
 * toString(). The JSON getters go through Parser.toJSON and then cast the result.
 */
package com.yahoo.android.yconfig.internal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperimentsDataStore {

    public static final int INT_DEFAULT = 0;
    public static final long LONG_DEFAULT = 0L;
    public static final double DOUBLE_DEFAULT = 0.0D;
    public static final float FLOAT_DEFAULT = 0.0F;

    /**
     * The map is kept as given, so clear() also empties the caller's map.
     */
    private final HashMap<PropertyKey, Object> experimentsData;
    private final HashMap<String, String> experimentsMetaInfo;
    /**
     * Starts false. setAccessFlag is the only writer and only sets it to true.
     */
    private boolean accessFlag = false;
    private final String logString;


    public ExperimentsDataStore (HashMap<PropertyKey, Object> experimentsData,HashMap<String, String> experimentsMetaInfo, String logString){
        this.experimentsData = experimentsData;
        this.experimentsMetaInfo = experimentsMetaInfo;
        this.logString = logString;

    }

    /**
     * A stored Boolean is returned as it is. Other values are parsed without regard to case, so
     * "TRUE" gives true, while "yes" or "1" gives false rather than null.
     */
    public static Boolean getBoolean(PropertyKey propertyKey, Map<PropertyKey, Object> dataSource) {

        if (dataSource == null) {
            return null;
        }

        Object value = dataSource.get(propertyKey);

        if (value != null) {
            if (value instanceof Boolean) {
                return (Boolean) value;
            } else {
                try {
                    return Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * For example, a stored Integer 5 is not a Double, so "5" is parsed to 5.0. A value like "abc"
     * gives null.
     */
    public static Double getDouble(PropertyKey propertyKey, Map<PropertyKey, Object> dataSource) {

        if (dataSource == null) {
            return null;
        }

        Object value = dataSource.get(propertyKey);

        if(value != null) {
            if (value instanceof Double) {
                return (Double) value;
            } else {
                try {
                    return Double.parseDouble(value.toString());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        } else {
            return null;
        }

    }

    /**
     * For example, a stored Double 1.5 is parsed from "1.5" into 1.5f.
     */
    public static Float getFloat(PropertyKey propertyKey, Map<PropertyKey, Object> dataSource) {

        if (dataSource == null){
            return null;
        }

        Object value = dataSource.get(propertyKey);

        if(value != null) {
            if (value instanceof Float) {
                return (Float) value;
            } else {
                try {
                    return Float.parseFloat(value.toString());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * For example, a stored Long 7 parses to 7. The text "7.0" or a number outside the int range
     * throws NumberFormatException and gives null.
     */
    public static Integer getInt(PropertyKey propertyKey, Map<PropertyKey, Object> dataSource) {

        if (dataSource == null) {
            return null;
        }

        Object value = dataSource.get(propertyKey);

        if (value != null) {
            if (value instanceof Integer) {
                return (Integer) value;
            } else {
                try {
                    return Integer.parseInt(value.toString());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        } else {
            return null;
        }

    }

    /**
     * A JSONException during conversion leaves json as null, so the result is null. A result that
     * converts to something other than a JSONArray fails the cast and also gives null.
     */
    public static JSONArray getJSONArray(PropertyKey propertyKey, Map<PropertyKey, Object> dataSource) {

        if(dataSource == null) {
            return null;
        }

        Object value = dataSource.get(propertyKey);

        if(value != null) {
            Object json = null;
            try {
                json = Parser.toJSON(value);
            } catch (JSONException e) {
            }

            if(json != null) {
                try {
                    return (JSONArray) json;
                } catch (ClassCastException e) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Works the same way as getJSONArray, but the result must convert to a JSONObject.
     */
    public static JSONObject getJSONObject(PropertyKey propertyKey, Map<PropertyKey, Object> dataSource) {

        if(dataSource == null) {
            return null;
        }

        Object value = dataSource.get(propertyKey);

        if (value != null) {
            Object json = null;
            try {
                json = Parser.toJSON(value);
            } catch (JSONException e) {
            }

            if (json != null) {
                try {
                    return (JSONObject) json;
                } catch (ClassCastException e) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * For example, a stored Integer 3 is parsed from "3" into 3L.
     */
    public static Long getLong(PropertyKey propertyKey, Map<PropertyKey, Object> dataSource) {

        if(dataSource == null) {
            return null;
        }

        Object value = dataSource.get(propertyKey);

        if(value != null) {
            if (value instanceof Long) {
                return (Long) value;
            } else {
                try {
                    return Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns "" for a null map, a missing key or a null value. Anything else becomes its
     * toString(), so an Integer 5 gives "5".
     */
    public static String getValue(PropertyKey propertyKey, Map<PropertyKey, Object> dataSource) {

        if (dataSource == null) {
            return "";
        }

        return dataSource.get(propertyKey) == null ? "" : dataSource.get(propertyKey).toString();

    }

    /**
     * Both maps are cleared in place. The log string and the access flag keep their values.
     */
    public void clear(){
        experimentsData.clear();
        experimentsMetaInfo.clear();
    }

    public boolean getAccessFlag(){
        return accessFlag;
    }

    public HashMap<PropertyKey, Object> getExperimentsData(){
        return experimentsData;
    }

    public HashMap<String, String> getExperimentsMetaInfo(){
        return experimentsMetaInfo;
    }

    public String getLogString(){
        return logString;
    }

    public void setAccessFlag(){
        accessFlag = true;
    }
}
