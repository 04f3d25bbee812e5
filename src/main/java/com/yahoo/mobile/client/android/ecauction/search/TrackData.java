package com.yahoo.mobile.client.android.ecauction.search;

/**
 * How a search was started, handed along with the search request (for example "button" for the
 * no-result search-all button).
 */
public class TrackData {
    public String type;
    /** Where the keyword came from, e.g. "keyPad", "history", "type_suggestion" or "auto-complete". */
    public String hintType;
}
