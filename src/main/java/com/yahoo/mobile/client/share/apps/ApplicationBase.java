package com.yahoo.mobile.client.share.apps;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

@Deprecated
public class ApplicationBase extends Application {
    private final String configName = "ApplicationBase - Configuration";

    @Deprecated
    private static ApplicationBase instance = null;

    /**
     * A map of configuration values.
     */
    final static Map<String, Object> configValues = new HashMap<String, Object>();

    /**
     * Overrides the configuration values defined in the resource files.
     */
    protected static Map<String, Object> overrideConfig = null;

    private DefaultUserAgentProvider userAgentProvider;

    @Deprecated
    public ApplicationBase() {
        super();
        instance = this;
    }

    @Override
    @Deprecated
    public void onCreate() {
        super.onCreate();

        ApplicationInfo appInfo = null;

        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
        }

        if (appInfo != null && appInfo.metaData != null) {
            final Bundle metaData = appInfo.metaData;

            for (final String key : metaData.keySet()) {
                if (key.startsWith("ylibconfig_")) {
                    loadConfigResource(metaData, key);
                }
            }

            if (metaData.containsKey("yappconfig")) {
                loadConfigResource(metaData, "yappconfig");
            }

            if (overrideConfig != null && !overrideConfig.isEmpty()) {
                configValues.putAll(overrideConfig);
            }
        }

        if (userAgentProvider == null) {
            userAgentProvider = new DefaultUserAgentProvider(this);
        }

        // Created but never executed
        new AsyncTask() {
            @Override
            protected Object doInBackground(final Object[] params) {
                return null;
            }
        };
    }

    /**
     * @return the user agent of the app, built by the provider made in onCreate (or now, if
     * onCreate has not run yet)
     */
    @Deprecated
    public String getUserAgent() {
        if (userAgentProvider == null) {
            userAgentProvider = new DefaultUserAgentProvider(this);
        }
        return userAgentProvider.getUserAgent();
    }

    @Deprecated
    private void loadConfigResource(final Bundle metaData, final String key) {
        try {
            final Resources resources = getResources();
            if (resources != null) {
                final XmlResourceParser parser = resources.getXml(metaData.getInt(key));
                if (parser != null) {
                    String type = null;
                    String id = null;
                    String value = null;

                    int eventType = parser.next();

                    do {
                        switch (eventType) {
                            case XmlResourceParser.START_TAG:
                                if (parser.getName().equalsIgnoreCase("Config")) {
                                    // reset
                                    type = id = value = null;
                                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                                        if ("type".equalsIgnoreCase(parser.getAttributeName(i))) {
                                            type = parser.getAttributeValue(i);
                                        } else if ("id".equalsIgnoreCase(parser.getAttributeName(i))) {
                                            id = parser.getAttributeValue(i);
                                        } else if ("value".equalsIgnoreCase(parser.getAttributeName(i))) {
                                            value = parser.getAttributeValue(i);
                                        }
                                    }
                                }
                                break;

                            case XmlResourceParser.END_TAG:
                                if (parser.getName().equalsIgnoreCase("Config")) {
                                    if (type != null && id != null && value != null) {
                                        if ("boolean".equalsIgnoreCase(type)) {
                                            configValues.put(id, Boolean.parseBoolean(value));
                                        } else if ("byte".equalsIgnoreCase(type)) {
                                            configValues.put(id, Byte.parseByte(value));
                                        } else if ("short".equalsIgnoreCase(type)) {
                                            configValues.put(id, Short.parseShort(value));
                                        } else if ("int".equalsIgnoreCase(type)) {
                                            configValues.put(id, Integer.parseInt(value));
                                        } else if ("long".equalsIgnoreCase(type)) {
                                            configValues.put(id, Long.parseLong(value));
                                        } else if ("float".equalsIgnoreCase(type)) {
                                            configValues.put(id, Float.parseFloat(value));
                                        } else if ("double".equalsIgnoreCase(type)) {
                                            configValues.put(id, Double.parseDouble(value));
                                        } else if ("char".equalsIgnoreCase(type)) {
                                            configValues.put(id, Character.valueOf(value != null && value.length() > 0 ? value.charAt(0) : '\u0000'));
                                        } else if ("String".equalsIgnoreCase(type)) {
                                            configValues.put(id, value);
                                        }
                                    }
                                }
                                break;
                        }

                        eventType = parser.next();
                    } while (eventType != XmlResourceParser.END_DOCUMENT);
                }
            }
        } catch (final XmlPullParserException e) {
        } catch (final IOException e) {
        }
    }
}
