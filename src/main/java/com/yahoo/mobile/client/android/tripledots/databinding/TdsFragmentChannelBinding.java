/*
 * Gathers twenty-three child views of a FrameLayout-rooted screen into final typed fields. Among
 * them are a nested ConstraintLayout container, a RecyclerView, two Lottie animation views,
 * several custom views, a guideline and a loading view stub. inflate creates the tree and hands
 * its root to bind. bind resolves each id in the listed sequence, stops at the first one that is
 * absent and throws with that id's resource name; otherwise it passes all views positionally to
 * the private constructor. Because the lookups search the whole subtree below the root, views
 * inside tdsChannelContainer are found directly without going through it.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.AccountInfoView;
import com.yahoo.mobile.client.android.tripledots.ui.ChallengeFloatingButton;
import com.yahoo.mobile.client.android.tripledots.ui.ChannelAnnouncement;
import com.yahoo.mobile.client.android.tripledots.ui.EmptyView;
import com.yahoo.mobile.client.android.tripledots.ui.FeelingBubbleAnimationLayout;
import com.yahoo.mobile.client.android.tripledots.ui.TopicRelatedArticleView;
import com.yahoo.mobile.client.android.tripledots.ui.channelheader.ChannelHeader;

/**
 * Binds the tds_fragment_channel layout.
 */
public final class TdsFragmentChannelBinding implements ViewBinding {
  /**
   * The root is a FrameLayout, so getRoot returns that type and bind casts to it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ChallengeFloatingButton tdsBtnFragmentChannelChallenge;

  @NonNull
  public final ChannelAnnouncement tdsChannelAnnouncement;

  /**
   * A ConstraintLayout found by id inside the root; it is a separate view from rootView and is not
   * what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout tdsChannelContainer;

  /**
   * A Guideline used for constraint positioning; it has no drawn content, but bind still requires
   * it.
   */
  @NonNull
  public final Guideline tdsChannelGuidelinePercent25;

  @NonNull
  public final ChannelHeader tdsChannelHeader;

  /**
   * After inflate() is called on this stub, it detaches itself and the new view takes its place,
   * so this field then refers to the detached stub, not to the inflated layout.
   */
  @NonNull
  public final ViewStub tdsChannelLoadingViewStub;

  @NonNull
  public final LinearLayout tdsChannelMessageLimitationContainer;

  @NonNull
  public final TextView tdsChannelMessageLimitationContent;

  @NonNull
  public final TextView tdsChannelMessageLimitationUpgrade;

  @NonNull
  public final FrameLayout tdsChannelTopBannerContainer;

  /**
   * EmptyView, AccountInfoView, TopicRelatedArticleView and ChannelHeader are custom types from
   * the tripledots ui packages; bind only needs them to exist under these ids with these classes.
   */
  @NonNull
  public final EmptyView tdsEmptyView;

  @NonNull
  public final FrameLayout tdsFlFragmentChannelContentBackground;

  @NonNull
  public final FrameLayout tdsFlFragmentChannelCoverForeground;

  @NonNull
  public final AccountInfoView tdsFragmentChannelAccountInfo;

  @NonNull
  public final TopicRelatedArticleView tdsFragmentChannelRelatedArticle;

  @NonNull
  public final ImageView tdsFragmentChannelScrollToTop;

  @NonNull
  public final ImageView tdsIvFragmentChannelBackToBottom;

  @NonNull
  public final FeelingBubbleAnimationLayout tdsLayoutFragmentChannelFeelingAnimation;

  /**
   * LottieAnimationView comes from the Lottie library and plays animations; two separate instances
   * are bound, one per id.
   */
  @NonNull
  public final LottieAnimationView tdsLottieFragmentChannelEmoji;

  @NonNull
  public final LottieAnimationView tdsLottieFragmentChannelFeeling;

  /**
   * A RecyclerView shows nothing until an adapter and layout manager are set on it; this binding
   * sets neither.
   */
  @NonNull
  public final RecyclerView tdsRvFragmentChannel;

  @NonNull
  public final TextView tdsTvFragmentChannelUnreadCount;

  /**
   * Like the other FrameLayout fields, this is found by id below the root and is not the root
   * itself, even though root and field share a type.
   */
  @NonNull
  public final FrameLayout tdsVgFragmentChannelBlockingViewContainer;

  /**
   * All twenty-three child parameters are positional. With four FrameLayouts, three TextViews, two
   * ImageViews and two Lottie views among them, a swapped pair of the same type would compile and
   * silently bind the wrong view.
   */
  private TdsFragmentChannelBinding(@NonNull FrameLayout rootView, @NonNull ChallengeFloatingButton tdsBtnFragmentChannelChallenge, @NonNull ChannelAnnouncement tdsChannelAnnouncement, @NonNull ConstraintLayout tdsChannelContainer, @NonNull Guideline tdsChannelGuidelinePercent25, @NonNull ChannelHeader tdsChannelHeader, @NonNull ViewStub tdsChannelLoadingViewStub, @NonNull LinearLayout tdsChannelMessageLimitationContainer, @NonNull TextView tdsChannelMessageLimitationContent, @NonNull TextView tdsChannelMessageLimitationUpgrade, @NonNull FrameLayout tdsChannelTopBannerContainer, @NonNull EmptyView tdsEmptyView, @NonNull FrameLayout tdsFlFragmentChannelContentBackground, @NonNull FrameLayout tdsFlFragmentChannelCoverForeground, @NonNull AccountInfoView tdsFragmentChannelAccountInfo, @NonNull TopicRelatedArticleView tdsFragmentChannelRelatedArticle, @NonNull ImageView tdsFragmentChannelScrollToTop, @NonNull ImageView tdsIvFragmentChannelBackToBottom, @NonNull FeelingBubbleAnimationLayout tdsLayoutFragmentChannelFeelingAnimation, @NonNull LottieAnimationView tdsLottieFragmentChannelEmoji, @NonNull LottieAnimationView tdsLottieFragmentChannelFeeling, @NonNull RecyclerView tdsRvFragmentChannel, @NonNull TextView tdsTvFragmentChannelUnreadCount, @NonNull FrameLayout tdsVgFragmentChannelBlockingViewContainer) {
    this.rootView = rootView;
    this.tdsBtnFragmentChannelChallenge = tdsBtnFragmentChannelChallenge;
    this.tdsChannelAnnouncement = tdsChannelAnnouncement;
    this.tdsChannelContainer = tdsChannelContainer;
    this.tdsChannelGuidelinePercent25 = tdsChannelGuidelinePercent25;
    this.tdsChannelHeader = tdsChannelHeader;
    this.tdsChannelLoadingViewStub = tdsChannelLoadingViewStub;
    this.tdsChannelMessageLimitationContainer = tdsChannelMessageLimitationContainer;
    this.tdsChannelMessageLimitationContent = tdsChannelMessageLimitationContent;
    this.tdsChannelMessageLimitationUpgrade = tdsChannelMessageLimitationUpgrade;
    this.tdsChannelTopBannerContainer = tdsChannelTopBannerContainer;
    this.tdsEmptyView = tdsEmptyView;
    this.tdsFlFragmentChannelContentBackground = tdsFlFragmentChannelContentBackground;
    this.tdsFlFragmentChannelCoverForeground = tdsFlFragmentChannelCoverForeground;
    this.tdsFragmentChannelAccountInfo = tdsFragmentChannelAccountInfo;
    this.tdsFragmentChannelRelatedArticle = tdsFragmentChannelRelatedArticle;
    this.tdsFragmentChannelScrollToTop = tdsFragmentChannelScrollToTop;
    this.tdsIvFragmentChannelBackToBottom = tdsIvFragmentChannelBackToBottom;
    this.tdsLayoutFragmentChannelFeelingAnimation = tdsLayoutFragmentChannelFeelingAnimation;
    this.tdsLottieFragmentChannelEmoji = tdsLottieFragmentChannelEmoji;
    this.tdsLottieFragmentChannelFeeling = tdsLottieFragmentChannelFeeling;
    this.tdsRvFragmentChannel = tdsRvFragmentChannel;
    this.tdsTvFragmentChannelUnreadCount = tdsTvFragmentChannelUnreadCount;
    this.tdsVgFragmentChannelBlockingViewContainer = tdsVgFragmentChannelBlockingViewContainer;
  }

  /**
   * Returns the FrameLayout root, not tdsChannelContainer; attaching or removing this view moves
   * the whole screen, including every bound field.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the FrameLayout root itself rather than
    // parent; otherwise bind would receive parent, and its cast and search would target the wrong
    // view.
    View root = inflater.inflate(R.layout.tds_fragment_channel, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentChannelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Twenty-three lookups run in field order, and the first null ends the block. Example: if
    // every view before tds_empty_view exists but that one is absent, the eleventh step breaks
    // with id equal to R.id.tds_empty_view. The last twelve lookups never run, and that id's name
    // goes into the message.
    missingId: {
      id = R.id.tds_btn_fragment_channel_challenge;
      ChallengeFloatingButton tdsBtnFragmentChannelChallenge = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnFragmentChannelChallenge == null) {
        break missingId;
      }

      id = R.id.tds_channel_announcement;
      ChannelAnnouncement tdsChannelAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelAnnouncement == null) {
        break missingId;
      }

      id = R.id.tds_channel_container;
      // The container is looked up by id like the other views, not taken from rootView, so
      // rootView and tdsChannelContainer are distinct objects.
      ConstraintLayout tdsChannelContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelContainer == null) {
        break missingId;
      }

      id = R.id.tds_channel_guideline_percent_25;
      Guideline tdsChannelGuidelinePercent25 = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelGuidelinePercent25 == null) {
        break missingId;
      }

      id = R.id.tds_channel_header;
      ChannelHeader tdsChannelHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelHeader == null) {
        break missingId;
      }

      id = R.id.tds_channel_loading_view_stub;
      // Succeeds only while the stub is still in the tree; binding a tree after this stub was
      // inflated would hit the null branch and throw.
      ViewStub tdsChannelLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_channel_message_limitation_container;
      LinearLayout tdsChannelMessageLimitationContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelMessageLimitationContainer == null) {
        break missingId;
      }

      id = R.id.tds_channel_message_limitation_content;
      TextView tdsChannelMessageLimitationContent = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelMessageLimitationContent == null) {
        break missingId;
      }

      id = R.id.tds_channel_message_limitation_upgrade;
      TextView tdsChannelMessageLimitationUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelMessageLimitationUpgrade == null) {
        break missingId;
      }

      id = R.id.tds_channel_top_banner_container;
      FrameLayout tdsChannelTopBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelTopBannerContainer == null) {
        break missingId;
      }

      id = R.id.tds_empty_view;
      EmptyView tdsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmptyView == null) {
        break missingId;
      }

      id = R.id.tds_fl_fragment_channel_content_background;
      FrameLayout tdsFlFragmentChannelContentBackground = ViewBindings.findChildViewById(rootView, id);
      if (tdsFlFragmentChannelContentBackground == null) {
        break missingId;
      }

      id = R.id.tds_fl_fragment_channel_cover_foreground;
      FrameLayout tdsFlFragmentChannelCoverForeground = ViewBindings.findChildViewById(rootView, id);
      if (tdsFlFragmentChannelCoverForeground == null) {
        break missingId;
      }

      id = R.id.tds_fragment_channel_account_info;
      AccountInfoView tdsFragmentChannelAccountInfo = ViewBindings.findChildViewById(rootView, id);
      if (tdsFragmentChannelAccountInfo == null) {
        break missingId;
      }

      id = R.id.tds_fragment_channel_related_article;
      TopicRelatedArticleView tdsFragmentChannelRelatedArticle = ViewBindings.findChildViewById(rootView, id);
      if (tdsFragmentChannelRelatedArticle == null) {
        break missingId;
      }

      id = R.id.tds_fragment_channel_scroll_to_top;
      ImageView tdsFragmentChannelScrollToTop = ViewBindings.findChildViewById(rootView, id);
      if (tdsFragmentChannelScrollToTop == null) {
        break missingId;
      }

      id = R.id.tds_iv_fragment_channel_back_to_bottom;
      ImageView tdsIvFragmentChannelBackToBottom = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvFragmentChannelBackToBottom == null) {
        break missingId;
      }

      id = R.id.tds_layout_fragment_channel_feeling_animation;
      FeelingBubbleAnimationLayout tdsLayoutFragmentChannelFeelingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (tdsLayoutFragmentChannelFeelingAnimation == null) {
        break missingId;
      }

      id = R.id.tds_lottie_fragment_channel_emoji;
      // The assignment's type drives the generic lookup, so a view with this id that is not a
      // LottieAnimationView throws ClassCastException here instead of being treated as missing.
      LottieAnimationView tdsLottieFragmentChannelEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tdsLottieFragmentChannelEmoji == null) {
        break missingId;
      }

      id = R.id.tds_lottie_fragment_channel_feeling;
      LottieAnimationView tdsLottieFragmentChannelFeeling = ViewBindings.findChildViewById(rootView, id);
      if (tdsLottieFragmentChannelFeeling == null) {
        break missingId;
      }

      id = R.id.tds_rv_fragment_channel;
      RecyclerView tdsRvFragmentChannel = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvFragmentChannel == null) {
        break missingId;
      }

      id = R.id.tds_tv_fragment_channel_unread_count;
      // This check, the twenty-second, only runs after all earlier lookups have found their views.
      TextView tdsTvFragmentChannelUnreadCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvFragmentChannelUnreadCount == null) {
        break missingId;
      }

      id = R.id.tds_vg_fragment_channel_blocking_view_container;
      FrameLayout tdsVgFragmentChannelBlockingViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgFragmentChannelBlockingViewContainer == null) {
        break missingId;
      }

      // Reached only when all twenty-three checks pass; the FrameLayout cast throws
      // ClassCastException if bind was given a root of another class.
      return new TdsFragmentChannelBinding((FrameLayout) rootView, tdsBtnFragmentChannelChallenge, tdsChannelAnnouncement, tdsChannelContainer, tdsChannelGuidelinePercent25, tdsChannelHeader, tdsChannelLoadingViewStub, tdsChannelMessageLimitationContainer, tdsChannelMessageLimitationContent, tdsChannelMessageLimitationUpgrade, tdsChannelTopBannerContainer, tdsEmptyView, tdsFlFragmentChannelContentBackground, tdsFlFragmentChannelCoverForeground, tdsFragmentChannelAccountInfo, tdsFragmentChannelRelatedArticle, tdsFragmentChannelScrollToTop, tdsIvFragmentChannelBackToBottom, tdsLayoutFragmentChannelFeelingAnimation, tdsLottieFragmentChannelEmoji, tdsLottieFragmentChannelFeeling, tdsRvFragmentChannel, tdsTvFragmentChannelUnreadCount, tdsVgFragmentChannelBlockingViewContainer);
    }
    // getResourceName returns the id in package:type/entry form, and the NullPointerException
    // below carries that name after the fixed text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
