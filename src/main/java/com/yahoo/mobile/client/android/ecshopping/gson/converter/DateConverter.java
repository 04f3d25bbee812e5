/*
 * Gson adapter for Date that reads either a number timestamp or a timestamp string, and writes a
 * string in the yyyy-MM-dd'T'HH:mm:ss.SSSZ pattern. String input first passes through regex
 * fix-ups inside a SimpleDateFormat subclass, so several time-zone spellings all reach that single
 * pattern.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateConverter implements JsonDeserializer<Date>, JsonSerializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Date date = null;
        // Anything other than a primitive leaves the result null, and so does any string that
        // fails to parse; the ParseException is printed, not rethrown.
        if (json != null && json.isJsonPrimitive()) {
            try {
                JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
                if (jsonPrimitive.isNumber()) {
                    long val = jsonPrimitive.getAsLong();
                    // Numbers below the threshold are taken as seconds and scaled to milliseconds,
                    // so 1600000000 becomes 1600000000000; larger numbers are used as milliseconds
                    // unchanged.
                    long millis = val < 757378087000L ? val * 1000 : val;
                    date = new Date(millis);
                } else {
                    String datetime = jsonPrimitive.getAsString();
                    // A fresh formatter is built per call, so no SimpleDateFormat instance is
                    // shared between threads.
                    date = new DefaultDateFormatter().parse(datetime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        String dateStr = new DefaultDateFormatter().format(src);
        return new JsonPrimitive(dateStr);
    }

    private static class DefaultDateFormatter extends SimpleDateFormat {
        static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

        private String getFixedInputDateString(String aDateString) {
            if (aDateString != null) {
                // The four replacements run in order, and each relies on the one before. A
                // trailing Z or z becomes +0000, +08:00 becomes +0800, and a bare +08 becomes
                // +0800. Only then does a seconds field followed directly by a four-digit offset
                // gain .000, so ...T10:20:30Z ends as ...T10:20:30.000+0000.
                return aDateString.replaceAll("[zZ]\\z",  "+0000")
                        .replaceAll("([+-]\\d{2}):(\\d{2})\\z", "$1$2")
                        .replaceAll("([+-]\\d{2})\\z",  "$100")
                        .replaceAll("(:\\d{1,2})([+-]\\d{4})\\z",  "$1.000$2");
            } else {
                return aDateString;
            }
        }

        /**
         * Every parse entry point is overridden, so input goes through the same fix-ups whichever
         * method the caller uses.
         */
        @Override
        public Date parse(String aDateString) throws ParseException {
            return super.parse(getFixedInputDateString(aDateString));
        }

        @Override
        public Object parseObject(String aDateString, ParsePosition pos) {
            return super.parseObject(getFixedInputDateString(aDateString), pos);
        }

        @Override
        public Date parse(String aDateString, ParsePosition pos) {
            return super.parse(getFixedInputDateString(aDateString), pos);
        }

        @Override
        public Object parseObject(String aDateString) throws ParseException {
            return super.parseObject(getFixedInputDateString(aDateString));
        }

        public DefaultDateFormatter() {
            super(DefaultDateFormatter.DATE_FORMAT, Locale.TAIWAN);
        }
    }

}
