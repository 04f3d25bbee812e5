/*
 * Flattens a JSON payload of titled groups of links into one list where each entry is either a
 * group header or an item row. fromJson reads the "groups" array. AccountInfoGroup.parseGroups and
 * AccountInfoItem.parseItems turn it into intermediate objects and fill in defaults for missing
 * fields. fromGroups then emits each group's header followed by its items, in array order.
 * Consumers tell the two kinds apart by which of group or item is non-null.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountInfo {

    /**
     * Private so that instances are only built by fromGroups.
     */
    private AccountInfo() {
    }

    @VisibleForTesting
    static List<AccountInfo> fromGroups(final List<AccountInfoGroup> groups) {
        final List<AccountInfo> accountData = new ArrayList<>();
        for (final AccountInfoGroup accountInfoGroup : groups) {
            final String title = accountInfoGroup.getTitle();
            final List<AccountInfoItem> items = accountInfoGroup.getItems();
            if (title != null) {
                final AccountInfo accountInfo = new AccountInfo();
                accountInfo.group = new Group();
                accountInfo.group.title = title;
                accountInfo.item = null;
                accountData.add(accountInfo);
            }
            // A null or empty item list adds nothing beyond the group's header.
            if (items != null && !items.isEmpty()) {
                for (final AccountInfoItem accountInfoItem : items) {
                    final AccountInfo accountInfo = new AccountInfo();
                    accountInfo.group = null;
                    accountInfo.item = new Item();
                    accountInfo.item.title = accountInfoItem.getTitle();
                    accountInfo.item.description = accountInfoItem.getDescription();
                    accountInfo.item.href = accountInfoItem.getHref();
                    accountInfo.item.authLevel = accountInfoItem.getAuthLevel();
                    accountInfo.item.openInBrowser = accountInfoItem.isOpenInBrowser();
                    accountData.add(accountInfo);
                }
            }
        }
        return accountData;
    }

    /**
     * Throws JSONException when "groups" is missing or is not an array, and passes up any
     * JSONException from the nested parsing.
     */
    static List<AccountInfo> fromJson(final JSONObject jsonObj) throws JSONException {
        final JSONArray groups = jsonObj.getJSONArray("groups");
        final List<AccountInfoGroup> accountInfoGroups = AccountInfoGroup.parseGroups(groups);
        return fromGroups(accountInfoGroups);
    }

    /**
     * fromGroups sets exactly one of these two fields on each entry and leaves the other null.
     */
    Group group;
    Item item;

    /**
     * Read-only view of one link row, with fields copied from an AccountInfoItem by fromGroups.
     */
    static class Item {
        private String title;
        private String description;
        private String href;
        private String authLevel;
        private boolean openInBrowser;

        public String getAuthLevel() {
            return authLevel;
        }

        public String getDescription() {
            return description;
        }

        public String getHref() {
            return href;
        }

        public String getTitle() {
            return title;
        }

        public boolean isOpenInBrowser() {
            return openInBrowser;
        }
    }

    static class Group {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * Intermediate parse result for one element of the "groups" array.
     */
    private static class AccountInfoGroup {
        private String title;
        private List<AccountInfoItem> items;

        /**
         * A null array yields an empty list. Each element must be a JSON object with an "items"
         * array, otherwise JSONException propagates. A missing "title" becomes "".
         */
        static List<AccountInfoGroup> parseGroups(final JSONArray data) throws JSONException {
            final List<AccountInfoGroup> accountInfoGroups = new ArrayList<>();
            if (data != null) {
                final int groupLength = data.length();
                for (int i = 0; i < groupLength; i++) {
                    final JSONObject json = data.getJSONObject(i);
                    if (json != null) {
                        final AccountInfoGroup accountInfoGroup = new AccountInfoGroup();
                        accountInfoGroup.title = json.optString("title", "");
                        accountInfoGroup.items = AccountInfoItem.parseItems(json.getJSONArray("items"));
                        accountInfoGroups.add(accountInfoGroup);
                    }
                }
            }
            return accountInfoGroups;
        }

        public List<AccountInfoItem> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }
    }

    private static class AccountInfoItem {
        private String title;
        private String description;
        private String href;
        private String authLevel;
        private boolean openInBrowser;

        /**
         * Returns one entry per array element, in array order. The JSON key "desc" fills
         * description. Missing strings default to "" and openInBrowser defaults to false.
         */
        static List<AccountInfoItem> parseItems(final JSONArray data) throws JSONException {
            final List<AccountInfoItem> accountInfoItems = new ArrayList<>();
            if (data != null) {
                final int itemLength = data.length();
                for (int i = 0; i < itemLength; i++) {
                    final JSONObject json = data.getJSONObject(i);
                    AccountInfoItem accountInfoItem = null;
                    if (json != null) {
                        accountInfoItem = new AccountInfoItem();
                        accountInfoItem.title = json.optString("title", "");
                        accountInfoItem.description = json.optString("desc", "");
                        accountInfoItem.href = json.optString("href", "");
                        accountInfoItem.authLevel = json.optString("authLevel", "");
                        accountInfoItem.openInBrowser = json.optBoolean("openInBrowser", false);
                    }
                    accountInfoItems.add(accountInfoItem);
                }
            }
            return accountInfoItems;
        }

        public String getAuthLevel() {
            return authLevel;
        }

        public String getDescription() {
            return description;
        }

        public String getHref() {
            return href;
        }

        public String getTitle() {
            return title;
        }

        public boolean isOpenInBrowser() {
            return openInBrowser;
        }
    }
}
