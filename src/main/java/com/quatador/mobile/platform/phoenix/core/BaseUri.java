/*
 * Builds query strings and URI builders for requests. addCommonParams and buildQuery put the app
 * id, app version, source, country and language into a caller's map, and encodeQuery URL-encodes
 * the map. buildBaseUri appends the same fields to the held builder, plus a hashed device id, the
 * notification setting and an optional debug bucket from default prefs. buildThemedUri adds the
 * embedded flag and the current theme name. IntlLang derives the country code and language tag
 * from a locale.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationManagerCompat;

import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class BaseUri {
    /**
     * initBuilder, buildThemedUri and buildBaseUri all append to this same builder, so each
     * further call on one instance appends the common parameters again.
     */
    private Uri.Builder mBuilder;

    BaseUri(Uri.Builder builder) {
        mBuilder = builder;
    }

    /**
     * Writes into the caller's map and overwrites any of these keys it already holds.
     */
    static void addCommonParams(Context context, @NonNull Map<String, String> paramMap) {
        paramMap.put("appid", context.getPackageName());
        paramMap.put("appsrcv", getAppVersion2(context));
        paramMap.put("src", "androidphnx");
        paramMap.put("srcv", "8.13.1");

        IntlLang intl = IntlLang.forLocale(Locale.getDefault());
        paramMap.put("intl", intl.getCountry());
        paramMap.put("language", intl.getLanguageTag());
    }

    /**
     * Returns an empty string when the package info can't be read; the error is logged, not
     * thrown.
     */
    static String getAppVersion2(@NonNull Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GlobalUtils.Log.error("BaseUri", "getAppVersion(): Package name not found");
        } catch (Exception e) {
            GlobalUtils.Log.errorWithException("BaseUri", "getAppVersion(): Exception while getting package info", e);
        }
        return "";
    }

    /**
     * url is used as a format string that receives the top-level domain from manifest metadata as
     * its only argument; an empty domain gives an empty string.
     */
    static String formatDomainUrl(Context context, String url) {
        String topLevelDomain = GlobalUtils.ApplicationInfoUtils.getMetaDataString(context, "phoenix_oath_idp_top_level_domain", GlobalUtils.ApplicationInfoUtils.DEFAULT_TOP_LEVEL_DOMAIN);
        if (!Util.isEmpty(topLevelDomain)) {
            return String.format(Locale.US, url, topLevelDomain);
        }
        return "";
    }

    @NonNull
    static String buildQuery(Context context, @NonNull Map<String, String> paramMap) {
        addCommonParams(context, paramMap);
        return encodeQuery(paramMap);
    }

    @NonNull
    static String encodeQuery(@NonNull Map<String, String> paramMap) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> param : paramMap.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().getEncodedQuery();
    }

    Uri.Builder initBuilder(Context context) {
        mBuilder = buildBaseUri(context);
        return mBuilder;
    }

    /**
     * Example: a resolved theme name of device_dark is sent as theme=dark, because substring(7)
     * drops the seven characters of the prefix.
     */
    Uri.Builder buildThemedUri(Context context) {
        mBuilder = buildBaseUri(context);
        mBuilder.appendQueryParameter(".asdk_embedded", "1");

        TypedValue themeName = new TypedValue();
        context.getTheme().resolveAttribute(com.quatador.mobile.platform.phoenix.utils.R.attr.phoenixTheme, themeName, true);
        String theme = String.valueOf(themeName.string);
        if (theme.startsWith("device_")) {
            // send the theme name without its 'device_' prefix
            mBuilder.appendQueryParameter("theme", theme.substring(7));
        } else {
            mBuilder.appendQueryParameter("theme", theme);
        }

        return mBuilder;
    }

    @VisibleForTesting
    Uri.Builder buildBaseUri(Context context) {
        String bucketKey;
        try {
            bucketKey = context.getString(com.quatador.mobile.platform.phoenix.utils.R.string.KEY_DEBUG_BUCKET_OVERRIDE);
        } catch (IndexOutOfBoundsException | Resources.NotFoundException e) {
            EventLogger.getInstance().logMessageEvent("phnx_resource_not_found", "KEY_DEBUG_BUCKET_OVERRIDE not found with id: " + com.quatador.mobile.platform.phoenix.utils.R.string.KEY_DEBUG_BUCKET_OVERRIDE);
            bucketKey = "Bucket key not found";
        }

        // push is 1 when notifications are enabled for the app and 0 otherwise.
        mBuilder
                .appendQueryParameter("appid", context.getPackageName())
                .appendQueryParameter("appsrcv", getAppVersion2(context))
                .appendQueryParameter("src", "androidphnx")
                .appendQueryParameter("srcv", "8.13.1")
                .appendQueryParameter("intl", IntlLang.forLocale(Locale.getDefault()).getCountry())
                .appendQueryParameter("language", IntlLang.forLocale(Locale.getDefault()).getLanguageTag())
                .appendQueryParameter("sdk-device-id", Fnv1aHash.hash(new DeviceIdGenerator().generateDeviceId(context.getApplicationContext())))
                .appendQueryParameter("push", String.valueOf(NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0));

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        String bucket = shared.getString(bucketKey, "");
        // .bucket is added only when default shared prefs hold a non-empty value under the bucket
        // key.
        if (!TextUtils.isEmpty(bucket)) {
            mBuilder.appendQueryParameter(".bucket", bucket);
        }

        return mBuilder;
    }

    /**
     * Immutable pair of a country code and a language tag for one locale.
     */
    static class IntlLang {
        private static Map<String, String> localeOverrides = new HashMap<>();
        private static Map<String, String> languageTagMap = new HashMap<>();
        private String countryCode;
        private String languageTag;

        // intl codes for locales whose code differs from their country
        static {
            // Keys use the language-COUNTRY form; a match replaces the country code that forLocale
            // reports.
            languageTagMap.put("ar-JO", "xa");
            languageTagMap.put("en-GB", "uk");
            languageTagMap.put("en-JO", "xe");
            languageTagMap.put("es-US", "e1");
            languageTagMap.put("fr-CA", "cf");
            languageTagMap.put("ko-KR", "us");
            languageTagMap.put("pt-PT", "xp");
            languageTagMap.put("zh-CN", "us");
        }

        // language tags that differ from the plain language-country form
        static {
            // mapLanguageTag checks these keys and replaces the whole language tag on a match.
            localeOverrides.put("zh-CN", "zh-Hans-CN");
            localeOverrides.put("zh-TW", "zh-Hant-TW");
            localeOverrides.put("zh-HK", "zh-Hant-HK");
        }

        private IntlLang(String countryCode, String languageTag) {
            this.countryCode = countryCode;
            this.languageTag = languageTag;
        }

        /**
         * Rewrites the legacy codes in, iw and ji to id, he and yi; every other code passes
         * through unchanged.
         */
        private static String normalizeLanguage(String language) {
            // Map the deprecated language codes to their current ones
            switch (language) {
                case "in":
                    language = "id";
                    break;
                case "iw":
                    language = "he";
                    break;
                case "ji":
                    language = "yi";
                    break;
            }

            return language;
        }

        /**
         * Starts from us and en-US. Example: fr_CA gives key fr-CA, tag fr-CA and country cf;
         * zh_TW gives tag zh-Hant-TW and country TW, which getCountry lowers to tw; any Arabic
         * locale gets country xa whatever its region. A locale with no country, such as plain en,
         * gives an empty country code and the tag "en-".
         */
        static IntlLang forLocale(Locale locale) {
            String countryCode = "us";
            String languageTag = "en-US";

            if (locale != null) {
                String country = locale.getCountry();
                if (country != null) {
                    countryCode = country;
                }

                String language = locale.getLanguage();

                if (language != null) {
                    language = normalizeLanguage(language);
                }

                if (language != null && country != null) {
                    String intlKey = language.toLowerCase() + "-" + country.toUpperCase();
                    languageTag = mapLanguageTag(intlKey);

                    if (languageTagMap.containsKey(intlKey)) {
                        countryCode = languageTagMap.get(intlKey);
                    }
                }

                if ("ar".equalsIgnoreCase(language)) {
                    countryCode = "xa";
                }
            }
            return new IntlLang(countryCode, languageTag);
        }

        private static String mapLanguageTag(String tag) {
            if (localeOverrides.containsKey(tag)) {
                return localeOverrides.get(tag);
            }
            return tag;
        }

        /**
         * Lower-cased here, so mapped codes and raw region codes come out in the same case.
         */
        String getCountry() {
            return countryCode.toLowerCase();
        }

        public String getLanguageTag() {
            return languageTag;
        }
    }
}
