/*
 * Runs one booth search that returns category and hit data together through getBoothListingV2. It
 * passes booth, category, page, keyword, sort and hit paging straight through.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

public class GetSearchCateAndHitsTask extends YQLAsyncTask {

    private String boothId = null;

    private String categoryId = null;

    /**
     * Defaults of page 1 and offset 0 are overwritten by the constructor, which sets every field.
     */
    private int pageNumber = 1;

    private int pageOffset = 0;

    private String keyword = null;

    private String sortKey = null;

    private int hitsLimit;

    private int hitsOffset;

    /**
     * Hit paging is given as hitsOffset then hitsLimit, the same order as the client call, e.g. 0
     * and 20 for the first 20 hits.
     */
    public GetSearchCateAndHitsTask(Handler handler, int taskCode, String boothId, String categoryId, int pageNumber,
            int pageOffset, String keyword, String sort, int hitsOffset, int hitsLimit) {
        super(handler, taskCode);

        this.boothId = boothId;
        this.categoryId = categoryId;
        this.pageNumber = pageNumber;
        this.pageOffset = pageOffset;
        this.keyword = keyword;
        this.sortKey = sort;
        this.hitsOffset = hitsOffset;
        this.hitsLimit = hitsLimit;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Object object = null;

        // Category paging (pageNumber, pageOffset) and hit paging (hitsOffset, hitsLimit) are
        // separate windows sent in the same request.
        object = client.getBoothListingV2(this.boothId, categoryId, pageNumber, pageOffset, keyword, sortKey,
                hitsOffset, hitsLimit);

        return object;
    }

}
