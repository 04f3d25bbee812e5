/*
 * Converts a search data model into request parameters, either as a predicate string or as a
 * key-value map.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import androidx.annotation.NonNull;

import java.util.Map;

public interface IECSearchStrategy {
    @NonNull
    String getPredicate(ECSearchDataModel dataModel);

    @NonNull
    Map<String,String> getFilters(ECSearchDataModel dataModel);
}
