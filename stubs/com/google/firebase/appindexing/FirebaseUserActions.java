// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, served only from Google's
// repository): only the members the app calls. Nothing is sent to a search index; the content is kept in memory.
package com.google.firebase.appindexing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Records which actions are under way; end() closes an action started before. */
public class FirebaseUserActions {

    private static FirebaseUserActions instance;

    private final List<Action> activeActions = new ArrayList<>();

    public static synchronized FirebaseUserActions getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseUserActions();
        }
        return instance;
    }

    public synchronized void start(Action action) {
        activeActions.add(action);
    }

    public synchronized void end(Action action) {
        activeActions.remove(action);
    }
}
