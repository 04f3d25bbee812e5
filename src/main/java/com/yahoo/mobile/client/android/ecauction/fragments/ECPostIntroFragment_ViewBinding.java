/*
 * Binds the post-intro fragment's view fields to views in the inflated layout and clears them
 * again. The constructor looks up each id under the source view and assigns it, type-checked, to
 * the matching field of the target, so the layout must contain all of them with compatible types.
 * unbind nulls every field and forgets the target, so it may be called once per binding.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.libs.auction.ui.HashtagEditText;

public class ECPostIntroFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards, which is what marks the bindings as
   * cleared.
   */
  private ECPostIntroFragment target;

  public ECPostIntroFragment_ViewBinding(ECPostIntroFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the requested
    // class; the quoted field name appears in that error message.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_post_intro, "field 'mScrollView'", ScrollView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.layout_post_intro_title, "field 'mTitleLayout'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_post_intro_title, "field 'mTitleTv'", TextView.class);
    target.mTitleEt = Utils.findRequiredViewAsType(source, R.id.et_post_intro_title, "field 'mTitleEt'", EditText.class);
    target.mTitleCounterTv = Utils.findRequiredViewAsType(source, R.id.tv_post_intro_title_counter, "field 'mTitleCounterTv'", TextView.class);
    target.mHashtagLayout = Utils.findRequiredViewAsType(source, R.id.layout_post_intro_hashtag, "field 'mHashtagLayout'", LinearLayout.class);
    target.mHashtagEt = Utils.findRequiredViewAsType(source, R.id.et_post_intro_hashtag, "field 'mHashtagEt'", HashtagEditText.class);
    target.mDescriptionLayout = Utils.findRequiredViewAsType(source, R.id.layout_post_intro_description, "field 'mDescriptionLayout'", ViewGroup.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.tv_post_intro_description, "field 'mDescriptionTv'", TextView.class);
    target.mDescriptionEt = Utils.findRequiredViewAsType(source, R.id.et_post_intro_description, "field 'mDescriptionEt'", EditText.class);
    target.mDescriptionCounterTv = Utils.findRequiredViewAsType(source, R.id.tv_post_intro_description_counter, "field 'mDescriptionCounterTv'", TextView.class);
    // The lock group is looked up as a generic ViewGroup, like the description layout, so any
    // ViewGroup subclass in the layout satisfies it.
    target.mDescriptionLayoutLock = Utils.findRequiredViewAsType(source, R.id.post_intro_description_layout_lock, "field 'mDescriptionLayoutLock'", ViewGroup.class);
    target.mConditionTv = Utils.findRequiredViewAsType(source, R.id.tv_post_intro_condition, "field 'mConditionTv'", TextView.class);
    target.mConditionRg = Utils.findRequiredViewAsType(source, R.id.rg_post_intro_condition, "field 'mConditionRg'", RadioGroup.class);
  }

  @Override
  public final void unbind() {
    ECPostIntroFragment target = this.target;
    // A second unbind fails here because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the old view hierarchy.
    target.mScrollView = null;
    target.mTitleLayout = null;
    target.mTitleTv = null;
    target.mTitleEt = null;
    target.mTitleCounterTv = null;
    target.mHashtagLayout = null;
    target.mHashtagEt = null;
    target.mDescriptionLayout = null;
    target.mDescriptionTv = null;
    target.mDescriptionEt = null;
    target.mDescriptionCounterTv = null;
    target.mDescriptionLayoutLock = null;
    target.mConditionTv = null;
    target.mConditionRg = null;
  }
}
