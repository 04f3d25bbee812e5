// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, served only from Google's
// repository): only the members the app calls. Nothing is sent to a search index; the content is kept in memory.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

/** Builds a note document: a name, a URL and its text. */
public class DigitalDocumentBuilder {

    private final Indexable.Builder builder = new Indexable.Builder();

    DigitalDocumentBuilder() {
    }

    public DigitalDocumentBuilder setName(String name) {
        builder.setName(name);
        return this;
    }

    public DigitalDocumentBuilder setUrl(String url) {
        builder.setUrl(url);
        return this;
    }

    public DigitalDocumentBuilder setText(String text) {
        builder.setDescription(text);
        return this;
    }

    public Indexable build() {
        return builder.build();
    }
}
