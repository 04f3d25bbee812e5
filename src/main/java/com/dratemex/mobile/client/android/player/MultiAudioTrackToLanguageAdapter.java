/*
 * Turns the player's audio-track reports into language reports: it registers itself with the
 * player when constructed and rebuilds a sorted set of track languages, plus the selected track's
 * language, on each track report. It passes them through one shared
 * MultiAudioLanguageListener.Base only when something changed and more than one language exists.
 * release() removes the player registration and destroys that shared listener.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * An adapter for {@link VDMSPlayer} to induct a {@link MultiAudioLanguageListener} into a collection
 * of {@link MultiAudioTrackListener}s
 */
class MultiAudioTrackToLanguageAdapter implements MultiAudioTrackListener {

    private final VDMSPlayer player;

    private final MultiAudioLanguageListener.Base languageListener;

    /**
     * Starts as an empty set and is replaced, never edited, by an unmodifiable view of a freshly
     * built set whenever a track report changes it.
     */
    private SortedSet<String> languages;

    private String selectedLanguage;

    MultiAudioTrackToLanguageAdapter(VDMSPlayer player) {
        this.player = player;
        this.languageListener = new MultiAudioLanguageListener.Base();
        this.languages = new TreeSet<>();
        this.selectedLanguage = null;
        player.addMultiAudioTrackListener(this);
    }

    void release() {
        player.removeMultiAudioTrackListener(this);
        languageListener.destroy();
    }

    @NonNull
    Set<String> getLanguages() {
        return languages;
    }

    @Nullable
    String getSelectedLanguage() {
        return selectedLanguage;
    }

    void addLanguageListener(MultiAudioLanguageListener listener) {
        languageListener.registerListener(listener);
        // Replays the current state when there is more than one language, so a listener added
        // after the tracks were reported still hears of them; with zero or one language nothing is
        // sent.
        if (languages.size() > 1) {
            languageListener.onMultiAudioLanguageAvailable(languages, selectedLanguage);
        }
    }

    void removeLanguageListener(MultiAudioLanguageListener listener) {
        languageListener.unregisterListener(listener);
    }

    @Override
    public void onMultiAudioTrackAvailable() {
        List<MediaTrack> tracks = player.getAudioTracks();
        SortedSet<String> languages = new TreeSet<>();
        String selectedLanguage = null;
        for (MediaTrack track : tracks) {
            String language = track.getLanguage();
            // If several tracks are marked selected, the last one wins; a selected track with a
            // null language leaves selectedLanguage null even though other languages are listed.
            if (track.isSelected()) {
                selectedLanguage = language;
            }
            if (language != null) {
                languages.add(language);
            }
        }
        // Don't notify listeners if nothing has changed.
        if (languages.equals(this.languages)
                && Objects.equals(selectedLanguage, this.selectedLanguage)) {
            return;
        }
        this.languages = Collections.unmodifiableSortedSet(languages);
        this.selectedLanguage = selectedLanguage;
        // Example: tracks en, fr (selected) and one with no language give {en, fr} and fr, so
        // listeners hear of two languages; a lone en track is stored but reported to no one.
        if (this.languages.size() > 1) {
            languageListener.onMultiAudioLanguageAvailable(this.languages, this.selectedLanguage);
        }
    }

}
