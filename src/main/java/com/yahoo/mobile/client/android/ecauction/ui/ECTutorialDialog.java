/*
 * A modal dialog fragment that shows a tutorial note inside a full-screen RelativeLayout, with an
 * optional image the note can be aligned to. The static factories pack every setting into the
 * arguments Bundle. onCreate reads two flags from that Bundle, and onCreateView reads the rest to
 * build the views. The note is either the built-in triangle-note layout, showing a title and
 * content, or a caller-supplied layout. onStart adjusts the dialog window, and onResume plays a
 * pop-in animation on each resume. A tap on the root view dismisses the dialog, and both listener
 * setters must be called before the view is created.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECModalDialogFragment;
import com.yahoo.mobile.client.android.ecauction.ui.ECRegularTriangleNoteView.TrianglePosition;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

/**
 * Implements OnClickListener so the full-screen root layout can dismiss the dialog when a tap
 * lands outside any child that consumes it.
 */
public class ECTutorialDialog extends ECModalDialogFragment implements View.OnClickListener {

    /**
     * These are keys into the arguments Bundle, and each factory writes only a subset of them. An
     * absent int reads back as 0, which onCreateView treats as "not set" for the layout id, the
     * alignment rules and the second image. An absent Serializable reads back as null.
     */
    private static final String IS_TRANSPARENT_BG = "is_transparent_bg";
    private static final String NOTE_CONTENT_LEFT = "note_content_left";
    private static final String NOTE_CONTENT_TOP = "note_content_top";
    private static final String NOTE_CONTENT = "note_content";
    private static final String NOTE_CONTENT_ALIGN = "note_content_align";
    private static final String NOTE_CONTENT_ALIGN_PARENT = "note_content_align_parent";
    private static final String ARROW_POSITION = "arrow_position";
    private static final String ARROW_OFFSET = "arrow_offset";
    private static final String LAYOUT_ID = "layout_id";
    private static final String SEC_ID = "sec_res_id";
    private static final String SEC_WIDTH = "second_view_width";
    private static final String SEC_HEIGHT = "second_view_height";
    private static final String SEC_SCALE_TYPE = "second_scale_type";
    private static final String SEC_LEFT = "second_view_left";
    private static final String SEC_TOP = "second_view_top";
    private static final String NOTE_TITLE = "note_title";

    /**
     * Duration in milliseconds of the fallback ScaleAnimation that onResume builds when the
     * background is not transparent.
     */
    private static final int POPUP_ANIM_DURATION = 420;

    private RelativeLayout mRootView;
    private View mPrimaryView;
    private ImageView mSecondImageView;
    /**
     * Set in onCreate when an arrow position was supplied. It decides whether a caller-supplied
     * layout is cast to ECRegularTriangleNoteView and given that arrow position.
     */
    private boolean mHasNoteAttributes = false;
    /**
     * Set in onCreate when SEC_ID holds a positive resource id. Only then does onCreateView create
     * the ImageView.
     */
    private boolean mHasSecondView = false;
    /**
     * Kept in a field so onDestroy can drop the reference.
     */
    private Animation mAnim;

    /**
     * Forwarded from onDismiss. The click listener is applied to the primary view, not the root,
     * and only if it is set before onCreateView runs.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;
    private View.OnClickListener mOnClickListener;

    /*
     * @Deprecated new in ECTutorialDialog is preferred.
     */
    @Deprecated
    public static ECTutorialDialog newInstance(TrianglePosition trianglePosition, int arrowOffset, String noteTitle, final String noteContent,
            int noteContentMarginLeft, int noteContentMarginTop, int alignParent) {
        // Uses the default triangle-note layout because no LAYOUT_ID is written. The left and top
        // values become the note's margins. alignParent is a RelativeLayout verb such as
        // ALIGN_PARENT_RIGHT, or 0 for none.
        final ECTutorialDialog tutorialDialog = new ECTutorialDialog();
        final Bundle args = new Bundle();
        args.putSerializable(ARROW_POSITION, trianglePosition);
        args.putString(NOTE_TITLE, noteTitle);
        args.putString(NOTE_CONTENT, noteContent);
        args.putInt(NOTE_CONTENT_TOP, noteContentMarginTop);
        args.putInt(NOTE_CONTENT_LEFT, noteContentMarginLeft);
        args.putInt(NOTE_CONTENT_ALIGN_PARENT, alignParent);
        args.putInt(ARROW_OFFSET, arrowOffset);
        tutorialDialog.setArguments(args);
        return tutorialDialog;
    }
    
    /*
     * @Deprecated new in ECTutorialDialog is preferred.
     */
    @Deprecated
    public static ECTutorialDialog newInstance(TrianglePosition trianglePosition, String noteTitle, final String noteContent,
            int noteContentMarginLeft, int noteContentMarginTop, int alignParent) {
        // Same as the previous factory, except that ARROW_OFFSET is not written. The containsKey
        // check in onCreateView therefore skips setTriangleOffset and leaves the note view's own
        // offset.
        final ECTutorialDialog tutorialDialog = new ECTutorialDialog();
        final Bundle args = new Bundle();
        args.putSerializable(ARROW_POSITION, trianglePosition);
        args.putString(NOTE_TITLE, noteTitle);
        args.putString(NOTE_CONTENT, noteContent);
        args.putInt(NOTE_CONTENT_TOP, noteContentMarginTop);
        args.putInt(NOTE_CONTENT_LEFT, noteContentMarginLeft);
        args.putInt(NOTE_CONTENT_ALIGN_PARENT, alignParent);
        tutorialDialog.setArguments(args);
        return tutorialDialog;
    }

    /*
     * @Deprecated new in ECTutorialDialog is preferred.
     */
    @Deprecated
    public static ECTutorialDialog newInstance(int layoutId, int width, int height, TrianglePosition trianglePosition) {
        // The width and height values are stored as the left and top margins, not as a size.
        // Because an arrow position is given, the root view of the inflated layout must be an
        // ECRegularTriangleNoteView for the cast in onCreateView to succeed.
        final ECTutorialDialog tutorialDialog = new ECTutorialDialog();
        final Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, layoutId);
        args.putInt(NOTE_CONTENT_TOP, height);
        args.putInt(NOTE_CONTENT_LEFT, width);
        args.putSerializable(ARROW_POSITION, trianglePosition);
        tutorialDialog.setArguments(args);
        return tutorialDialog;
    }
    
    /*
     * @Deprecated new in ECTutorialDialog is preferred.
     */
    @Deprecated
    public static ECTutorialDialog newInstance(int layoutId, int width, int height, boolean isTransparent, int alignParent) {
        // No arrow position is stored, so the layout root may be any view. isTransparent selects a
        // transparent window background in onStart and the bounce_scale animation in onResume.
        final ECTutorialDialog tutorialDialog = new ECTutorialDialog();
        final Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, layoutId);
        args.putInt(NOTE_CONTENT_TOP, height);
        args.putInt(NOTE_CONTENT_LEFT, width);
        args.putBoolean(IS_TRANSPARENT_BG, isTransparent);
        args.putInt(NOTE_CONTENT_ALIGN_PARENT, alignParent);
        tutorialDialog.setArguments(args);
        return tutorialDialog;
    }
    
    /*
     * @Deprecated new in ECTutorialDialog is preferred.
     */
    @Deprecated
    public static ECTutorialDialog newInstance(int layoutId, int width, int height, TrianglePosition trianglePosition, int alignParent) {
        // Same as the layoutId, width, height and arrow factory, plus a parent-alignment verb
        // applied as a rule on the note.
        final ECTutorialDialog tutorialDialog = new ECTutorialDialog();
        final Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, layoutId);
        args.putInt(NOTE_CONTENT_TOP, height);
        args.putInt(NOTE_CONTENT_LEFT, width);
        args.putSerializable(ARROW_POSITION, trianglePosition);
        args.putInt(NOTE_CONTENT_ALIGN_PARENT, alignParent);
        tutorialDialog.setArguments(args);
        return tutorialDialog;
    }
    
    /*
     * @Deprecated new in ECTutorialDialog is preferred.
     */
    @Deprecated
    public static ECTutorialDialog newInstance(TrianglePosition trianglePosition, String noteTitle, final String noteContent,
            int noteContentMarginLeft, int noteContentMarginTop, int alignNoteContentId,
            int secondResId, int secondViewMarginLeft, int secondViewMarginTop) {
        // alignNoteContentId is a RelativeLayout verb such as BELOW, anchored on the image with id
        // tutorial_image. No SEC_WIDTH or SEC_HEIGHT is written, so the image falls back to
        // WRAP_CONTENT in both directions.
        final ECTutorialDialog tutorialDialog = new ECTutorialDialog();
        final Bundle args = new Bundle();
        args.putSerializable(ARROW_POSITION, trianglePosition);
        args.putString(NOTE_TITLE, noteTitle);
        args.putString(NOTE_CONTENT, noteContent);
        args.putInt(NOTE_CONTENT_TOP, noteContentMarginTop);
        args.putInt(NOTE_CONTENT_LEFT, noteContentMarginLeft);
        args.putInt(NOTE_CONTENT_ALIGN, alignNoteContentId);
        args.putInt(SEC_ID, secondResId);
        args.putInt(SEC_LEFT, secondViewMarginLeft);
        args.putInt(SEC_TOP, secondViewMarginTop);
        tutorialDialog.setArguments(args);
        return tutorialDialog;
    }
    
    /*
     * @Deprecated new in ECTutorialDialog is preferred.
     */
    @Deprecated
    public static ECTutorialDialog newInstance(int layoutId, int width, int height, int alignNoteContentId, TrianglePosition trianglePosition,
            int secondResId, int secondViewMarginLeft, int secondViewMarginTop) {
        // Caller-layout variant of the previous factory. The width and height values again become
        // margins.
        final ECTutorialDialog tutorialDialog = new ECTutorialDialog();
        final Bundle args = new Bundle();
        args.putSerializable(ARROW_POSITION, trianglePosition);
        args.putInt(LAYOUT_ID, layoutId);
        args.putInt(NOTE_CONTENT_TOP, height);
        args.putInt(NOTE_CONTENT_LEFT, width);
        args.putInt(NOTE_CONTENT_ALIGN, alignNoteContentId);
        args.putInt(SEC_ID, secondResId);
        args.putInt(SEC_LEFT, secondViewMarginLeft);
        args.putInt(SEC_TOP, secondViewMarginTop);
        tutorialDialog.setArguments(args);
        return tutorialDialog;
    }
    
    /**
     * Plain holder read by newInstance(TutorialDialogBuilder). layoutId and isTransparentBg are
     * private, so code outside ECTutorialDialog cannot set them. From there they keep 0 and false,
     * which means the default note layout and an opaque background.
     */
    public static class TutorialDialogBuilder {
        public TrianglePosition arrowPosition;
        public int arrowOffset;
        public int noteContentLeft;
        public int noteContentTop;
        public int noteContentAlignParent;
        public int noteContentAlign;
        public int secondResId;
        /**
         * WRAP_CONTENT defaults let an image with no size given take the size of its drawable.
         */
        public int secondViewWidth = LayoutParams.WRAP_CONTENT;
        public int secondViewHeight = LayoutParams.WRAP_CONTENT;
        public ScaleType secondScaleType;
        public int secondViewLeft;
        public int secondViewTop;
        private int layoutId;
        private boolean isTransparentBg;
        public String noteTitle;
        public String noteContent;
    }
    
    /**
     * Writes every key, so ARROW_OFFSET is always present. setTriangleOffset is therefore always
     * called, with 0 when arrowOffset was left unset. A null arrowPosition leaves
     * mHasNoteAttributes false.
     */
    public static ECTutorialDialog newInstance(TutorialDialogBuilder tutorialDialogBuilder) {
        final ECTutorialDialog tutorialDialog = new ECTutorialDialog();
        final Bundle args = new Bundle();
        args.putSerializable(ARROW_POSITION, tutorialDialogBuilder.arrowPosition);
        args.putInt(ARROW_OFFSET, tutorialDialogBuilder.arrowOffset);
        args.putInt(LAYOUT_ID, tutorialDialogBuilder.layoutId);
        args.putString(NOTE_TITLE, tutorialDialogBuilder.noteTitle);
        args.putString(NOTE_CONTENT, tutorialDialogBuilder.noteContent);
        args.putInt(NOTE_CONTENT_TOP, tutorialDialogBuilder.noteContentTop);
        args.putInt(NOTE_CONTENT_LEFT, tutorialDialogBuilder.noteContentLeft);
        args.putInt(NOTE_CONTENT_ALIGN_PARENT, tutorialDialogBuilder.noteContentAlignParent);
        args.putInt(NOTE_CONTENT_ALIGN, tutorialDialogBuilder.noteContentAlign);
        args.putInt(SEC_ID, tutorialDialogBuilder.secondResId);
        args.putInt(SEC_WIDTH, tutorialDialogBuilder.secondViewWidth);
        args.putInt(SEC_HEIGHT, tutorialDialogBuilder.secondViewHeight);
        args.putSerializable(SEC_SCALE_TYPE, tutorialDialogBuilder.secondScaleType);
        args.putInt(SEC_LEFT, tutorialDialogBuilder.secondViewLeft);
        args.putInt(SEC_TOP, tutorialDialogBuilder.secondViewTop);
        args.putBoolean(IS_TRANSPARENT_BG, tutorialDialogBuilder.isTransparentBg);
        tutorialDialog.setArguments(args);
        return tutorialDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags are read here, before any view exists, so that onCreateView can rely on them.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mHasNoteAttributes = getArguments().getSerializable(ARROW_POSITION) != null;
            // Valid resource ids are positive, so 0, the value for an absent key, means no second
            // image.
            if (getArguments().getInt(SEC_ID) > 0) {
                mHasSecondView = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // get root view
        mRootView = new RelativeLayout(getContext());
        // MATCH_PARENT on both axes makes the root fill the dialog, so taps anywhere outside the
        // note reach onClick. onCreateView assumes the arguments are non-null, and every factory
        // sets them.
        LayoutParams rootLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(rootLp);
        mRootView.setOnClickListener(this);

        // get tutorial dialog
        if (getArguments().getInt(LAYOUT_ID) <= 0) {
            // The layout is inflated with the root as parent but not attached. Its layout params
            // are then RelativeLayout.LayoutParams, which the cast further down relies on.
            mPrimaryView = inflater.inflate(R.layout.regular_triangle_note, mRootView, false);
            ((ECRegularTriangleNoteView) mPrimaryView).setArrowPosition(
                    (TrianglePosition) getArguments().getSerializable(ARROW_POSITION));
            // Only the first deprecated factory and the builder factory write this key.
            if (getArguments().containsKey(ARROW_OFFSET)) {
                ((ECRegularTriangleNoteView) mPrimaryView).setTriangleOffset(getArguments().getInt(ARROW_OFFSET));
            }

            final String title = getArguments().getString(NOTE_TITLE);
            final TextView mTitleTextView = (TextView) ViewUtils.findViewById(mPrimaryView, R.id.note_title_tv);

            // A null or empty title hides the TextView as GONE so it takes no space. The content
            // text below follows the same rule.
            if (TextUtils.isEmpty(title)) {
                mTitleTextView.setVisibility(View.GONE);
            } else {
                mTitleTextView.setVisibility(View.VISIBLE);
                mTitleTextView.setText(title);
            }

            final String content = getArguments().getString(NOTE_CONTENT);
            final TextView mContentTextView = (TextView) ViewUtils.findViewById(mPrimaryView, R.id.note_content_tv);

            if (TextUtils.isEmpty(content)) {
                mContentTextView.setVisibility(View.GONE);
            } else {
                mContentTextView.setVisibility(View.VISIBLE);
                mContentTextView.setText(content);
            }
        } else {
            // Inflating against mRootView gives the custom layout's root
            // RelativeLayout.LayoutParams as well.
            mPrimaryView = inflater.inflate(getArguments().getInt(LAYOUT_ID), mRootView, false);

            // The cast runs only when an arrow position was supplied. Without one, the layout root
            // can be any View.
            if (mHasNoteAttributes) {
                ((ECRegularTriangleNoteView) mPrimaryView).setArrowPosition(
                        (TrianglePosition) getArguments().getSerializable(ARROW_POSITION));
            }
        }

        final LayoutParams primaryLp = (LayoutParams) mPrimaryView.getLayoutParams();
        // For example, left 40 and top 120 place the note 40px from the left and 120px from the
        // top of the root, unless a rule added below moves it.
        primaryLp.setMargins(getArguments().getInt(NOTE_CONTENT_LEFT), getArguments().getInt(NOTE_CONTENT_TOP), 0, 0);

        // The stored value is a rule verb whose anchor is tutorial_image. That id belongs to the
        // ImageView added only when mHasSecondView is true.
        if (getArguments().getInt(NOTE_CONTENT_ALIGN) > 0) {
            primaryLp.addRule(getArguments().getInt(NOTE_CONTENT_ALIGN), R.id.tutorial_image);
        }
        // Parent rules take no anchor. With ALIGN_PARENT_RIGHT, the right margin of common_padding
        // keeps the note off the screen edge.
        if (getArguments().getInt(NOTE_CONTENT_ALIGN_PARENT) > 0) {
            primaryLp.addRule(getArguments().getInt(NOTE_CONTENT_ALIGN_PARENT));
            if (getArguments().getInt(NOTE_CONTENT_ALIGN_PARENT) == RelativeLayout.ALIGN_PARENT_RIGHT) {
                primaryLp.rightMargin = getResources().getDimensionPixelSize(R.dimen.common_padding);
            }
        }
        // Reassigning the params makes the view pick up the changed margins and rules.
        mPrimaryView.setLayoutParams(primaryLp);

        if (mHasSecondView) {
            // Deprecated factories never write these keys, so the WRAP_CONTENT defaults apply to
            // them.
            int secondWidth = getArguments().getInt(SEC_WIDTH, LayoutParams.WRAP_CONTENT);
            int secondHeight = getArguments().getInt(SEC_HEIGHT, LayoutParams.WRAP_CONTENT);
            LayoutParams seconfLp = new LayoutParams(secondWidth, secondHeight);
            mSecondImageView = new ImageView(getContext());
            // Gives the image the id that the note's NOTE_CONTENT_ALIGN rule refers to.
            mSecondImageView.setId(R.id.tutorial_image);
            seconfLp.leftMargin = getArguments().getInt(SEC_LEFT);
            seconfLp.topMargin = getArguments().getInt(SEC_TOP);
            // A null scale type leaves the ImageView's default in place.
            final ScaleType scaleType = (ScaleType) getArguments().getSerializable(SEC_SCALE_TYPE);
            if (scaleType != null) {
                mSecondImageView.setScaleType(scaleType);
            }
            mSecondImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), getArguments().getInt(SEC_ID)));
            // The image is added before the note, so the note draws above it in the default child
            // drawing order.
            mRootView.addView(mSecondImageView, seconfLp);
        }

        if (mPrimaryView != null) {
            mRootView.addView(mPrimaryView);
        }

        // Applied to the primary view only. A listener set after this point has no effect until
        // the view is rebuilt.
        if (mOnClickListener != null) {
            mPrimaryView.setOnClickListener(mOnClickListener);
        }
        return mRootView;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // getDialog() returns null when the fragment is not shown as a dialog, so the window is
        // only changed when one exists.
        if (getDialog() != null) {
            if (getArguments().getBoolean(IS_TRANSPARENT_BG, false)) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        }
    }

    @Override
    public void onResume() {
        // Cancels any queued closeRunner before the fragment resumes.
        handler.removeCallbacks(closeRunner);
        super.onResume();

        if (mPrimaryView != null) {
            // Example: ScaleAnimation(0, 1, 0, 1) pivots at the view's top-left. Over 420 ms it
            // grows the note from nothing to full size, with the interpolator dipping first and
            // overshooting at the end. The animation restarts on every resume.
            if (getArguments().getBoolean(IS_TRANSPARENT_BG, false)) {
                mAnim = AnimationUtils.loadAnimation(ECAuctionApplication.getAppContext(), R.anim.bounce_scale);
            } else {
                mAnim = new ScaleAnimation(0, 1, 0, 1);
                mAnim.setInterpolator(new AnticipateOvershootInterpolator());
                mAnim.setDuration(POPUP_ANIM_DURATION);
            }
            mPrimaryView.startAnimation(mAnim);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The super call runs first, and the caller's listener is notified only for a non-null
        // dialog.
        if (dialog != null && mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Removes a queued closeRunner so that dismiss cannot run after the state has been saved.
        handler.removeCallbacks(closeRunner);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference so the next onCreateView builds fresh ones. Clearing the
        // root's click listener releases its reference to this fragment.
        super.onDestroyView();
        if (mSecondImageView != null) {
            mSecondImageView = null;
        }
        
        if (mPrimaryView != null) {
            mPrimaryView.setAnimation(null);
            mPrimaryView = null;
        }
        if (mRootView != null) {
            mRootView.setOnClickListener(null);
            mRootView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the runnable and animation references once the fragment itself is destroyed,
        // after its views.
        super.onDestroy();
        if (closeRunner != null) {
            closeRunner = null;
        }

        if (mAnim != null) {
            mAnim = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Any tap on the root closes the dialog. onDismiss then forwards the event to the listener
        // set through setOnDismissListener.
        dismiss();
    }

    /**
     * Dismisses the dialog when run. onResume and onSaveInstanceState remove it from the inherited
     * handler.
     */
    private Runnable closeRunner = new Runnable() {
        @Override
        public void run() {
            ECTutorialDialog.this.dismiss();
        }
    };

    /**
     * Must be called before onCreateView, which is where the listener is attached to the primary
     * view.
     */
    public void setRootViewOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }
}
