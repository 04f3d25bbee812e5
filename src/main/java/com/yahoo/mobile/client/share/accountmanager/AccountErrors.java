/*
 * Turns the numeric error codes raised by the account network layer into single codes and then
 * into user-facing text. mapErrorCode folds an HTTP status plus sub code into one code, and
 * getErrorMessage looks that code up, using string resources for most cases and fixed English text
 * for a few.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.libs.account.R;

import java.net.HttpURLConnection;

public class AccountErrors {

    /**
     * Map compound error codes in to a single error code
     */
    public static int mapErrorCode(int errorCode, int subCode) {

        // Only status 500 is split by sub code; 2306 and 2308 pass through unchanged, and every
        // other status, such as 401 or 404, collapses to the generic 2200.
        switch (errorCode) {
            case HttpURLConnection.HTTP_INTERNAL_ERROR:        /*500 (0x1f4)*/
                // These sub codes match the ones AccountNetworkAPI.execute passes with a 500: 2
                // for timeouts and 4 for airplane mode. Sub code 3, which execute uses for a
                // missing connection, reaches the default and yields 2300.
                switch (subCode) {
                    case 2:
                        // network timeout
                        return 2302;
                    case 4:
                        // airplane mode
                        return 2301;
                    case 5:
                        // network authentication required
                        return 2303;
                    case 6:
                        // network unreachable
                        return 2304;
                    default:
                        // no internet connection
                        return 2300;
                }
            case 2306:
            case 2308:
                return errorCode;
            default:
                return 2200;
        }
    }

    /**
     * Returns an empty string when the context, its application context or its resources are null;
     * otherwise every code yields some text, because unknown codes fall to the default branch.
     */
    public static String getErrorMessage(Context context, int errorSyncCode) {

        String errorMessage = "";

        if (context == null) {
            return errorMessage;
        }

        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return errorMessage;
        }

        Resources resources = appContext.getResources();
        if (resources == null) {
            return "";
        }

        // Each code that mapErrorCode can produce (2200, 2300 to 2304, 2306, 2308) has a case
        // here, so a 500 with sub code 4 becomes 2301 and then the airplane mode message.
        switch (errorSyncCode) {
            case 100:
            case 200:
                errorMessage = context.getString(R.string.account_login_session_expired);
                break;
            case 1242:
                errorMessage = context.getString(R.string.account_login_session_expired);
                break;
            // These few cases return fixed English text instead of localized resources.
            case 2201:
                errorMessage = "Invalid uid error";
                break;

            case 2202:
                errorMessage = context.getString(R.string.account_unable_to_add_account);
                break;

            case 5556:
                errorMessage = "No credentials found corresponding to email address";
                break;
            case 5557:
                errorMessage = "Email address invalid format";
                break;
            case 5558:
                errorMessage = "Email address is empty or null";
                break;

            case 1212:
            case 1235:
                errorMessage = context.getString(R.string.account_login_invalid_uid_or_password_error);
                break;
            case 1219:
                errorMessage = context.getString(R.string.account_login_invalid_challenge_error);
                break;
            case 1241:
                errorMessage = context.getString(R.string.account_login_second_challenge_no_attempts);
                break;
            case 1213:
                errorMessage = context.getString(R.string.account_login_acct_antibot_state_error);
                break;
            case 1214:
            case 1221:
                errorMessage = context.getString(R.string.account_login_acct_antibot_state_max_retries_error);
                break;
            case 1236:
                errorMessage = context.getString(R.string.account_login_too_many_failed_attempts);
                break;
            case 1218:
                errorMessage = context.getString(R.string.account_login_acct_locked_state_error);
                break;
            case 1238:
                errorMessage = context.getString(R.string.account_login_user_below_13_yrs_error);
                break;
            case 2500:
                errorMessage = context.getString(R.string.account_info_forbidden);
                break;

            case 2200:
                //A generic HTTP error with no specific HTTP code behavior
                errorMessage = context.getString(R.string.account_login_transport_error);
                break;

            case 2300:
                errorMessage = context.getString(R.string.account_no_internet_connection);
                break;

            case 2301:
                errorMessage = context.getString(R.string.account_login_airplane_mode);
                break;

            case 2302:
                errorMessage = context.getString(R.string.account_network_timeout);
                break;

            // 2303, from a 500 with sub code 5, and 2306, from an unverified SSL peer, share the
            // same message.
            case 2303:
            case 2306:
                errorMessage = context.getString(R.string.account_network_authentication_required);
                break;

            case 2304:
                errorMessage = context.getString(R.string.account_network_unreachable);
                break;

            case 2308:
                errorMessage = context.getString(R.string.account_error_check_date_time);
                break;

            // The code itself is formatted into the message as a string, so an unlisted code such
            // as 9999 shows up as "9999" in the text.
            default:
                //Unknown error
                errorMessage = context.getString(R.string.account_login_default_error, String.valueOf(errorSyncCode));
                break;
        }
        return errorMessage;
    }
}
