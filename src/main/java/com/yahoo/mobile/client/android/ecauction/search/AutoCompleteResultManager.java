/*
 * Lazily created singleton that holds the listener and the running task for keyword auto-complete.
 * SearchSuggestionContentManager sets queryListener once and starts or cancels suggestionTask for
 * each query. The task fetches suggestions for its first keyword in the background, converts the
 * keyword list to an array on completion and hands it, with the category data, to the listener.
 */
package com.yahoo.mobile.client.android.ecauction.search;

import com.yahoo.mobile.client.android.ecauction.models.ECAutoComplete;
import com.yahoo.mobile.client.android.ecauction.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

class AutoCompleteResultManager extends SearchSuggestionDataSourceManager {
    private volatile static AutoCompleteResultManager instance;

    private AutoCompleteResultManager() {

    }

    /**
     * Double-checked locking; the volatile field ensures that other threads see a fully
     * constructed instance.
     */
    public static AutoCompleteResultManager getInstance() {
        if (instance == null) {
            synchronized (AutoCompleteResultManager.class) {
                if (instance == null) {
                    instance = new AutoCompleteResultManager();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private so that SearchSuggestionContentManager can write these fields directly;
     * nothing here synchronizes access to them.
     */
    IAutoCompleteSuggestionQueryListener queryListener;
    GetAutoCompleteSuggestionTask suggestionTask;

    static class GetAutoCompleteSuggestionTask extends YQLAsyncTask {
        private final WeakReference<IAutoCompleteSuggestionQueryListener> listenerRef;

        @Override
        protected Object doInBackground(Object[] params) {
            String[] keywords = (String[])params;
            // Only the first parameter is used as the auto-complete keyword.
            return client.getAutoComplete(keywords[0]);
        }

        @Override
        public void onPostExecute(Object o) {
            ECAutoComplete result = (ECAutoComplete)o;

            super.onPostExecute(result);
            // The listener is skipped for a null result, a cancelled task or a listener that has
            // been garbage collected, so a replaced and cancelled task never delivers stale
            // suggestions.
            if ( result == null
                    || isCancelled()
                    || listenerRef == null
                    || listenerRef.get() == null ) {
                return;
            }

            // construct suggestion entries
            List<String> list = result.keyword;
            String[] entries = new String[list.size()];
            int index = 0;
            for (String s : list) {
                entries[index++] = s;
            }

            this.listenerRef.get().onSuggestionsReady(entries, result.category);
        }

        public GetAutoCompleteSuggestionTask(IAutoCompleteSuggestionQueryListener listenerRef) {
            // The listener is held weakly so that a running task does not keep it alive.
            this.listenerRef = new WeakReference<IAutoCompleteSuggestionQueryListener>(listenerRef);
        }
    }

    public interface IAutoCompleteSuggestionQueryListener {
        public abstract void onSuggestionsReady(String[] entries, Object extra);
    }
}
