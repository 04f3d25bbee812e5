/*
 * UI module that wraps a list of popular keywords and reports the view type id it was built with
 * as its own id.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal;

import com.yahoo.mobile.client.android.ecauction.models.ECPopularKeyword;
import com.yahoo.mobile.client.android.ecauction.models.UIModule;

import java.util.List;

public class ECPopularKeywordUIModule extends UIModule<List<ECPopularKeyword>> {
    private final int mViewTypeId;

    public ECPopularKeywordUIModule(int viewTypeId, List<ECPopularKeyword> keywordList) {
        super(viewTypeId, keywordList);

        mViewTypeId = viewTypeId;
    }

    /**
     * Returns the same view type id passed to the superclass, so two modules of one view type
     * share an id.
     */
    @Override
    public int getId() {
        return mViewTypeId;
    }
}
