/*
 * Binds the three views of a popular-keyword row onto a PopularKeywordViewHolder and later clears
 * them. The constructor looks each view up by id in source and casts it to its field's type, and
 * unbind releases target and those fields. unbind can run only once: a second call finds target
 * null and throws IllegalStateException.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

public class ECPopularKeywordsAdapter$PopularKeywordViewHolder_ViewBinding implements Unbinder {

    private ECPopularKeywordsAdapter.PopularKeywordViewHolder target;

    public ECPopularKeywordsAdapter$PopularKeywordViewHolder_ViewBinding(ECPopularKeywordsAdapter.PopularKeywordViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another class; the
        // quoted text names the field in that error.
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", UriImageView.class);
        target.tvKeyword = Utils.findRequiredViewAsType(source, R.id.tv_keyword, "field 'tvKeyword'", TextView.class);
        target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    }

    @Override
    public final void unbind() {
        ECPopularKeywordsAdapter.PopularKeywordViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;
        target.tvKeyword = null;
        target.tvTag = null;
    }

}
