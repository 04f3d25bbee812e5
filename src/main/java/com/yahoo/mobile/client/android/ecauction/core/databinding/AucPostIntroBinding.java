/*
 * Wraps the post intro layout, whose views are inflated directly into a caller-supplied parent
 * rather than under a root of their own. bind treats that parent as the root, finds five children
 * by id, and for four of them hands the found view to its own binding class's bind, so the result
 * nests further bindings. Any missing child makes bind throw a NullPointerException naming the
 * first missing id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucPostIntroBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever parent the caller passed to inflate, not a
   * view from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AucFragmentPostIntroSubViewGroupConditionBinding conditionViewGroup;

  @NonNull
  public final AucFragmentPostIntroSubViewGroupDescriptionBinding descriptionViewGroup;

  @NonNull
  public final AucFragmentPostIntroSubViewGroupHashtagBinding hashtagViewGroup;

  @NonNull
  public final ScrollView svPostIntro;

  @NonNull
  public final AucFragmentPostIntroSubViewGroupVideoBinding videoLinkViewGroup;

  private AucPostIntroBinding(@NonNull View rootView,
      @NonNull AucFragmentPostIntroSubViewGroupConditionBinding conditionViewGroup,
      @NonNull AucFragmentPostIntroSubViewGroupDescriptionBinding descriptionViewGroup,
      @NonNull AucFragmentPostIntroSubViewGroupHashtagBinding hashtagViewGroup,
      @NonNull ScrollView svPostIntro,
      @NonNull AucFragmentPostIntroSubViewGroupVideoBinding videoLinkViewGroup) {
    this.rootView = rootView;
    this.conditionViewGroup = conditionViewGroup;
    this.descriptionViewGroup = descriptionViewGroup;
    this.hashtagViewGroup = hashtagViewGroup;
    this.svPostIntro = svPostIntro;
    this.videoLinkViewGroup = videoLinkViewGroup;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Only a two-argument inflate exists: the parent is required and is always attached to, since
   * the layout's views have nowhere else to go.
   */
  @NonNull
  public static AucPostIntroBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches to a non-null parent, so the layout's views
    // become parent's children.
    inflater.inflate(R.layout.auc_post_intro, parent);
    // Binding on parent makes getRoot return the caller's container.
    return bind(parent);
  }

  @NonNull
  public static AucPostIntroBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below, with id naming it.
    int id;
    missingId: {
      id = R.id.condition_view_group;
      View conditionViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (conditionViewGroup == null) {
        break missingId;
      }
      // Each group view is found first and only then wrapped, so a missing group reports its own
      // id before any nested bind runs for it.
      AucFragmentPostIntroSubViewGroupConditionBinding binding_conditionViewGroup = AucFragmentPostIntroSubViewGroupConditionBinding.bind(conditionViewGroup);

      id = R.id.description_view_group;
      View descriptionViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (descriptionViewGroup == null) {
        break missingId;
      }
      AucFragmentPostIntroSubViewGroupDescriptionBinding binding_descriptionViewGroup = AucFragmentPostIntroSubViewGroupDescriptionBinding.bind(descriptionViewGroup);

      id = R.id.hashtag_view_group;
      View hashtagViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (hashtagViewGroup == null) {
        break missingId;
      }
      AucFragmentPostIntroSubViewGroupHashtagBinding binding_hashtagViewGroup = AucFragmentPostIntroSubViewGroupHashtagBinding.bind(hashtagViewGroup);

      // svPostIntro is kept as a ScrollView directly, with no nested binding, unlike the four view
      // groups.
      id = R.id.sv_post_intro;
      ScrollView svPostIntro = ViewBindings.findChildViewById(rootView, id);
      if (svPostIntro == null) {
        break missingId;
      }

      id = R.id.video_link_view_group;
      View videoLinkViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (videoLinkViewGroup == null) {
        break missingId;
      }
      AucFragmentPostIntroSubViewGroupVideoBinding binding_videoLinkViewGroup = AucFragmentPostIntroSubViewGroupVideoBinding.bind(videoLinkViewGroup);

      return new AucPostIntroBinding(rootView, binding_conditionViewGroup, binding_descriptionViewGroup, binding_hashtagViewGroup, svPostIntro, binding_videoLinkViewGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
