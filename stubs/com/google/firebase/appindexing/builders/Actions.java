// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, served only from Google's
// repository): only the members the app calls. Nothing is sent to a search index; the content is kept in memory.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

/** Shortcuts for common actions. */
public final class Actions {

    private Actions() {
    }

    public static Action newView(String name, String url) {
        return new Action.Builder(Action.Builder.VIEW_ACTION).setObject(name, url).build();
    }
}
