/*
 * Collects serialized events into a JSONArray and records a marker keyed by the first event's
 * millisecond timestamp in a SharedPreferences file named from the package name. setContext must
 * be called first so the shared editor exists; otherwise the marker writes fail inside their try
 * blocks and are skipped. cleanup removes the marker for this buffer's first event.
 */
package com.yahoo.uda.yi13n.internal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

public class I13NEventBuffer {

    /**
     * Zero means no event has been added yet; addEvent sets it from the first event's timestamp.
     */
    protected long mFistEventTimeStamp = 0;

    protected JSONArray mEventArray;
    /**
     * Static, so every buffer writes its markers to the same preferences file.
     */
    private static SharedPreferences.Editor prefsEditor;
    private static String auditName = "";

    protected static Context sContext;

    public I13NEventBuffer() {
        mEventArray = new JSONArray();
    }

    private void saveFirstEventMarker() {
        try {
            prefsEditor.putBoolean(new Long(mFistEventTimeStamp).toString(), true);
            prefsEditor.apply();
        } catch (Exception e) {

        }
    }

    public static void setContext(Context context) {
        sContext = context;
        auditName = Utils.getPackageName(sContext) + "I13NEVENTAUDIT";
        try {
            prefsEditor = context.getApplicationContext().getSharedPreferences(auditName, Context.MODE_PRIVATE).edit();
        } catch (Exception e) {

        }

    }

    public void addEvent(Event event) {
        // A first event whose timestamp is itself 0 leaves this at 0, so the next event would be
        // treated as first again.
        if (mFistEventTimeStamp == 0) {
            mFistEventTimeStamp = event.getTimeStampMillis();
            saveFirstEventMarker();
        }
        mEventArray.put(event.toJSONObject());
    }

    public void cleanup() {
        // Remove first event marker
        try {
            prefsEditor.remove(new Long(mFistEventTimeStamp).toString());
            prefsEditor.apply();
        } catch (Exception e) {

        }
    }

    public int length() {
        // The array may be null when the buffer was built with the JSONArray constructor.
        if (mEventArray == null) return 0;
        return mEventArray.length();
    }

    /**
     * Leaves the first-event timestamp at 0, so cleanup on such a buffer removes the key "0".
     */
    public I13NEventBuffer(JSONArray eventArray) {
        this.mEventArray = eventArray;
    }

    public JSONArray getEventArray() {
        return mEventArray;
    }

    public long getFirstEventTimeStamp() {
        return mFistEventTimeStamp;
    }
}
