/*
 * Maps the views of the fast-post screen layout onto typed, final fields so callers reach each
 * widget without repeated lookups. Callers get an instance either from one of the inflate methods,
 * which build the view tree from the layout resource and then call bind, or from bind directly on
 * a tree they already have. bind looks up each required child by its resource id in a fixed order
 * and stops at the first one it cannot find, reporting that id by name. Once built, the object
 * only hands out the same view references; it holds no other state.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucPolicyAgreementLayout;
import com.yahoo.mobile.client.android.ecauction.ui.RoundedFrameLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

/**
 * Every public field is assigned exactly once, in the private constructor, from views bind has
 * already confirmed are non-null, so the NonNull annotations hold for the object's whole life.
 */
public final class AucFragmentFastPostBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns it as a ConstraintLayout rather
     * than a plain View.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CapsuleButton cbFastPostSubmit;

    @NonNull
    public final View dividerFastPostCount;

    @NonNull
    public final View dividerFastPostPrice;

    @NonNull
    public final View dividerFastPostTitle;

    @NonNull
    public final View dividerFastPostTutorial;

    @NonNull
    public final EditText etFastPostCount;

    @NonNull
    public final EditText etFastPostPrice;

    @NonNull
    public final EditText etFastPostTitle;

    @NonNull
    public final ImageView ivFastPostCancel;

    @NonNull
    public final ECSuperImageView ivFastPostImage;

    @NonNull
    public final ImageView ivFastPostOnAirIndicator;

    @NonNull
    public final AucPolicyAgreementLayout policyLayout;

    @NonNull
    public final ProgressBar progressBarFastPostImage;

    @NonNull
    public final ScrollView scrollview;

    @NonNull
    public final TextView tvFastPostCount;

    @NonNull
    public final TextView tvFastPostPrice;

    @NonNull
    public final TextView tvFastPostRetryUpload;

    @NonNull
    public final TextView tvFastPostTitle;

    @NonNull
    public final TextView tvFastPostTitleCounter;

    @NonNull
    public final TextView tvFastPostTutorial;

    @NonNull
    public final LinearLayout vgFastPostActionBar;

    @NonNull
    public final RoundedFrameLayout vgRoundedFastPostImage;

    /**
     * Private so that bind is the only way in, which keeps the rule that no field is ever null.
     * The parameter order must match the argument order in bind's final call exactly, because
     * several neighbouring parameters share a type such as View or TextView and a swap would still
     * compile.
     */
    private AucFragmentFastPostBinding(@NonNull ConstraintLayout rootView,
            @NonNull CapsuleButton cbFastPostSubmit, @NonNull View dividerFastPostCount,
            @NonNull View dividerFastPostPrice, @NonNull View dividerFastPostTitle,
            @NonNull View dividerFastPostTutorial, @NonNull EditText etFastPostCount,
            @NonNull EditText etFastPostPrice, @NonNull EditText etFastPostTitle,
            @NonNull ImageView ivFastPostCancel, @NonNull ECSuperImageView ivFastPostImage,
            @NonNull ImageView ivFastPostOnAirIndicator,
            @NonNull AucPolicyAgreementLayout policyLayout,
            @NonNull ProgressBar progressBarFastPostImage, @NonNull ScrollView scrollview,
            @NonNull TextView tvFastPostCount, @NonNull TextView tvFastPostPrice,
            @NonNull TextView tvFastPostRetryUpload, @NonNull TextView tvFastPostTitle,
            @NonNull TextView tvFastPostTitleCounter, @NonNull TextView tvFastPostTutorial,
            @NonNull LinearLayout vgFastPostActionBar,
            @NonNull RoundedFrameLayout vgRoundedFastPostImage) {
        this.rootView = rootView;
        this.cbFastPostSubmit = cbFastPostSubmit;
        this.dividerFastPostCount = dividerFastPostCount;
        this.dividerFastPostPrice = dividerFastPostPrice;
        this.dividerFastPostTitle = dividerFastPostTitle;
        this.dividerFastPostTutorial = dividerFastPostTutorial;
        this.etFastPostCount = etFastPostCount;
        this.etFastPostPrice = etFastPostPrice;
        this.etFastPostTitle = etFastPostTitle;
        this.ivFastPostCancel = ivFastPostCancel;
        this.ivFastPostImage = ivFastPostImage;
        this.ivFastPostOnAirIndicator = ivFastPostOnAirIndicator;
        this.policyLayout = policyLayout;
        this.progressBarFastPostImage = progressBarFastPostImage;
        this.scrollview = scrollview;
        this.tvFastPostCount = tvFastPostCount;
        this.tvFastPostPrice = tvFastPostPrice;
        this.tvFastPostRetryUpload = tvFastPostRetryUpload;
        this.tvFastPostTitle = tvFastPostTitle;
        this.tvFastPostTitleCounter = tvFastPostTitleCounter;
        this.tvFastPostTutorial = tvFastPostTutorial;
        this.vgFastPostActionBar = vgFastPostActionBar;
        this.vgRoundedFastPostImage = vgRoundedFastPostImage;
    }

    /**
     * Returns the same root object on every call. Callers usually pass it to a fragment or
     * activity as its content view.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root's layout parameters are not resolved
     * against any container.
     */
    @NonNull
    public static AucFragmentFastPostBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, or the addView call throws a
     * NullPointerException.
     */
    @NonNull
    public static AucFragmentFastPostBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed here even when attachToParent is true, so parent only supplies layout
        // parameters at this point. Attaching is done on the next lines by hand, so the value
        // passed to bind is always the inflated layout root and never the parent.
        View root = inflater.inflate(R.layout.auc_fragment_fast_post, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Any child view missing from the layout surfaces here as the exception thrown by bind,
        // after the root has possibly already been added to parent.
        return bind(root);
    }

    @NonNull
    public static AucFragmentFastPostBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after any break, it still holds the id whose
        // lookup failed, and the code after the block can name it.
        int id;
        // Any break jumps past the return at the end of the block straight to the throw below. The
        // block can only be left early this way, so reaching the throw always means a lookup
        // returned null.
        missingId: {
            id = R.id.cb_fast_post_submit;
            // findChildViewById searches below rootView rather than matching rootView itself, so
            // every id checked here must belong to a descendant of the root.
            CapsuleButton cbFastPostSubmit = ViewBindings.findChildViewById(rootView, id);
            if (cbFastPostSubmit == null) {
                break missingId;
            }

            id = R.id.divider_fast_post_count;
            View dividerFastPostCount = ViewBindings.findChildViewById(rootView, id);
            if (dividerFastPostCount == null) {
                break missingId;
            }

            id = R.id.divider_fast_post_price;
            View dividerFastPostPrice = ViewBindings.findChildViewById(rootView, id);
            if (dividerFastPostPrice == null) {
                break missingId;
            }

            id = R.id.divider_fast_post_title;
            View dividerFastPostTitle = ViewBindings.findChildViewById(rootView, id);
            if (dividerFastPostTitle == null) {
                break missingId;
            }

            id = R.id.divider_fast_post_tutorial;
            View dividerFastPostTutorial = ViewBindings.findChildViewById(rootView, id);
            if (dividerFastPostTutorial == null) {
                break missingId;
            }

            id = R.id.et_fast_post_count;
            EditText etFastPostCount = ViewBindings.findChildViewById(rootView, id);
            if (etFastPostCount == null) {
                break missingId;
            }

            id = R.id.et_fast_post_price;
            EditText etFastPostPrice = ViewBindings.findChildViewById(rootView, id);
            if (etFastPostPrice == null) {
                break missingId;
            }

            id = R.id.et_fast_post_title;
            EditText etFastPostTitle = ViewBindings.findChildViewById(rootView, id);
            if (etFastPostTitle == null) {
                break missingId;
            }

            id = R.id.iv_fast_post_cancel;
            ImageView ivFastPostCancel = ViewBindings.findChildViewById(rootView, id);
            if (ivFastPostCancel == null) {
                break missingId;
            }

            id = R.id.iv_fast_post_image;
            ECSuperImageView ivFastPostImage = ViewBindings.findChildViewById(rootView, id);
            if (ivFastPostImage == null) {
                break missingId;
            }

            id = R.id.iv_fast_post_on_air_indicator;
            ImageView ivFastPostOnAirIndicator = ViewBindings.findChildViewById(rootView, id);
            if (ivFastPostOnAirIndicator == null) {
                break missingId;
            }

            id = R.id.policy_layout;
            AucPolicyAgreementLayout policyLayout = ViewBindings.findChildViewById(rootView, id);
            if (policyLayout == null) {
                break missingId;
            }

            id = R.id.progress_bar_fast_post_image;
            ProgressBar progressBarFastPostImage = ViewBindings.findChildViewById(rootView, id);
            if (progressBarFastPostImage == null) {
                break missingId;
            }

            // The widget's field is named scrollview with no prefix, unlike most others here, and
            // its id is shared in name with the other binding in this package. Lookups stay
            // separate because each search is limited to its own root.
            id = R.id.scrollview;
            ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
            if (scrollview == null) {
                break missingId;
            }

            id = R.id.tv_fast_post_count;
            TextView tvFastPostCount = ViewBindings.findChildViewById(rootView, id);
            if (tvFastPostCount == null) {
                break missingId;
            }

            id = R.id.tv_fast_post_price;
            TextView tvFastPostPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvFastPostPrice == null) {
                break missingId;
            }

            id = R.id.tv_fast_post_retry_upload;
            TextView tvFastPostRetryUpload = ViewBindings.findChildViewById(rootView, id);
            if (tvFastPostRetryUpload == null) {
                break missingId;
            }

            id = R.id.tv_fast_post_title;
            TextView tvFastPostTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFastPostTitle == null) {
                break missingId;
            }

            id = R.id.tv_fast_post_title_counter;
            TextView tvFastPostTitleCounter = ViewBindings.findChildViewById(rootView, id);
            if (tvFastPostTitleCounter == null) {
                break missingId;
            }

            id = R.id.tv_fast_post_tutorial;
            TextView tvFastPostTutorial = ViewBindings.findChildViewById(rootView, id);
            if (tvFastPostTutorial == null) {
                break missingId;
            }

            id = R.id.vg_fast_post_action_bar;
            LinearLayout vgFastPostActionBar = ViewBindings.findChildViewById(rootView, id);
            if (vgFastPostActionBar == null) {
                break missingId;
            }

            id = R.id.vg_rounded_fast_post_image;
            RoundedFrameLayout vgRoundedFastPostImage = ViewBindings.findChildViewById(rootView, id);
            if (vgRoundedFastPostImage == null) {
                break missingId;
            }

            // The cast is not covered by the missing-id check. If the root passed to bind is not a
            // ConstraintLayout, this line throws a ClassCastException instead of the
            // NullPointerException below.
            return new AucFragmentFastPostBinding((ConstraintLayout) rootView, cbFastPostSubmit,
                    dividerFastPostCount, dividerFastPostPrice, dividerFastPostTitle,
                    dividerFastPostTutorial, etFastPostCount, etFastPostPrice, etFastPostTitle,
                    ivFastPostCancel, ivFastPostImage, ivFastPostOnAirIndicator, policyLayout,
                    progressBarFastPostImage, scrollview, tvFastPostCount, tvFastPostPrice,
                    tvFastPostRetryUpload, tvFastPostTitle, tvFastPostTitleCounter,
                    tvFastPostTutorial, vgFastPostActionBar, vgRoundedFastPostImage);
        }
        // Converts the numeric id back into its full resource name in package:type/entry form,
        // which is far easier to trace in a crash report than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is raised on purpose here, even though nothing was dereferenced.
        // Callers that catch it will see the resource name of the missing view at the end of the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
