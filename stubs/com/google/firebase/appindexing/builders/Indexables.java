// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, served only from Google's
// repository): only the members the app calls. Nothing is sent to a search index; the content is kept in memory.
package com.google.firebase.appindexing.builders;

/** Builders for common kinds of content. */
public final class Indexables {

    private Indexables() {
    }

    public static DigitalDocumentBuilder noteDigitalDocumentBuilder() {
        return new DigitalDocumentBuilder();
    }
}
