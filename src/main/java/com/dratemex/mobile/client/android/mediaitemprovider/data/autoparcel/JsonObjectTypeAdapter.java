/*
 * Same string round trip as the org.json adapter, but for a Gson JsonObject: null is written as
 * "{}", and reading parses the stored string with Gson.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.autoparcel;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ryanharter.auto.value.parcel.TypeAdapter;

public class JsonObjectTypeAdapter implements TypeAdapter<JsonObject> {
    Gson gson = new Gson();

    @Override
    public JsonObject fromParcel(Parcel parcel) {
        return gson.fromJson(parcel.readString(), JsonObject.class);
    }

    @Override
    public void toParcel(JsonObject jsonObject, Parcel parcel) {
        parcel.writeString((jsonObject == null) ? "{}" : jsonObject.toString());
    }
}
