package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.uda.yi13n.q;
import com.yahoo.uda.yi13n.r;

import java.net.HttpCookie;

/**
 * Utility to work with the "bcookie". Provides methods to fetch bcookie and
 * query whether bcookie exists in the device.
 *
 */
public class YIDCookie {

    /**
     * Name of the cookie this utility handles; it is public and not final, so any caller can
     * reassign it.
     */
    public static String cookieName = "bcookie";

    /**
     * Returns the bcookie for the device.
     *
     * @return bcookie string of the device.
     */
    public static String getBcookie() {
        return q.b().i();
    }

    /**
     * Returns the bcookie for the device as a HttpCookie object.
     *
     * @return bcookie of the device as a HttpCookie.
     */
    public static HttpCookie getBcookieCookie() {
        return q.b().j();
    }

    /**
     * Fetches the bcookie.
     * 
     * @param callback - Callback method triggered when the bcookie is fetched
     */
    public static void fetchBcookie(final SnoopyGetBcookieCallBack callback) {
        // The registered listener gets the bcookie string and an error from q; only the string
        // reaches the caller's callback.
        q.b().a(new q.d_2() {
            @Override
            public void a(String bcookie,r bcookieError) {
                // Stays null when q reports no error; any error value not listed below maps to
                // SNOOPY_ERR_UNKNOWN_YI13N_ERROR.
                YSNSnoopyError snoopyError = null;
                if (bcookieError != null) {
                    switch (bcookieError) {
                        case ERR_BC_INVALID_FORMAT:
                            snoopyError = YSNSnoopyError.SNOOPY_ERR_BC_INVALID_FORMAT;
                            break;
                        case ERR_BC_MATCH_NOTFOUND:
                            snoopyError = YSNSnoopyError.SNOOPY_ERR_BC_MATCH_NOTFOUND;
                            break;
                        case ERR_BC_NOT_AVAILABLE:
                            snoopyError = YSNSnoopyError.SNOOPY_ERR_BC_NOT_AVAILABLE;
                            break;
                        case ERR_NETWORK:
                            snoopyError = YSNSnoopyError.SNOOPY_ERR_NETWORK;
                            break;
                        case ERR_UNKNOWN:
                            snoopyError = YSNSnoopyError.SNOOPY_ERR_UNKNOWN;
                            break;
                        case ERR_YI13N_NOT_INITIALIZED:
                            snoopyError = YSNSnoopyError.SNOOPY_ERR_YI13N_NOT_INITIALIZED;
                            break;
                        default:
                            snoopyError = YSNSnoopyError.SNOOPY_ERR_UNKNOWN_YI13N_ERROR;
                            break;
                    }
                }
                callback.onBcookieReceived(bcookie);
            }
        });
    }

    /**
     * Set parameter value for the bcookie field.
     *
     * @param field - bcookie field name
     * @param value - bcookie field value
     *
     */
    public static void setBcookieField(String field, String value) {
        q.b().a(field, value);
    }

    /**
     * Interface that has callback method "onBcookieSet"
     *
     */
    public interface SnoopySetBcookieCallback {
        /**
         * Called once setting the bcookie has finished <br>
         *
         * @param error null if successful, non-null if failure.
         */
        public void onBcookieSet(YSNSnoopyError error);
    }

    /**
     * Set bcookie in a single line.
     * - Set locally
     * - Sync to Snoopy if a callback is given and setting succeeded
     *
     * @param bCookie - bcookie to set
     * @param callback - implementation of {@link com.yahoo.mobile.client.android.snoopy.YIDCookie.SnoopySetBcookieCallback}, otherwise pass null
     *
     */
    public static void setBcookie(String bCookie, SnoopySetBcookieCallback callback) {

        // With a null callback, q gets a null listener, so no result is reported and syncCookies
        // is never triggered by this call.
        q.g setBcookieCallBack = null;

        if (callback != null) {
            setBcookieCallBack = new q.g() {
                @Override
                public void a(r COPPAerror) {
                    YSNSnoopyError snoopyError = null;
                    if (COPPAerror != null) {
                        switch (COPPAerror) {
                            case ERR_BC_INVALID_FORMAT:
                                snoopyError = YSNSnoopyError.SNOOPY_ERR_BC_INVALID_FORMAT;
                                break;
                            case ERR_BC_MATCH_NOTFOUND:
                                snoopyError = YSNSnoopyError.SNOOPY_ERR_BC_MATCH_NOTFOUND;
                                break;
                            case ERR_BC_NOT_AVAILABLE:
                                snoopyError = YSNSnoopyError.SNOOPY_ERR_BC_NOT_AVAILABLE;
                                break;
                            case ERR_NETWORK:
                                snoopyError = YSNSnoopyError.SNOOPY_ERR_NETWORK;
                                break;
                            case ERR_UNKNOWN:
                                snoopyError = YSNSnoopyError.SNOOPY_ERR_UNKNOWN;
                                break;
                            case ERR_YI13N_NOT_INITIALIZED:
                                snoopyError = YSNSnoopyError.SNOOPY_ERR_YI13N_NOT_INITIALIZED;
                                break;
                            default:
                                snoopyError = YSNSnoopyError.SNOOPY_ERR_UNKNOWN_YI13N_ERROR;
                                break;
                        }
                    }
                    // The caller is told the result before the cookie sync starts, so the callback
                    // cannot assume the sync has already happened.
                    callback.onBcookieSet(snoopyError);

                    // Sync Cookies if we saved the bcookie successfully.
                    if (COPPAerror == null) {
                        YSNSnoopy.getInstance().syncCookies();
                    }
                }
            };
        }
        q.b().a(bCookie, setBcookieCallBack);
    }

    /**
     * Set the bcookie for the app.
     *
     * @param cookie - bcookie of the device
     */
    public static void saveBcookie(String cookie) {
        // Unlike setBcookie, this syncs every time, with no callback and no check that the save
        // worked.
        q.b().e(cookie);
        // Synchronize cookies
        YSNSnoopy.getInstance().syncCookies();
    }

    /**
     * Get currently saved bcookie for the app.
     *
     * @return bcookie, or null.
     */
    public static String getBcookieValue() {
        return q.b().k();
    }

    /**
     * Interface that has callback method "onBcookieReceived"
     *
     */
    public interface SnoopyGetBcookieCallBack {

        /**
         * Called once the bcookie is returned <br>
         *
         * @param cookie - bcookie of the device
         */
        public void onBcookieReceived(String cookie);
    }

    /**
     * Check if bcookie already exists.
     *
     * @return true if already exists, false otherwise
     */
    public static boolean hasBcookie() {
        return q.b().l();
    }
}
