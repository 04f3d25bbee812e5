/*
 * Wires a PopularKeywordHolder's recyclerView field to the view with id recycler_view inside the
 * given root view, and clears that field again on unbind.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class LandingPagePopularKeywordsDelegate$PopularKeywordHolder_ViewBinding implements Unbinder {
    private LandingPagePopularKeywordsDelegate.PopularKeywordHolder target;

    public LandingPagePopularKeywordsDelegate$PopularKeywordHolder_ViewBinding(LandingPagePopularKeywordsDelegate.PopularKeywordHolder target, View source) {
        this.target = target;

        // Throws if no view with this id exists under source or it is not a RecyclerView; the
        // field name in the message identifies which binding failed.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public final void unbind() {
        LandingPagePopularKeywordsDelegate.PopularKeywordHolder target = this.target;
        // unbind may run only once: the first call nulls target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
