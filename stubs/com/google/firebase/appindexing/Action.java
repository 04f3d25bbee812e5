// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, served only from Google's
// repository): only the members the app calls. Nothing is sent to a search index; the content is kept in memory.
package com.google.firebase.appindexing;

/** A user action on a piece of app content, e.g. viewing it. */
public class Action {

    final String type;
    final String name;
    final String url;

    Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    public static class Builder {
        public static final String VIEW_ACTION = "ViewAction";
        public static final String ADD_ACTION = "AddAction";
        public static final String LIKE_ACTION = "LikeAction";
        public static final String BOOKMARK_ACTION = "BookmarkAction";
        public static final String SHARE_ACTION = "ShareAction";

        private final String type;
        private String name;
        private String url;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(String name, String url) {
            this.name = name;
            this.url = url;
            return this;
        }

        public Action build() {
            if (name == null || url == null) {
                throw new NullPointerException("An Action needs an object name and URL");
            }
            return new Action(type, name, url);
        }
    }
}
