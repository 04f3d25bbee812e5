/*
 * Holds a page of the user's reviews with category summaries and count and total numbers. Only the
 * review list and category summaries have setters, so code can replace them after parsing while
 * count and total stay as parsed.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class MyReviews {
    @Nullable
    private List<ECCategory> categorySummaries;

    /**
     * Count and total are independent boxed Integers; replacing the review list through setReview
     * does not update either one.
     */
    @Nullable
    private Integer count;

    @Nullable
    private List<MyReview> review;

    @Nullable
    private Integer total;

    /**
     * Summaries reuse ECCategory, the same type used for the category facet list.
     */
    @Nullable
    public final List<ECCategory> getCategorySummaries() {
        return categorySummaries;
    }

    @Nullable
    public final Integer getCount() {
        return count;
    }

    @Nullable
    public final List<MyReview> getReview() {
        return review;
    }

    @Nullable
    public final Integer getTotal() {
        return total;
    }

    public final void setReview(@Nullable List<MyReview> review) {
        this.review = review;
    }

    public final void setCategorySummaries(@Nullable List<ECCategory> categorySummaries) {
        this.categorySummaries = categorySummaries;
    }
}
