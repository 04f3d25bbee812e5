/*
 * Lets an auto-parcel class carry an org.json JSONObject by writing its string form; a null object
 * is written as "{}", and text that fails to parse reads back as null.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.autoparcel;

import android.os.Parcel;

import com.ryanharter.auto.value.parcel.TypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONTypeAdapter implements TypeAdapter<JSONObject> {
    @Override
    public JSONObject fromParcel(Parcel parcel) {
        try {
            return new JSONObject(parcel.readString());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void toParcel(JSONObject jsonObject, Parcel parcel) {
        parcel.writeString((jsonObject == null) ? "{}" : jsonObject.toString());
    }
}
