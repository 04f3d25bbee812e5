/*
 * Turns an OkHttp response into its body string, and a plain string map into an OkHttp Headers
 * object. Both helpers are static and share no state.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtil {
	public static String getResponseBody(Response response) {
		String responseString = null;
		try {
			ResponseBody responseBody = response.body();
            // string() reads and closes the body, so it can be read only once per response.
            responseString = responseBody.string();
		} catch (IOException e) {
			// After an IOException the result stays null and is still returned, so callers must
			// check for null.
			YLog.e("videoadsdk_", "YHttpHandler" +
							":getResponseBody: Received an IOException and entity is null, while " +
							"trying to parse the http response. Giving up!",
					Constants.LogSensitivity.YAHOO_SENSITIVE, e);
		}
		YLog.d("videoadsdk_", responseString,
				Constants.LogSensitivity.YAHOO_SENSITIVE);
		return responseString;
	}

	public static Headers toHeaders(Map<String, String> headerMap) {
		return toHeaders(headerMap, false);
	}

	public static Headers toHeaders(Map<String, String> headerMap, boolean needsLogging) {
		Headers.Builder builder = new Headers.Builder();
		// A null map gives an empty Headers object, not null.
		if (headerMap == null)
			return builder.build();

		for (Map.Entry<String, String> entry : headerMap.entrySet()) {
			String k = entry.getKey();
			String v = entry.getValue();
			builder.add(entry.getKey(), entry.getValue());

			if (needsLogging) {
				YLog.d("videoadsdk_",
						"YHttpHandler" + ":doGet: Http Get Header : " + k + " -> " + v,
						Constants.LogSensitivity.YAHOO_SENSITIVE);

			}
		}
		return builder.build();
	}
}
