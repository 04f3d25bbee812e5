/*
 * Lazily created singleton that supplies search box suggestions as cursors to one weakly held
 * listener. An empty query cancels any pending auto-complete task and delivers the stored history
 * at once, with a promotion row in front when a promotion has wording. A non-empty query replaces
 * the running auto-complete task, and its result reaches the listener through the queryListener
 * set in the constructor. History itself comes from SearchHistoryManager, which this class also
 * lets callers save to and enable or disable.
 */
package com.yahoo.mobile.client.android.ecauction.search;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.models.ECPromoInSearchbar;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;

import java.lang.ref.WeakReference;

public class SearchSuggestionContentManager {

    /**
     * The promotion row below fills these columns in this order.
     */
    public static final String[] COLUMNS = {
            "_id",
            "suggestion",
            "content",
            "datatype", // custom use to indicate data source
            "cid",
            "link"}; // custom use to indicate link if exists.

    public static enum QuerySuggestionType {
        Category,
        Filter,
    }

    private volatile static SearchSuggestionContentManager instance;

    public SearchHistoryManager historyManager = null;

    private AutoCompleteResultManager autoCompleteManager = null;

    public interface ISearchSuggestionQueryListener {
        public abstract void onSuggestionsLoaded(Cursor cursor, Object extra);
    }

    public static SearchSuggestionContentManager getInstance() {
        if (instance == null) {
            synchronized (SearchSuggestionContentManager.class) {
                if (instance == null) {
                    instance = new SearchSuggestionContentManager();
                }
            }
        }
        return instance;
    }

    private WeakReference<ISearchSuggestionQueryListener> listenerRef;

    /**
     * Both managers are singletons, so the auto-complete listener is wired up once, when this
     * instance is created.
     */
    private SearchSuggestionContentManager() {
        historyManager = SearchHistoryManager.getInstance();
        autoCompleteManager = AutoCompleteResultManager.getInstance();
        autoCompleteManager.queryListener = new AutoCompleteResultManager.IAutoCompleteSuggestionQueryListener() {
            public void onSuggestionsReady(String[] entries, Object extra) {
                notifyListener(AutoCompleteResultManager.createSuggestionCursor(entries, "auto-complete"), extra);
            };
        };
    }

    public final void query(String constraint) {
        if (constraint.isEmpty() || TextUtils.equals(constraint, "")) {
            // Cancelling here stops a slower auto-complete reply from replacing the history list
            // that is about to be shown.
            if (autoCompleteManager.suggestionTask != null) {
                autoCompleteManager.suggestionTask.cancel(true);
                autoCompleteManager.suggestionTask = null;
            }

            Cursor history = null;
            // With the stored preference off the listener gets a null history cursor; with it on
            // but the manager's in-memory flag off, it gets an empty cursor instead.
            if (!PreferenceUtils.getIsSearchHistoryEnabled()) {
                history = null;
            } else {
                String[] entries;
                if (historyManager.enabled) {
                    historyManager.loadHistory();
                    entries = new String[historyManager.history.size()];
                    historyManager.history.toArray(entries); // entry convert
                } else {
                    entries = new String[0];
                }
                history = SearchHistoryManager.createSuggestionCursor(entries, "history");
            }

            // read promotion
            ECPromoInSearchbar promoInSearchbar = FeatureControlUtils.getPromoInSearch();
                    // A promotion appears only when its wording is non-empty, and its row comes
                    // before the history rows.
                    if ((promoInSearchbar != null) && !TextUtils.isEmpty(promoInSearchbar.getWording())) {
                        String promoWording = promoInSearchbar.getWording();

                        // prepare suggestion cursor
                        MatrixCursor promotion = new MatrixCursor(COLUMNS);
                        promotion.addRow(new Object[] {Integer.valueOf(-7), promoWording, promoWording, "promotion", null, promoInSearchbar.getLink()});

                        // simply wrap history inside another cursor
                        Cursor[] cursorArray = new Cursor[] {promotion, history};

                        MergeCursor mergedCursor = new MergeCursor(cursorArray);
                        notifyListener(mergedCursor, null);
                    } else {
                        // notify listener for empty string query
                        notifyListener(history, null);
                    }
        } else {
            if (autoCompleteManager.suggestionTask != null) {
                autoCompleteManager.suggestionTask.cancel(true);
                autoCompleteManager.suggestionTask = null;
            }
            // The constructor always sets queryListener, so on this instance a new task is started
            // for each non-empty query.
            if (autoCompleteManager.queryListener != null) {
                autoCompleteManager.suggestionTask = new AutoCompleteResultManager.GetAutoCompleteSuggestionTask(autoCompleteManager.queryListener);
                autoCompleteManager.suggestionTask.execute(new String[]{constraint});
            }
        }
    }

    public final void saveKeyword(String term) {
        historyManager.addKeyword(term);
    }

    // return true if enabled changed
    public final boolean setHistoryEnabled(boolean enabled) {
        boolean changed;
        if (historyManager.enabled != enabled) {
            historyManager.enabled = enabled;
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    public final void setQueryListener(ISearchSuggestionQueryListener listener) {
        // A null listener is ignored and the earlier listener stays registered.
        if (listener != null) {
            listenerRef = new WeakReference<ISearchSuggestionQueryListener>(listener);
        }
    }

    // notify listener
    private void notifyListener(Cursor cursor, Object extra) {
        // Results for a listener that has been garbage collected are dropped.
        if ((listenerRef != null) && (listenerRef.get() != null)) {
            listenerRef.get().onSuggestionsLoaded(cursor, extra);
        }
    }
}
