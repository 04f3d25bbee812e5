/*
 * Base for parsers that turn a raw string into a model of type T. Subclasses implement doParse,
 * and callers use parse, which wraps it so that any failure yields null instead of propagating.
 * Exceptions are reported as a visible parse error through the error manager, and out-of-memory
 * errors are logged as handled crashes.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.error.ErrorManager;
import com.yahoo.mobile.client.android.ecstore.error.VisibleException;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import org.json.JSONObject;

public abstract class ECDataModelParser<T> {

    /**
     * Instantiates a new data parser.
     */
    public ECDataModelParser() {
        super();
    }

    /**
     * isNull is true for a missing field as well as for a JSON null, so both cases give null
     * rather than whatever optString would return.
     */
    protected String optString(JSONObject jObject, String field) {
        String result = null;

        if (jObject.isNull(field) == false) {
            result = jObject.optString(field);
        }

        return result;
    }

    /**
     * Parse.
     * 
     * @param rawData
     *            the raw data
     * @return the parsed model, or null on failure
     */
    public T parse(String rawData) {
        T models = null;

        try {
            models = doParse(rawData);
        } catch (Exception e) {
            VisibleException visible = new VisibleException(e, 3, ECStoreApplication
                    .getContext().getString(R.string.sto_error_parse_problem));
            ErrorManager.INSTANCE.broadcastError(visible);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            YCrashManager.logHandledException(e);
        }

        return models;
    }

    protected abstract T doParse(String rawData);

}
