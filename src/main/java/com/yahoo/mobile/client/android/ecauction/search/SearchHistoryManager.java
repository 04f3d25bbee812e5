/*
 * Lazily created singleton that keeps up to ten recent search keywords, newest first. They are
 * stored as a single ';'-joined preference string that is loaded into history on first use.
 * addKeyword moves a repeated keyword to the front, drops the oldest when full and rewrites
 * storage after every change. The enabled flag starts from the stored preference, and
 * SearchSuggestionContentManager reads and changes it directly.
 */
package com.yahoo.mobile.client.android.ecauction.search;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;

import java.util.ArrayList;

public class SearchHistoryManager extends SearchSuggestionDataSourceManager {
    private static final int HISTORY_MAX_SIZE = 10;

    private volatile static SearchHistoryManager instance;

    /**
     * Package-private so that SearchSuggestionContentManager can read and toggle it; only
     * addKeyword checks it.
     */
    boolean enabled;

    public ArrayList<String> history = null;

    private boolean loaded = false;

    private SearchHistoryManager() {
        enabled = PreferenceUtils.getIsSearchHistoryEnabled();
        history = new ArrayList<String>(HISTORY_MAX_SIZE);
        loaded = false;
    }

    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryManager.class) {
                if (instance == null) {
                    instance = new SearchHistoryManager();
                }
            }
        }
        return instance;
    }

    // load from storage
    public final void loadHistory() {
        // Reads storage only once; after that, addKeyword and clearHistory keep the list and
        // storage in step.
        if (!loaded) {
            String savedSearchHistoryEntries = PreferenceUtils.getSearchHistoryKeywordList();
            String[] entries = savedSearchHistoryEntries.split(";");
            history.clear();
            for (String entry : entries) {
                // Empty pieces are skipped, so an empty saved string gives an empty history
                // instead of one blank entry.
                if (!entry.isEmpty()) {
                    history.add(entry);
                }
            }
            loaded = true;
        }
    }

    public final synchronized void addKeyword(String keyword) {
        // While disabled, neither the in-memory list nor storage changes.
        if (!enabled) return;
        loadHistory(); // load history first if not loaded yet

        // should not add empty keyword
        if (keyword.isEmpty()) return;

        // simply remove if duplicated
        int index = -1;
        int count = history.size();
        for (int i=0; i<count; ++i) {
            if (TextUtils.equals(keyword, history.get(i))) {
                index = i;
                break;
            }
        }
        // A repeated keyword is moved rather than counted again, so nothing is evicted; a new
        // keyword in a full list of 10 evicts the last one, keeping the size at 10.
        if (index >= 0) {
            history.remove(index);
        } else if (history.size() >= HISTORY_MAX_SIZE) {
            history.remove(history.size() - 1);
        }

        // add new keyword at 1st position
        history.add(0, keyword);

        // update history to storage
        String updatedSearchHistoryEntries = "";
        // For example, ["b", "a"] is saved as "b;a".
        for (int i=0, l=history.size(); i<l; ++i) {
            if (i != 0) updatedSearchHistoryEntries += ";";
            updatedSearchHistoryEntries += history.get(i);
        }
        PreferenceUtils.saveSearchHistoryKeywordList(updatedSearchHistoryEntries);
    }

    /**
     * Clears both memory and storage even while history is disabled.
     */
    public final synchronized void clearHistory() {
        loadHistory(); // load history first if not loaded yet
        history.clear();
        PreferenceUtils.saveSearchHistoryKeywordList("");
    }
}
