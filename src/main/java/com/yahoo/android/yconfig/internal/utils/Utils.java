/*
 * Provides stateless helpers for the config client: building Cookie headers from a CookieStore,
 * reading app name and version, extracting an id from a cookie string, checking connectivity,
 * hashing text to SHA-1 hex, and checking time windows. recordCookieHeader and
 * getRecordedCookieHeader share one private SharedPreferences file under the key "cookieHeader",
 * so a header written by one is what the other returns. Most helpers turn null, empty or failing
 * input into an empty string or false instead of throwing.
 */
package com.yahoo.android.yconfig.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Utils {
	/** An array of hex digits */
	static char[] hexDigits = {
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};

	/**
	 * Both cookie-header accessors go through this method, so they always share the same private
	 * preferences file.
	 */
	private static SharedPreferences getCookiePreferences(Context context) {
		return context.getSharedPreferences("yconfig_cookie_header", Context.MODE_PRIVATE);
	}

	/**
	 * The counter puts the delimiter only between elements. For example, ["a","b"] with ';' gives
	 * "a;b", and an empty collection gives "".
	 */
	private static String join(Collection<?> s, char delimiter) {
		StringBuilder builder = new StringBuilder("");
		int cnt = 0;
		int size = s.size();
		for (Object it : s) {
			builder.append(it.toString());
			cnt++;
			if (cnt < size) {
				builder.append(delimiter);
			}
		}
		return builder.toString();
	}

	/**
	 * The pairs are collected in a HashSet, so duplicate name=value pairs collapse to one. The
	 * output order follows hash iteration, not the store's order. A null store gives "".
	 */
	public static String generateCookieHeader(CookieStore cookieStore) {
		if (cookieStore == null)
			return "";
		Set<String> cookieSet = new HashSet<String>();
		List<HttpCookie> cookies = cookieStore.getCookies();
		for (HttpCookie cookie : cookies) {
			cookieSet.add(cookie.getName() + "=" + cookie.getValue());
		}

		return join(cookieSet, ';');
	}

	/**
	 *
	 * Generate HTTP Cookie object.
	 */
	public static HttpCookie generateHTTPCookieObject(
			String key,
			String value,
			String domain,
			boolean isHttpOnly,
			long maxAge) {
		HttpCookie localCookie = new HttpCookie(key, value);
		localCookie.setDomain(domain);
		localCookie.setPath("/");
		// The isHttpOnly argument is what sets the Secure attribute. The path "/" makes the cookie
		// apply to every path on its domain.
		localCookie.setSecure(isHttpOnly);
		localCookie.setMaxAge(maxAge);
		return localCookie;
	}

	/**
	 *
	 * Generate sorted cookieheader from CookieStore
	 */
	public static String generateSortedCookieHeader(CookieStore cookieStore, Uri callingContext) {
		// A missing store, URI or host gives an empty header rather than an exception.
		if (cookieStore == null || callingContext == null || callingContext.getHost() == null) return "";
		List<String> cookieStringList = new ArrayList<String>();
		// for non-yahoo.com hosts we are putting B cookie inside the normal cookie as BX (instead of B)
		List<HttpCookie> plainBCookies = cookieStore.getCookies();
		for (HttpCookie cookie : plainBCookies) {
			// This scans every stored cookie, whatever its domain. For a host such as
			// "api.example.org", a stored B=xyz becomes "BX=xyz".
			if (cookie.getName().equalsIgnoreCase("B") && !callingContext.getHost().contains(Constants.DOMAIN_YAHOO)) {
				cookieStringList.add("BX=" + cookie.getValue());
			}
		}

		// Only cookies the store matches to this URI are added under their own names. On a
		// matching host, B arrives here as "B=...".
		List<HttpCookie> cookies = cookieStore.get(URI.create(callingContext.toString()));
		for (HttpCookie cookie : cookies) {
			cookieStringList.add(cookie.getName() + "=" + cookie.getValue());
		}

		// Sorting makes the header independent of store order. Uppercase sorts before lowercase,
		// so "BX=1" comes before "a=2".
		Collections.sort(cookieStringList);
		return join(cookieStringList, ';');
	}

	public static String[] getAppInfo(Context context) {
		String[] appInfo = new String[2];

		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			/* get app name */
			int id	= packageInfo.applicationInfo.labelRes;
			// A labelRes of 0 means there is no string resource, so the plain label is used. If
			// that label is null, the NullPointerException is caught below.
			if (id == 0)
				appInfo[0] = packageInfo.applicationInfo.nonLocalizedLabel.toString();
			else
				appInfo[0] = context.getString(id);

			/* get app version */
			appInfo[1] = packageInfo.versionName;
		} catch (Exception ex) {
			// On any exception both entries are reset to "", so a partly filled name is not
			// returned.
			appInfo[0] = "";
			appInfo[1] = "";
		}

		return appInfo;
	}

	/**
	 * @param context
	 * @return cookieHeader or empty string
	 */
	public static String getRecordedCookieHeader(Context context) {
		SharedPreferences sp = getCookiePreferences(context);

		return (sp != null) ? sp.getString("cookieHeader", "") : "";
	}

	public static String getYUID(String cookieHeader) {

		if (isEmpty(cookieHeader)) {
			return "";
		}

		String yuid = "";
		// The cookie text is split on '&' and the text after "l=" or "L=" is kept. The last match
		// wins: "a=1&l=abc&L=xyz" gives "xyz".
		String[] sections = cookieHeader.split("&");

		for (String section : sections) {
			if (section.startsWith("l=") || section.startsWith("L=")) {
				if (section.length() >= 2) {
					yuid = section.substring(2);
				}
			}
		}

		return yuid;
	}

	public static boolean isEmpty(String s) {
		return (s == null || s.equals(""));
	}

	public static boolean isNetworkReachable(Context context) {
		// check if the network is up
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) {
			return false;
		}

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns false when there is no active network or the active one is not connected.
		return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();

	}

	public static void recordCookieHeader(String cookieHeader, Context context) {
		SharedPreferences sp = getCookiePreferences(context);

		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so getRecordedCookieHeader sees the new value immediately.
		sp.edit().putString("cookieHeader", cookieHeader).apply();
	}

	/**
	 *
	 * Convert a string to sha1 hex decimal
	 */
	public static String toSHA1(String in) {
		if (in == null || in.length() == 0) {
			return "";
		}

		MessageDigest md;

		try {
			// If the digest algorithm or encoding is unavailable, the method returns "" rather
			// than throwing.
			md = MessageDigest.getInstance("SHA-1");
			byte[] bytes = in.getBytes("UTF-8");
			md.update(bytes, 0, bytes.length);
		} catch (Exception e) {
			return "";
		}

		byte[] digest = md.digest();

		StringBuilder hex = new StringBuilder();

		// Create Hex String
		for (byte b : digest) {
			// Each byte gives two hex chars, high nibble first. The & 0x0f masks off the sign
			// extension: byte -1 shifted right gives -1, and masking yields 15, so the byte prints
			// as "ff". A 20-byte digest gives 40 chars.
			hex.append(hexDigits[(b >> 4) & 0x0f]);
			hex.append(hexDigits[b & 0x0f]);
		}

		return hex.toString();
	}

	public static boolean isScheduleValid(long startTime, long endTime) {
		// Both times must be positive and the end strictly later. (100, 100) is false, and (0, 50)
		// is false.
		return startTime > 0 && endTime > 0 && endTime > startTime;
	}

	public static boolean isTimeValid(long startTime, long now, long endTime) {
		return now >= 0 && now >= startTime && now >= endTime;
	}
}
