package com.yahoo.mobile.client.share.eyc.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An application entry of the EYC backend. Its type is "App" for an application to install or
 * open, "Link" for a link to a page, and "Referral" for an application whose installation is
 * reported to the linked page. The target is the package name of an app, or the url of a link.
 */
public class Application {

    public final String id;
    public final String target;
    public final String launchUrl;
    /** Icon given for this application, or null to use the default icon. */
    public final Icon customIcon;

    private final String name;
    private final String type;
    private final String code;
    private final int order;
    private final String iconUrl;
    private final List<String> tags;

    public Application(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        type = json.optString("type", "");
        code = json.optString("code", null);
        order = json.optInt("order", 0);
        target = json.optString("target", null);
        launchUrl = json.optString("launchUrl", null);
        iconUrl = json.optString("iconUrl", null);
        JSONObject icon = json.optJSONObject("customIcon");
        customIcon = icon == null ? null : new Icon(icon);
        JSONArray tagArray = json.optJSONArray("tags");
        if (tagArray == null) {
            tags = Collections.emptyList();
        } else {
            List<String> list = new ArrayList<String>(tagArray.length());
            for (int i = 0; i < tagArray.length(); i++) {
                list.add(tagArray.optString(i));
            }
            tags = list;
        }
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getType() {
        return type;
    }

    public final String getCode() {
        return code;
    }

    public final int getOrder() {
        return order;
    }

    public final boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    /**
     * The icon url given for this application; it may be relative to the market icon prefix.
     */
    public final String getIconUrl() {
        return iconUrl;
    }

    /**
     * The icon url to use when no custom icon is given.
     */
    public final String getDefaultIconUrl() {
        return iconUrl;
    }
}
