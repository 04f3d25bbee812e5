/*
 * Holds typed references to the views of the live host profile editor layout, so callers use
 * fields instead of repeated id lookups. Callers either call inflate, which inflates the layout
 * and passes the new root to bind, or call bind directly on a view tree built from this layout.
 * bind looks up each required child by id in a fixed order and throws on the first one that is
 * absent or of the wrong type, so a returned binding has every field set. All fields are final and
 * set once in the private constructor. The root is exposed through getRoot and also as mainPost.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucCircleStamp;
import com.yahoo.mobile.client.android.ecauction.ui.AucPolicyAgreementLayout;
import com.yahoo.mobile.client.android.ecauction.ui.RoundedProgressBar;
import com.yahoo.mobile.client.android.libs.mango.Loader;

/**
 * Implements ViewBinding, so generic code can get the root through getRoot without knowing this
 * concrete type.
 */
public final class AucFragmentLiveHostProfileEditorBinding implements ViewBinding {
    /**
     * The view that bind was called with, cast to ConstraintLayout; getRoot returns it, and
     * mainPost refers to this same object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Like every public field below, this is a final reference set once in the constructor and is
     * not null once bind returns; the class adds no behaviour to the views it holds.
     */
    @NonNull
    public final Button btnDone;

    @NonNull
    public final AucCircleStamp circleStamp;

    @NonNull
    public final EditText etEmail;

    @NonNull
    public final EditText etFacebook;

    @NonNull
    public final EditText etInstagram;

    @NonNull
    public final EditText etNickname;

    @NonNull
    public final EditText etPersonalSite;

    @NonNull
    public final EditText etSelfIntro;

    @NonNull
    public final TextView facebookUrlTv;

    @NonNull
    public final Loader fujiProgressBar;

    @NonNull
    public final LinearLayout groupFacebookIdTutorial;

    @NonNull
    public final LinearLayout groupInstagramIdTutorial;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final ImageButton ibImageDelete;

    @NonNull
    public final ImageView iconFacebook;

    @NonNull
    public final ImageView iconInstagram;

    @NonNull
    public final TextView instagramUrlTv;

    @NonNull
    public final ImageView ivCancel;

    @NonNull
    public final ImageView ivFacebookTutorialIndicator;

    @NonNull
    public final ImageView ivInstagramTutorialIndicator;

    @NonNull
    public final ImageView ivProfileImage;

    @NonNull
    public final AucPolicyAgreementLayout liveTosRow;

    /**
     * Not looked up by id: bind assigns the root view itself here, so mainPost and getRoot() are
     * the same object for every instance.
     */
    @NonNull
    public final ConstraintLayout mainPost;

    @NonNull
    public final FrameLayout mask;

    @NonNull
    public final ConstraintLayout photoLayout;

    @NonNull
    public final Guideline progressBarReferenceGuideline;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView tvFacebookIdTutorial;

    @NonNull
    public final TextView tvFacebookIdTutorialMessage;

    @NonNull
    public final TextView tvFacebookTextCount;

    @NonNull
    public final TextView tvImageResend;

    @NonNull
    public final TextView tvInstagramIdTutorial;

    @NonNull
    public final TextView tvInstagramIdTutorialMessage;

    @NonNull
    public final TextView tvInstagramTextCount;

    @NonNull
    public final TextView tvNicknameTextCount;

    @NonNull
    public final TextView tvSelfIntroTextCount;

    @NonNull
    public final RoundedProgressBar uploadingProgressBar;

    private AucFragmentLiveHostProfileEditorBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnDone, @NonNull AucCircleStamp circleStamp, @NonNull EditText etEmail,
            @NonNull EditText etFacebook, @NonNull EditText etInstagram, @NonNull EditText etNickname,
            @NonNull EditText etPersonalSite, @NonNull EditText etSelfIntro,
            @NonNull TextView facebookUrlTv, @NonNull Loader fujiProgressBar,
            @NonNull LinearLayout groupFacebookIdTutorial,
            @NonNull LinearLayout groupInstagramIdTutorial, @NonNull LinearLayout header,
            @NonNull ImageButton ibImageDelete, @NonNull ImageView iconFacebook,
            @NonNull ImageView iconInstagram, @NonNull TextView instagramUrlTv,
            @NonNull ImageView ivCancel, @NonNull ImageView ivFacebookTutorialIndicator,
            @NonNull ImageView ivInstagramTutorialIndicator, @NonNull ImageView ivProfileImage,
            @NonNull AucPolicyAgreementLayout liveTosRow, @NonNull ConstraintLayout mainPost,
            @NonNull FrameLayout mask, @NonNull ConstraintLayout photoLayout,
            @NonNull Guideline progressBarReferenceGuideline, @NonNull ScrollView scrollView,
            @NonNull TextView tvFacebookIdTutorial, @NonNull TextView tvFacebookIdTutorialMessage,
            @NonNull TextView tvFacebookTextCount, @NonNull TextView tvImageResend,
            @NonNull TextView tvInstagramIdTutorial,
            @NonNull TextView tvInstagramIdTutorialMessage,
            @NonNull TextView tvInstagramTextCount, @NonNull TextView tvNicknameTextCount,
            @NonNull TextView tvSelfIntroTextCount,
            @NonNull RoundedProgressBar uploadingProgressBar) {
        this.rootView = rootView;
        this.btnDone = btnDone;
        this.circleStamp = circleStamp;
        this.etEmail = etEmail;
        this.etFacebook = etFacebook;
        this.etInstagram = etInstagram;
        this.etNickname = etNickname;
        this.etPersonalSite = etPersonalSite;
        this.etSelfIntro = etSelfIntro;
        this.facebookUrlTv = facebookUrlTv;
        this.fujiProgressBar = fujiProgressBar;
        this.groupFacebookIdTutorial = groupFacebookIdTutorial;
        this.groupInstagramIdTutorial = groupInstagramIdTutorial;
        this.header = header;
        this.ibImageDelete = ibImageDelete;
        this.iconFacebook = iconFacebook;
        this.iconInstagram = iconInstagram;
        this.instagramUrlTv = instagramUrlTv;
        this.ivCancel = ivCancel;
        this.ivFacebookTutorialIndicator = ivFacebookTutorialIndicator;
        this.ivInstagramTutorialIndicator = ivInstagramTutorialIndicator;
        this.ivProfileImage = ivProfileImage;
        this.liveTosRow = liveTosRow;
        this.mainPost = mainPost;
        this.mask = mask;
        this.photoLayout = photoLayout;
        this.progressBarReferenceGuideline = progressBarReferenceGuideline;
        this.scrollView = scrollView;
        this.tvFacebookIdTutorial = tvFacebookIdTutorial;
        this.tvFacebookIdTutorialMessage = tvFacebookIdTutorialMessage;
        this.tvFacebookTextCount = tvFacebookTextCount;
        this.tvImageResend = tvImageResend;
        this.tvInstagramIdTutorial = tvInstagramIdTutorial;
        this.tvInstagramIdTutorialMessage = tvInstagramIdTutorialMessage;
        this.tvInstagramTextCount = tvInstagramTextCount;
        this.tvNicknameTextCount = tvNicknameTextCount;
        this.tvSelfIntroTextCount = tvSelfIntroTextCount;
        this.uploadingProgressBar = uploadingProgressBar;
    }

    /**
     * Returns the root passed to bind; after inflate this is the newly inflated layout, which has
     * no parent unless the three-argument inflate was asked to attach it.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment; without a parent the inflater has no container to
     * build layout params for, so the root's own layout_ attributes are not applied until the
     * caller adds it somewhere.
     */
    @NonNull
    public static AucFragmentLiveHostProfileEditorBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent lets the inflater build layout params suited to that container even when
     * attachToParent is false.
     */
    @NonNull
    public static AucFragmentLiveHostProfileEditorBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so the inflater returns the layout's own root rather than
        // parent, which is what bind needs; attaching is then done by hand below.
        View root = inflater.inflate(R.layout.auc_fragment_live_host_profile_editor, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so if a required view is missing, the root has already
        // been added to parent when bind throws.
        return bind(root);
    }

    /**
     * Works on any view tree built from this layout, including one inflated elsewhere; rootView
     * must be a ConstraintLayout or the casts below throw ClassCastException.
     */
    @NonNull
    public static AucFragmentLiveHostProfileEditorBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup stores the id it is about to search into id first, and any failure breaks
        // out of this labeled block, so after the block id names exactly the view that was
        // missing.
        missingId: {
            // Lookups run in this fixed order, so when several views are absent the error reports
            // the earliest one in this sequence; reordering them changes which id a broken layout
            // reports.
            id = R.id.btn_done;
            // findChildViewById is generic, so the result is cast to the declared type at this
            // assignment; a view with this id but a different class throws ClassCastException here
            // instead of breaking out.
            Button btnDone = ViewBindings.findChildViewById(rootView, id);
            // A null result means no descendant has this id; the break skips all later lookups and
            // the constructor call.
            if (btnDone == null) {
                break missingId;
            }

            id = R.id.circle_stamp;
            AucCircleStamp circleStamp = ViewBindings.findChildViewById(rootView, id);
            if (circleStamp == null) {
                break missingId;
            }

            id = R.id.et_email;
            EditText etEmail = ViewBindings.findChildViewById(rootView, id);
            if (etEmail == null) {
                break missingId;
            }

            id = R.id.et_facebook;
            EditText etFacebook = ViewBindings.findChildViewById(rootView, id);
            if (etFacebook == null) {
                break missingId;
            }

            id = R.id.et_instagram;
            EditText etInstagram = ViewBindings.findChildViewById(rootView, id);
            if (etInstagram == null) {
                break missingId;
            }

            id = R.id.et_nickname;
            EditText etNickname = ViewBindings.findChildViewById(rootView, id);
            if (etNickname == null) {
                break missingId;
            }

            id = R.id.et_personal_site;
            EditText etPersonalSite = ViewBindings.findChildViewById(rootView, id);
            if (etPersonalSite == null) {
                break missingId;
            }

            id = R.id.et_self_intro;
            EditText etSelfIntro = ViewBindings.findChildViewById(rootView, id);
            if (etSelfIntro == null) {
                break missingId;
            }

            id = R.id.facebook_url_tv;
            TextView facebookUrlTv = ViewBindings.findChildViewById(rootView, id);
            if (facebookUrlTv == null) {
                break missingId;
            }

            id = R.id.fuji_progress_bar;
            Loader fujiProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (fujiProgressBar == null) {
                break missingId;
            }

            id = R.id.group_facebook_id_tutorial;
            LinearLayout groupFacebookIdTutorial = ViewBindings.findChildViewById(rootView, id);
            if (groupFacebookIdTutorial == null) {
                break missingId;
            }

            id = R.id.group_instagram_id_tutorial;
            LinearLayout groupInstagramIdTutorial = ViewBindings.findChildViewById(rootView, id);
            if (groupInstagramIdTutorial == null) {
                break missingId;
            }

            id = R.id.header;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.ib_image_delete;
            ImageButton ibImageDelete = ViewBindings.findChildViewById(rootView, id);
            if (ibImageDelete == null) {
                break missingId;
            }

            id = R.id.icon_facebook;
            ImageView iconFacebook = ViewBindings.findChildViewById(rootView, id);
            if (iconFacebook == null) {
                break missingId;
            }

            id = R.id.icon_instagram;
            ImageView iconInstagram = ViewBindings.findChildViewById(rootView, id);
            if (iconInstagram == null) {
                break missingId;
            }

            id = R.id.instagram_url_tv;
            TextView instagramUrlTv = ViewBindings.findChildViewById(rootView, id);
            if (instagramUrlTv == null) {
                break missingId;
            }

            id = R.id.iv_cancel;
            ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
            if (ivCancel == null) {
                break missingId;
            }

            id = R.id.iv_facebook_tutorial_indicator;
            ImageView ivFacebookTutorialIndicator = ViewBindings.findChildViewById(rootView, id);
            if (ivFacebookTutorialIndicator == null) {
                break missingId;
            }

            id = R.id.iv_instagram_tutorial_indicator;
            ImageView ivInstagramTutorialIndicator = ViewBindings.findChildViewById(rootView, id);
            if (ivInstagramTutorialIndicator == null) {
                break missingId;
            }

            id = R.id.iv_profile_image;
            ImageView ivProfileImage = ViewBindings.findChildViewById(rootView, id);
            if (ivProfileImage == null) {
                break missingId;
            }

            id = R.id.live_tos_row;
            AucPolicyAgreementLayout liveTosRow = ViewBindings.findChildViewById(rootView, id);
            if (liveTosRow == null) {
                break missingId;
            }

            // The root is reused instead of searched for, because findChildViewById looks only
            // among the root's descendants and would not match the root itself; this cast throws
            // if the root is not a ConstraintLayout.
            ConstraintLayout mainPost = (ConstraintLayout) rootView;

            id = R.id.mask;
            FrameLayout mask = ViewBindings.findChildViewById(rootView, id);
            if (mask == null) {
                break missingId;
            }

            id = R.id.photo_layout;
            ConstraintLayout photoLayout = ViewBindings.findChildViewById(rootView, id);
            if (photoLayout == null) {
                break missingId;
            }

            id = R.id.progress_bar_reference_guideline;
            Guideline progressBarReferenceGuideline = ViewBindings.findChildViewById(rootView, id);
            if (progressBarReferenceGuideline == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tv_facebook_id_tutorial;
            TextView tvFacebookIdTutorial = ViewBindings.findChildViewById(rootView, id);
            if (tvFacebookIdTutorial == null) {
                break missingId;
            }

            id = R.id.tv_facebook_id_tutorial_message;
            TextView tvFacebookIdTutorialMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvFacebookIdTutorialMessage == null) {
                break missingId;
            }

            id = R.id.tv_facebook_text_count;
            TextView tvFacebookTextCount = ViewBindings.findChildViewById(rootView, id);
            if (tvFacebookTextCount == null) {
                break missingId;
            }

            id = R.id.tv_image_resend;
            TextView tvImageResend = ViewBindings.findChildViewById(rootView, id);
            if (tvImageResend == null) {
                break missingId;
            }

            id = R.id.tv_instagram_id_tutorial;
            TextView tvInstagramIdTutorial = ViewBindings.findChildViewById(rootView, id);
            if (tvInstagramIdTutorial == null) {
                break missingId;
            }

            id = R.id.tv_instagram_id_tutorial_message;
            TextView tvInstagramIdTutorialMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvInstagramIdTutorialMessage == null) {
                break missingId;
            }

            id = R.id.tv_instagram_text_count;
            TextView tvInstagramTextCount = ViewBindings.findChildViewById(rootView, id);
            if (tvInstagramTextCount == null) {
                break missingId;
            }

            id = R.id.tv_nickname_text_count;
            TextView tvNicknameTextCount = ViewBindings.findChildViewById(rootView, id);
            if (tvNicknameTextCount == null) {
                break missingId;
            }

            id = R.id.tv_self_intro_text_count;
            TextView tvSelfIntroTextCount = ViewBindings.findChildViewById(rootView, id);
            if (tvSelfIntroTextCount == null) {
                break missingId;
            }

            id = R.id.uploading_progress_bar;
            RoundedProgressBar uploadingProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (uploadingProgressBar == null) {
                break missingId;
            }

            // Reached only when all 36 lookups returned non-null; the root is passed twice, once
            // as rootView and once as mainPost.
            return new AucFragmentLiveHostProfileEditorBinding((ConstraintLayout) rootView,
                    btnDone, circleStamp, etEmail, etFacebook, etInstagram, etNickname,
                    etPersonalSite, etSelfIntro, facebookUrlTv, fujiProgressBar,
                    groupFacebookIdTutorial, groupInstagramIdTutorial, header, ibImageDelete,
                    iconFacebook, iconInstagram, instagramUrlTv, ivCancel,
                    ivFacebookTutorialIndicator, ivInstagramTutorialIndicator, ivProfileImage,
                    liveTosRow, mainPost, mask, photoLayout, progressBarReferenceGuideline,
                    scrollView, tvFacebookIdTutorial, tvFacebookIdTutorialMessage,
                    tvFacebookTextCount, tvImageResend, tvInstagramIdTutorial,
                    tvInstagramIdTutorialMessage, tvInstagramTextCount, tvNicknameTextCount,
                    tvSelfIntroTextCount, uploadingProgressBar);
        }
        // getResourceName turns the numeric id into its full resource name, of the form
        // package:id/entry; for example, if btn_done and circle_stamp are found but et_email is
        // not, id still holds R.id.et_email and the message ends with id/et_email.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException that carries that name, while a
        // view of the wrong class surfaces as ClassCastException from the lookup assignment.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
