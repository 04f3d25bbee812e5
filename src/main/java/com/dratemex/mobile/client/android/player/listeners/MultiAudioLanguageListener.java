/*
 * Reports the set of available audio languages together with a default language; the SortedSet
 * keeps the languages in sorted order.
 */
package com.dratemex.mobile.client.android.player.listeners;

import java.util.SortedSet;

public interface MultiAudioLanguageListener {
    void onMultiAudioLanguageAvailable(SortedSet<String> languages, String defaultLanguage);

    /**
     * Relays both arguments unchanged to every listener in the inherited mListeners.
     */
    class Base extends VideoEventListenerDispatcher<MultiAudioLanguageListener>
            implements MultiAudioLanguageListener {

        @Override
        public void onMultiAudioLanguageAvailable(SortedSet<String> languages, String defaultLanguage) {
            for (MultiAudioLanguageListener listener : mListeners) {
                listener.onMultiAudioLanguageAvailable(languages, defaultLanguage);
            }
        }
    }
}
