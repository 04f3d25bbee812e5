/*
 * Holds small and large image entries, each with its own URL, width and height.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ImageLinksInfo {

    public ImageLinkInfo large;
    public ImageLinkInfo small;

    public ImageLinksInfo() {
        super();
    }

    public static class ImageLinkInfo {
        public String url;
        public int width;
        public int height;
    }

}
