/*
 * Picks the value of a locale tag by closest match. An exact locale key wins at once; otherwise a
 * language_country key, then a language-only key, then "__def", and otherwise null.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags;

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType;

import java.util.Map;

public class LocaleMetaTag implements MetaTag {

    private String locale;

    public LocaleMetaTag(String locale) {
        this.locale = locale;
    }

    @Override
    public MetaTagType getMetaTagType() {
        return MetaTagType.MetaTagTypeTypeLocale;
    }

    @Override 
    public Object resolve(Object object) {
        Object defObject = null;
        Object langObject = null;
        Object langCountryObject = null;
        if (object instanceof Map) {
            Map map = (Map) object;
            for (Object mapEntryObject : map.entrySet()) {
                Map.Entry mapEntry = (Map.Entry) mapEntryObject;
                String mapKey = (String) mapEntry.getKey();
                Object mapObject = mapEntry.getValue();

                String lang = "";
                String langCountry = "";

                // Splitting on "_" turns "fr_CA" into lang "fr" and langCountry "fr_CA"; a locale
                // without "_" leaves langCountry empty.
                if (this.locale != null) {
                    String[] localeKeys = this.locale.split("_");
                    lang = localeKeys[0];
                    if (localeKeys.length > 1) {
                        langCountry = localeKeys[0] + "_" + localeKeys[1];
                    }
                }

                // A key may name several locales separated by commas with no spaces, such as
                // "fr_CA,fr_BE"; parts are not trimmed, so " fr_BE" never matches. For locale
                // "fr_CA" with keys "fr" and "__def", the "fr" value wins; for "de_DE", the
                // "__def" value wins. A later key of the same rank overwrites an earlier one.
                String[] keys = mapKey.split(",");
                for (String key : keys) {
                    if (key.equalsIgnoreCase(this.locale)) {
                        return mapObject;
                    } else if (key.equalsIgnoreCase(langCountry)) {
                        langCountryObject = mapObject;
                    } else if (key.equalsIgnoreCase(lang)) {
                        langObject = mapObject;
                    }
                }

                if (mapKey.equals("__def")) {
                    defObject = mapObject;
                }
            }
        }
        if (langCountryObject != null) {
            return langCountryObject;
        } else if (langObject != null) {
            return langObject;
        } else if (defObject != null) {
            return defObject;
        }
        return null;
    }

}
