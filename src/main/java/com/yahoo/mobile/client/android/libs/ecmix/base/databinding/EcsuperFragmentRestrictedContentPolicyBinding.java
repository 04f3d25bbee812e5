/*
 * Binds a ConstraintLayout root with two CapsuleButtons, three Guidelines, three TextViews and an
 * ImageView. bind walks nine ids in a fixed order, building the binding only when all resolve;
 * otherwise it throws with the first missing id's resource name. inflate creates a detached root,
 * attaches it on request, and always returns through bind. A binding from either path therefore
 * has all nine fields non-null.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class EcsuperFragmentRestrictedContentPolicyBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView ageStateTv;

    @NonNull
    public final CapsuleButton confirmButton;

    @NonNull
    public final Guideline guidelineLeft;

    @NonNull
    public final Guideline guidelineRight;

    @NonNull
    public final Guideline guidelineTop;

    @NonNull
    public final TextView policyDescription;

    @NonNull
    public final TextView restrictedContentDesc;

    @NonNull
    public final CapsuleButton skipButton;

    @NonNull
    public final ImageView ticrfImage;

    /**
     * Accepts views already checked by bind. Being private, it keeps every public field of a
     * finished binding non-null.
     */
    private EcsuperFragmentRestrictedContentPolicyBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView ageStateTv, @NonNull CapsuleButton confirmButton,
            @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
            @NonNull Guideline guidelineTop, @NonNull TextView policyDescription,
            @NonNull TextView restrictedContentDesc, @NonNull CapsuleButton skipButton,
            @NonNull ImageView ticrfImage) {
        this.rootView = rootView;
        this.ageStateTv = ageStateTv;
        this.confirmButton = confirmButton;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.guidelineTop = guidelineTop;
        this.policyDescription = policyDescription;
        this.restrictedContentDesc = restrictedContentDesc;
        this.skipButton = skipButton;
        this.ticrfImage = ticrfImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EcsuperFragmentRestrictedContentPolicyBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        // The labeled block gives every failed lookup one shared exit: the break jumps to the
        // throw with id set to the absent view. For example, if skip_button is absent, the seven
        // earlier lookups succeed and skip_button is reported.
        missingId: {
            id = R.id.age_state_tv;
            TextView ageStateTv = ViewBindings.findChildViewById(rootView, id);
            if (ageStateTv == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            // A view of a class other than CapsuleButton under confirm_button or skip_button would
            // fail the implicit cast from the generic lookup with ClassCastException.
            CapsuleButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.guideline_left;
            Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
            if (guidelineLeft == null) {
                break missingId;
            }

            id = R.id.guideline_right;
            Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
            if (guidelineRight == null) {
                break missingId;
            }

            id = R.id.guideline_top;
            Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
            if (guidelineTop == null) {
                break missingId;
            }

            id = R.id.policy_description;
            TextView policyDescription = ViewBindings.findChildViewById(rootView, id);
            if (policyDescription == null) {
                break missingId;
            }

            id = R.id.restricted_content_desc;
            TextView restrictedContentDesc = ViewBindings.findChildViewById(rootView, id);
            if (restrictedContentDesc == null) {
                break missingId;
            }

            id = R.id.skip_button;
            CapsuleButton skipButton = ViewBindings.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }

            id = R.id.ticrf_image;
            ImageView ticrfImage = ViewBindings.findChildViewById(rootView, id);
            if (ticrfImage == null) {
                break missingId;
            }

            // All nine views are present at this point. The cast assumes a ConstraintLayout root
            // and fails with ClassCastException otherwise.
            return new EcsuperFragmentRestrictedContentPolicyBinding((ConstraintLayout) rootView,
                    ageStateTv, confirmButton, guidelineLeft, guidelineRight, guidelineTop,
                    policyDescription, restrictedContentDesc, skipButton, ticrfImage);
        }
        // getResourceName throws Resources.NotFoundException for an id unknown to these resources,
        // and that exception would replace the one below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static EcsuperFragmentRestrictedContentPolicyBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With a null parent and no attach, the root comes back with no parent and no
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EcsuperFragmentRestrictedContentPolicyBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's own root, which bind casts. The parent
        // serves only for layout params until the addView below.
        View root = inflater.inflate(R.layout.ecsuper_fragment_restricted_content_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
