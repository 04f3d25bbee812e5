package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Reads the sign-in settings an app gives in its manifest meta-data.
 */
class UriParamParser {

    private UriParamParser() {}

    /**
     * Whether the account identifiers are handed on with the eSid instead of the elsid; set with
     * the boolean meta-data "phoenix_use_esid", off by default.
     */
    static boolean shouldUseEsid(@NonNull Context context) {
        Bundle metaData = GlobalUtils.ApplicationInfoUtils.getMetaData(context);
        return metaData != null && metaData.getBoolean("phoenix_use_esid", false);
    }
}
