package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.renderscript.RenderScript;

/**
 * Keeps one RenderScript context for the app, made on first use and kept alive after that.
 */
public final class RenderScriptUtil {

    private static RenderScriptUtil instance;

    private final RenderScript renderScript;

    private RenderScriptUtil(Context context) {
        renderScript = RenderScript.create(context);
    }

    public static synchronized RenderScriptUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RenderScriptUtil(context.getApplicationContext());
        }
        return instance;
    }

    public RenderScript getRenderScript() {
        return renderScript;
    }
}
