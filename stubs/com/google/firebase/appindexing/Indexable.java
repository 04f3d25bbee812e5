// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, served only from Google's
// repository): only the members the app calls. Nothing is sent to a search index; the content is kept in memory.
package com.google.firebase.appindexing;

/** A piece of app content that can be indexed: a name, its URL and optional details. */
public class Indexable {

    final String name;
    final String url;
    final String description;
    final String sameAs;

    Indexable(String name, String url, String description, String sameAs) {
        this.name = name;
        this.url = url;
        this.description = description;
        this.sameAs = sameAs;
    }

    public static class Builder {
        String name;
        String url;
        String description;
        String sameAs;

        public Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setSameAs(String sameAs) {
            this.sameAs = sameAs;
            return this;
        }

        public Indexable build() {
            if (name == null || url == null) {
                throw new IllegalStateException("An Indexable needs a name and a URL");
            }
            return new Indexable(name, url, description, sameAs);
        }
    }
}
