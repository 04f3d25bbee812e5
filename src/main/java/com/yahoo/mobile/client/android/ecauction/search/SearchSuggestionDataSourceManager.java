/*
 * Builds a MatrixCursor of search suggestions from a string array, with one row per entry, laid
 * out in SearchSuggestionContentManager.COLUMNS.
 */
package com.yahoo.mobile.client.android.ecauction.search;

import android.database.Cursor;
import android.database.MatrixCursor;

/**
 * Data source manager
 */
abstract class SearchSuggestionDataSourceManager {

    /**
     * Returns null rather than an empty cursor when the array has no entries, and a null array
     * throws at .length. Each row's id is its index, so entry 2 gets id 2. The row width must
     * match COLUMNS or MatrixCursor.addRow throws.
     */
    public static Cursor createSuggestionCursor(String[] suggestionList, String query) {

        MatrixCursor suggestionsCursor = null;
        int length = suggestionList.length;
        if (length != 0) {
            suggestionsCursor = new MatrixCursor(SearchSuggestionContentManager.COLUMNS);
            for (int i = 0; i < length; i++) {
                // id, displayString
                suggestionsCursor.addRow(new Object[] {
                        i, suggestionList[i], suggestionList[i], query, null, null
                });
            }
        }
        return suggestionsCursor;
    }
}
