package com.yahoo.android.sharing;

import java.io.Serializable;

/**
 * What is shared: the texts and link handed to the chosen app, and the titles the share sheet shows.
 */
public class ShareAppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Title of the share sheet. */
    public String title;
    /** Subtitle of the grid share sheet; hidden when empty. */
    public String subTitle;
    /** Subject line handed to the app (EXTRA_SUBJECT). */
    public String subject;
    /** Text put before the link (EXTRA_TEXT). */
    public String summary;
    /** Link that is shared. */
    public String URL;

    /**
     * The text handed to the app: the summary and the link, one per line, leaving out what is empty.
     */
    public String getShareText() {
        final StringBuilder text = new StringBuilder();
        if (summary != null && summary.length() > 0) {
            text.append(summary);
        }
        if (URL != null && URL.length() > 0) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(URL);
        }
        return text.toString();
    }
}
