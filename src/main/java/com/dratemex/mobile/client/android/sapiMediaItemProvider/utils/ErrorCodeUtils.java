package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ErrorCodeUtils {

    /**
     * Single video request.
     */
    public static final String SUBCATEGORY_SINGLE_VID_DECODE_FAILED = "20";
    public static final String SUBCATEGORY_SINGLE_VID_NO_RESULT = "21";
    public static final String SUBCATEGORY_SINGLE_VID_PARSE_FAILED = "22";

    /**
     * Source-only retention: the annotation is gone from compiled classes and offers no runtime
     * check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Subcategory {
    }

    /**
     * Constructs the class name + error message.
     *
     * @param error generated error instance.
     * @return constructed error string with class name and message.
     */
    public static String createErrorString(Error error) {
        // A null message appears as the text "null", e.g. "OutOfMemoryError: null".
        return error.getClass().getSimpleName() + ": " + error.getMessage();
    }

    /**
     * Constructs the class name + error message.
     *
     * @param throwable generated throwable instance.
     * @return constructed error string with class name and message.
     */
    public static String createErrorString(Throwable throwable) {
        return throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
    }
}
