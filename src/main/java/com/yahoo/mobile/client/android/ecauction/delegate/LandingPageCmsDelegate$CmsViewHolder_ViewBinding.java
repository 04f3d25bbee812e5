/*
 * Connects the banner view pager from the inflated row view to the view holder's field, and clears
 * that field on unbind.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.libs.auction.ui.InfiniteViewPager;

public class LandingPageCmsDelegate$CmsViewHolder_ViewBinding implements Unbinder {
  private LandingPageCmsDelegate.CmsViewHolder target;

  /**
   * Throws if the view with that id is missing or is not an `InfiniteViewPager`; the string names
   * the field in the error message.
   */
  public LandingPageCmsDelegate$CmsViewHolder_ViewBinding(LandingPageCmsDelegate.CmsViewHolder target, View source) {
    this.target = target;

    target.cmsViewPager = Utils.findRequiredViewAsType(source, R.id.ecinfviewpager_cms, "field 'cmsViewPager'", InfiniteViewPager.class);
  }

  @Override
  public final void unbind() {
    LandingPageCmsDelegate.CmsViewHolder target = this.target;
    // A second `unbind` fails fast because the first one already set `target` to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cmsViewPager = null;
  }
}
