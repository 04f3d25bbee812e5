/*
 * Reads a session id and its expiry from JSON whose keys contain dots, through a nested wrapper
 * object.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.Date;

public class ECFlashSaleWssid extends GsonDataModel {

    @SerializedName("yahoo.NewWSSID")
    Wssid wssid;

    /**
     * Both getters return null when the wrapper object is absent, so callers only need to check
     * the returned value.
     */
    @Nullable
    public Date getExpiredTime() {
        return wssid != null ? wssid.expiredTime : null;
    }

    @Nullable
    public String getWssid() {
        return wssid != null ? wssid.wssid :null;
    }

    static class Wssid extends GsonDataModel {

        @SerializedName("yahoo.EXP")
        Date expiredTime;

        @SerializedName("yahoo.WSSID")
        String wssid;
    }
}
