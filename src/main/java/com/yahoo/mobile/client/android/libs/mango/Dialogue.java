/*
 * Builds and shows a card-style dialog fragment with an optional image, title, subtitle and a row
 * or column of up to three action buttons. Builder collects text, colors and flags, resolves color
 * fallbacks, and packs them into the fragment's argument Bundle, while listeners and the image
 * loader are handed straight to fields of the new fragment. In onCreate the arguments are read
 * back into fields; onCreateDialog then strips the window title and background and, for a
 * non-cancellable dialog, swallows touches; onCreateView inflates the layout, picks the button
 * layout by orientation, fills the views and wires the clicks. Callers learn of user actions only
 * through the listener callbacks.
 */
package com.yahoo.mobile.client.android.libs.mango;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.yahoo.mobile.client.android.libs.mango.dialogue.R;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.MissingResourceException;

public class Dialogue extends DialogFragment {
    /**
     * Bundle keys shared by Builder.build, Builder.getArgsForTest and appliedCustomAttributes; a
     * value is only read back if both sides use the same constant.
     */
    private static final String IMAGE_URL = "image_url";
    private static final String DRAWABLE_RES = "drawable_res";
    private static final String TITLE_TEXT = "title_text_res";
    private static final String SUBTITLE_TEXT = "subtitle_text_res";
    private static final String BUTTON_GROUP_ORIENTATION = "button_group_orientation";
    private static final String BUTTON_POSITIVE_BUTTON_TEXT_COLOR = "button_positive_button_text_color";
    private static final String BUTTON_NEUTRAL_BUTTON_TEXT_COLOR = "button_neutral_button_text_color";
    private static final String BUTTON_NEGATIVE_BUTTON_TEXT_COLOR = "button_negative_button_text_color";
    private static final String POSITIVE_BUTTON_TEXT = "positive_button_text_res";
    private static final String NEUTRAL_BUTTON_TEXT = "neutral_button_text_res";
    private static final String NEGATIVE_BUTTON_TEXT = "negative_button_text_res";
    private static final String CANCELLABLE = "cancellable";
    private static final String CARD_CORNER_RADIUS = "card_corner_radius";
    private static final String CARD_BACKGROUND_COLOR = "card_background_color";
    private static final String TITLE_TEXT_COLOR_RES = "title_text_color_res";
    private static final String SUBTITLE_TEXT_COLOR_RES = "subtitle_text_color_res";
    /**
     * These equal LinearLayout's orientation values, so they travel through the Bundle as a plain
     * int; initViews treats any value other than HORIZONTAL as vertical.
     */
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    /**
     * Limits the Builder's orientation argument to the two constants at lint time; CLASS retention
     * keeps the annotation out of the runtime.
     */
    @IntDef({HORIZONTAL, VERTICAL})
    @Retention(RetentionPolicy.CLASS)
    public @interface ActionButtonLayoutOrientation {
    }

    /**
     * View references set by initViews; they stay null until onCreateView has run.
     */
    private CardView mCardView;
    private ImageView mImageIv;
    private LinearLayout mTextWrap;
    private TextView mTitleTv;
    private TextView mSubtitleTv;
    private TextView mPositiveButtonTv;
    private TextView mNeutralButtonTv;
    private TextView mNegativeButtonTv;

    /**
     * Content and colors read from the arguments in appliedCustomAttributes; the color fields hold
     * resolved color ints, not resource ids.
     */
    private String mImageUrl;
    private Drawable mDrawable;
    private CharSequence mTitle;
    private CharSequence mSubtitle;
    private int mButtonGroupLayoutOrientation;
    private int mPositiveButtonTextColor;
    private int mNeutralButtonTextColor;
    private int mNegativeButtonTextColor;
    private String mPositiveButtonText;
    private String mNeutralButtonText;
    private String mNegativeButtonText;
    private boolean mCancellable;
    private float mCardCornerRadius;
    private int mCardBackgroundColor;
    private int mTitleTextColor;
    private int mSubtitleTextColor;

    /**
     * Set directly by Builder.build rather than through the argument Bundle.
     */
    private ImageLoader mImageLoader;
    private ImageLoader.ImageLoadingStatusListener mImageLoadingStatusListener;
    private View.OnClickListener mOnImageClickListener;
    private GroupActionButtonClickListener mListener;

    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * Installed on the window's decor view for a non-cancellable dialog; returning true consumes
     * every touch so nothing further handles it.
     */
    private final View.OnTouchListener mTouchEater = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return true;
        }
    };

    /**
     * Copies each argument into its field and resolves color resource ids to color ints; with a
     * null Bundle every field keeps its Java default (null, 0, false).
     */
    private void appliedCustomAttributes(@Nullable Bundle customAttrs) {
        if (customAttrs != null) {
            mImageUrl = customAttrs.getString(IMAGE_URL);
            // A stored 0 means no drawable, which is what Builder writes when setDrawableRes was
            // never called.
            @DrawableRes int drawableRes = customAttrs.getInt(DRAWABLE_RES, 0);
            mDrawable = drawableRes == 0 ? null : ResourcesCompat.getDrawable(getResources(),
                    drawableRes, null);

            // The current field value is the fallback, so a missing key leaves the title as it
            // was.
            mTitle = customAttrs.getCharSequence(TITLE_TEXT, mTitle);
            // ResourcesCompat.getColor needs a real resource id; Builder always writes a nonzero
            // default color id for this and the other color keys.
            mTitleTextColor = ResourcesCompat.getColor(getResources(),
                    getArguments().getInt(TITLE_TEXT_COLOR_RES), null);

            mSubtitle = customAttrs.getCharSequence(SUBTITLE_TEXT, mSubtitle);
            mSubtitleTextColor = ResourcesCompat.getColor(getResources(),
                    customAttrs.getInt(SUBTITLE_TEXT_COLOR_RES), null);
            // A missing key falls back to HORIZONTAL.
            mButtonGroupLayoutOrientation = customAttrs.getInt(BUTTON_GROUP_ORIENTATION,
                    HORIZONTAL);
            mPositiveButtonTextColor = ResourcesCompat.getColor(getResources(),
                    customAttrs.getInt(BUTTON_POSITIVE_BUTTON_TEXT_COLOR), null);
            mNeutralButtonTextColor = ResourcesCompat.getColor(getResources(),
                    customAttrs.getInt(BUTTON_NEUTRAL_BUTTON_TEXT_COLOR), null);
            mNegativeButtonTextColor = ResourcesCompat.getColor(getResources(),
                    customAttrs.getInt(BUTTON_NEGATIVE_BUTTON_TEXT_COLOR), null);
            mPositiveButtonText = customAttrs.getString(POSITIVE_BUTTON_TEXT);
            mNeutralButtonText = customAttrs.getString(NEUTRAL_BUTTON_TEXT);
            mNegativeButtonText = customAttrs.getString(NEGATIVE_BUTTON_TEXT);
            // A missing key means the dialog is cancellable.
            mCancellable = customAttrs.getBoolean(CANCELLABLE, true);
            // getFloat yields 0 for a missing key; Builder writes -1 when no radius was set.
            mCardCornerRadius = customAttrs.getFloat(CARD_CORNER_RADIUS);
            // A negative radius is replaced by 2dp in pixels, e.g. 4px at density 2.0; an explicit
            // 0 stays 0 and gives square corners.
            if (mCardCornerRadius < 0) {
                mCardCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        2, getResources().getDisplayMetrics());
            }
            mCardBackgroundColor = ResourcesCompat.getColor(getResources(),
                    customAttrs.getInt(CARD_BACKGROUND_COLOR), null);
        }
    }

    /**
     * Must run before setupViews and setupClickListener, which use these references; the image
     * click listener is attached here, so it has to be set before the view is created.
     */
    private void initViews(View root) {
        mCardView = (CardView) root.findViewById(R.id.card_view);
        mImageIv = (ImageView) root.findViewById(R.id.iv_image);
        mImageIv.setOnClickListener(mOnImageClickListener);
        mTitleTv = (TextView) root.findViewById(R.id.tv_title);
        mSubtitleTv = (TextView) root.findViewById(R.id.tv_subtitle);
        mTextWrap = (LinearLayout) root.findViewById(R.id.ll_textWrap);
        ViewStub viewStub = (ViewStub) root.findViewById(R.id.view_stub);
        // The button block is chosen at runtime by swapping the stub's layout; a ViewStub can be
        // inflated only once, which holds because each onCreateView inflates a fresh root.
        int layoutRes = mButtonGroupLayoutOrientation == HORIZONTAL ?
                R.layout.horizontal_action_buttons :
                R.layout.vertical_action_buttons;
        viewStub.setLayoutResource(layoutRes);
        View buttonRoot = viewStub.inflate();
        mPositiveButtonTv = (TextView) buttonRoot.findViewById(R.id.dialogue_button_positive);
        mNeutralButtonTv = (TextView) buttonRoot.findViewById(R.id.dialogue_button_neutral);
        // The chosen button layout may lack a neutral view, in which case this stays null and
        // later code checks for it.
        mNegativeButtonTv = (TextView) buttonRoot.findViewById(R.id.dialogue_button_negative);
    }

    /**
     * Forward action button clicks to the group click listener, if one is set
     */
    private void setupClickListener() {
        // Without a listener the buttons get no click handler, so tapping them does nothing; the
        // handlers never dismiss the dialog themselves.
        if (mListener != null) {
            mPositiveButtonTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hook call runs first, then the click is forwarded with the fragment's
                    // current dialog.
                    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                    mListener.onPositiveButtonClicked(getDialog());
                }
            });
            mNegativeButtonTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                    mListener.onNegativeButtonClicked(getDialog());
                }
            });
            // Guarded because the inflated button layout may have no neutral view.
            if (mNeutralButtonTv != null) {
                mNeutralButtonTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                        mListener.onNeutralButtonClicked(getDialog());
                    }
                });
            }
        }
    }

    /**
     * Setup the view with the given configuration
     */
    private void setupViews() {
        // Card styling comes from the values resolved in appliedCustomAttributes.
        mCardView.setRadius(mCardCornerRadius);
        mCardView.setCardBackgroundColor(mCardBackgroundColor);
        // Title
        if (TextUtils.isEmpty(mTitle)) {
            // TextUtils.isEmpty is true for null as well as empty text, so either hides the title.
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setText(mTitle);
            mTitleTv.setTextColor(mTitleTextColor);
            mTitleTv.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mSubtitle)) {
            mSubtitleTv.setVisibility(View.GONE);
        } else {
            mSubtitleTv.setText(mSubtitle);
            mSubtitleTv.setTextColor(mSubtitleTextColor);
            mSubtitleTv.setVisibility(View.VISIBLE);
            // LinkMovementMethod makes link spans in the subtitle respond to taps.
            mSubtitleTv.setMovementMethod(new LinkMovementMethod());
            // With no title above it, the subtitle gets new wrap_content params with zero margins,
            // replacing whatever params the layout gave it.
            if (mTitleTv.getVisibility() == View.GONE) {
                ViewGroup.MarginLayoutParams lp = (LinearLayout.LayoutParams) new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 0);
                mSubtitleTv.setLayoutParams(lp);
            }
        }

        // When both texts are hidden the text block keeps 24-dimen padding on the left, right and
        // bottom, with none on top.
        if (mTitleTv.getVisibility() == View.GONE && mSubtitleTv.getVisibility() == View.GONE) {
            int spacePadding = getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.common_space_24);
            mTextWrap.setPadding(spacePadding, 0, spacePadding, spacePadding);
        }

        // Each button shows only when its text is non-empty and takes its own resolved text color.
        if (TextUtils.isEmpty(mPositiveButtonText)) {
            mPositiveButtonTv.setVisibility(View.GONE);
        } else {
            mPositiveButtonTv.setText(mPositiveButtonText);
            mPositiveButtonTv.setTextColor(mPositiveButtonTextColor);
            mPositiveButtonTv.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mNegativeButtonText)) {
            mNegativeButtonTv.setVisibility(View.GONE);
        } else {
            mNegativeButtonTv.setText(mNegativeButtonText);
            mNegativeButtonTv.setTextColor(mNegativeButtonTextColor);
            mNegativeButtonTv.setVisibility(View.VISIBLE);
        }
        if (mNeutralButtonTv != null) {
            if (TextUtils.isEmpty(mNeutralButtonText)) {
                mNeutralButtonTv.setVisibility(View.GONE);
            } else {
                mNeutralButtonTv.setText(mNeutralButtonText);
                mNeutralButtonTv.setTextColor(mNeutralButtonTextColor);
                mNeutralButtonTv.setVisibility(View.VISIBLE);
            }
        }

        // A URL with a loader wins over a drawable; with neither, the image view keeps the
        // visibility it was inflated with.
        if (mImageLoader != null && !TextUtils.isEmpty(mImageUrl)) {
            mImageIv.setVisibility(View.VISIBLE);
            mImageLoader.loadImage(mImageUrl, mImageIv, mImageLoadingStatusListener);
        } else if (mDrawable != null) {
            mImageIv.setVisibility(View.VISIBLE);
            mImageIv.setImageDrawable(mDrawable);
        }
    }

    /**
     * The user listener runs after the fragment's own cancel handling.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    /**
     * Arguments are read here because onCreateDialog and onCreateView run afterwards and depend on
     * the cancellable flag and button orientation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appliedCustomAttributes(getArguments());
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Request no title to remove extra top space
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // getWindow may return null, in which case the background and touch changes are skipped.
        if (window != null) {
            // Hack to remove back ground dialog while keep the dim effect
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog background is made transparent so only the card shows while the dim
            // stays; a non-cancellable dialog also gets the touch eater.
            if (!mCancellable) {
                window.getDecorView().setOnTouchListener(mTouchEater);
            }
        }
        return dialog;
    }

    /**
     * The order matters: views are looked up, then filled, then wired to the click listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mango_fragment_dialogue, container, false);
        initViews(root);
        setupViews();
        setupClickListener();
        return root;
    }

    /**
     * The user listener runs after the fragment's own dismiss handling.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Test accessors; each returns null before onCreateView, and the neutral one may stay null if
     * the layout has no neutral view.
     */
    @VisibleForTesting
    ImageView getImageView() {
        return mImageIv;
    }

    @VisibleForTesting
    TextView getNegativeButtonTextView() {
        return mNegativeButtonTv;
    }

    @VisibleForTesting
    TextView getNeutralButtonTextView() {
        return mNeutralButtonTv;
    }

    @VisibleForTesting
    TextView getPositiveButtonTextView() {
        return mPositiveButtonTv;
    }

    /**
     * Each callback receives the fragment's dialog at click time; onNeutralButtonClicked is only
     * wired when the button layout has a neutral view.
     */
    public interface GroupActionButtonClickListener {
        void onPositiveButtonClicked(Dialog dialog);

        void onNegativeButtonClicked(Dialog dialog);

        void onNeutralButtonClicked(Dialog dialog);
    }

    /**
     * Called from setupViews only when an image URL is non-empty; the image view is already
     * visible when loadImage is called.
     */
    public interface ImageLoader {
        /**
         * Implement how to load an image to the view
         *
         * @param imageUrl the image url
         * @param target   The image view
         */
        void loadImage(String imageUrl, @NonNull ImageView target,
                       @Nullable ImageLoadingStatusListener listener);

        /**
         * Passed through to loadImage as given; Dialogue itself never calls these methods, and the
         * listener may be null.
         */
        interface ImageLoadingStatusListener {
            void onLoadStarted();

            void onLoadFailed(Exception exception);

            void onLoadComplete(ImageView target, Bitmap bitmap);
        }
    }

    /**
     * Collects settings, then build creates the fragment; color setters take resource ids, and an
     * id of 0 means unset.
     */
    public static final class Builder {
        private String imageUrl;
        @DrawableRes
        private int drawableRes;
        private CharSequence title;
        private CharSequence subtitle;
        @ActionButtonLayoutOrientation
        private final int orientation;
        /**
         * Fallback text color for any button whose own color id is left at 0.
         */
        @ColorRes
        private int groupActionButtonTextColorRes;
        @ColorRes
        private int positiveButtonTextColorRes;
        @ColorRes
        private int neutralButtonTextColorRes;
        @ColorRes
        private int negativeButtonTextColorRes;
        private String positiveButtonText;
        private String neutralButtonText;
        private String negativeButtonText;
        private boolean cancellable = true;
        /**
         * -1 marks an unset radius, which appliedCustomAttributes turns into a 2dp default.
         */
        private float cardCornerRadius = -1f;
        @ColorRes
        private int cardBackgroundColorRes;
        @ColorRes
        private int titleTextColorRes;
        @ColorRes
        private int subtitleTextColorRes;
        private ImageLoader imageLoader;
        private View.OnClickListener onImageClickListener;
        private ImageLoader.ImageLoadingStatusListener imageLoadingStatusListener;
        private GroupActionButtonClickListener groupActionButtonClickListener;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;

        /**
         * Init a new builder
         *
         * @param orientation layout orientation of the action buttons
         */
        public Builder(@ActionButtonLayoutOrientation int orientation) {
            // Orientation is fixed at construction and cannot be changed by a setter.
            this.orientation = orientation;
        }

        /**
         * An image URL is unusable without a loader, so build fails early; a drawable-only dialog
         * needs no loader.
         */
        private void doParamsRequirementCheck() {
            if (imageLoader == null && !TextUtils.isEmpty(imageUrl)) {
                throw new MissingResourceException(
                        "Must set the ImageLoader in order to load the given URL",
                        ImageLoader.class.getCanonicalName(), null);
            }
        }

        /**
         * Validates, writes every setting into the argument Bundle with defaults for unset colors,
         * then attaches listeners and the loader to the new fragment.
         */
        public Dialogue build() {
            doParamsRequirementCheck();
            Bundle args = new Bundle();
            args.putString(IMAGE_URL, imageUrl);
            args.putCharSequence(TITLE_TEXT, title);
            args.putCharSequence(SUBTITLE_TEXT, subtitle);
            args.putInt(BUTTON_GROUP_ORIENTATION, orientation);
            args.putString(POSITIVE_BUTTON_TEXT, positiveButtonText);
            args.putString(NEUTRAL_BUTTON_TEXT, neutralButtonText);
            args.putString(NEGATIVE_BUTTON_TEXT, negativeButtonText);
            args.putBoolean(CANCELLABLE, cancellable);
            args.putFloat(CARD_CORNER_RADIUS, cardCornerRadius);
            // Each color id of 0 is replaced by the matching default color resource before it is
            // stored.
            args.putInt(CARD_BACKGROUND_COLOR, cardBackgroundColorRes == 0
                    ? R.color.mango_dialogue_default_card_background
                    : cardBackgroundColorRes);
            args.putInt(TITLE_TEXT_COLOR_RES, titleTextColorRes == 0
                    ? R.color.mango_dialogue_default_title_text_color
                    : titleTextColorRes);
            args.putInt(SUBTITLE_TEXT_COLOR_RES, subtitleTextColorRes == 0
                    ? R.color.mango_dialogue_default_subtitle_text_color
                    : subtitleTextColorRes);

            // Button colors fall back in two steps, e.g. positive 0 with group color R.color.x
            // stores x for positive, and with both 0 the default action button color is stored.
            @ColorRes
            int defaultButtonTextColorRes = groupActionButtonTextColorRes == 0
                    ? R.color.mango_dialogue_default_action_button_text_color
                    : groupActionButtonTextColorRes;
            args.putInt(BUTTON_POSITIVE_BUTTON_TEXT_COLOR, positiveButtonTextColorRes == 0
                    ? defaultButtonTextColorRes : positiveButtonTextColorRes);
            args.putInt(BUTTON_NEUTRAL_BUTTON_TEXT_COLOR, neutralButtonTextColorRes == 0
                    ? defaultButtonTextColorRes : neutralButtonTextColorRes);
            args.putInt(BUTTON_NEGATIVE_BUTTON_TEXT_COLOR, negativeButtonTextColorRes == 0
                    ? defaultButtonTextColorRes : negativeButtonTextColorRes);
            args.putInt(DRAWABLE_RES, drawableRes);

            // Listeners and the loader go straight into fields; they are not part of the Bundle.
            Dialogue fragment = new Dialogue();
            fragment.setArguments(args);
            fragment.mListener = groupActionButtonClickListener;
            fragment.mImageLoader = imageLoader;
            fragment.mImageLoadingStatusListener = imageLoadingStatusListener;
            fragment.mOnImageClickListener = onImageClickListener;
            fragment.mOnCancelListener = onCancelListener;
            fragment.mOnDismissListener = onDismissListener;
            return fragment;
        }

        /**
         * Builds the same Bundle as build but skips the requirement check and creates no fragment,
         * so tests can inspect the stored values.
         */
        @VisibleForTesting
        Bundle getArgsForTest() {
            Bundle args = new Bundle();
            args.putString(IMAGE_URL, imageUrl);
            args.putCharSequence(TITLE_TEXT, title);
            args.putCharSequence(SUBTITLE_TEXT, subtitle);
            args.putInt(BUTTON_GROUP_ORIENTATION, orientation);
            args.putString(POSITIVE_BUTTON_TEXT, positiveButtonText);
            args.putString(NEUTRAL_BUTTON_TEXT, neutralButtonText);
            args.putString(NEGATIVE_BUTTON_TEXT, negativeButtonText);
            args.putBoolean(CANCELLABLE, cancellable);
            args.putFloat(CARD_CORNER_RADIUS, cardCornerRadius);
            args.putInt(CARD_BACKGROUND_COLOR, cardBackgroundColorRes == 0
                    ? R.color.mango_dialogue_default_card_background
                    : cardBackgroundColorRes);
            args.putInt(TITLE_TEXT_COLOR_RES, titleTextColorRes == 0
                    ? R.color.mango_dialogue_default_title_text_color
                    : titleTextColorRes);
            args.putInt(SUBTITLE_TEXT_COLOR_RES, subtitleTextColorRes == 0
                    ? R.color.mango_dialogue_default_subtitle_text_color
                    : subtitleTextColorRes);

            @ColorRes
            int defaultButtonTextColorRes = groupActionButtonTextColorRes == 0
                    ? R.color.mango_dialogue_default_action_button_text_color
                    : groupActionButtonTextColorRes;
            args.putInt(BUTTON_POSITIVE_BUTTON_TEXT_COLOR, positiveButtonTextColorRes == 0
                    ? defaultButtonTextColorRes : positiveButtonTextColorRes);
            args.putInt(BUTTON_NEUTRAL_BUTTON_TEXT_COLOR, neutralButtonTextColorRes == 0
                    ? defaultButtonTextColorRes : neutralButtonTextColorRes);
            args.putInt(BUTTON_NEGATIVE_BUTTON_TEXT_COLOR, negativeButtonTextColorRes == 0
                    ? defaultButtonTextColorRes : negativeButtonTextColorRes);
            args.putInt(DRAWABLE_RES, drawableRes);
            return args;
        }

        /**
         * Set whether this dialog is cancellable. When false, all touches on the dialog
         * window's decor view are consumed.
         *
         * @param cancelable true the dialog is cancelable, otherwise false
         */
        public Builder setCancellable(boolean cancelable) {
            // Read back in onCreate; onCreateDialog uses it to decide whether to install the touch
            // eater.
            this.cancellable = cancelable;
            return this;
        }

        /**
         * Set card background color
         *
         * @param resId color resource id
         */
        public Builder setCardBackgroundColorRes(@ColorRes int resId) {
            // Left at 0, the default card background color is used.
            this.cardBackgroundColorRes = resId;
            return this;
        }

        /**
         * Set card corner radius
         *
         * @param radius corner radius
         */
        public Builder setCardCornerRadius(@FloatRange(from = 0) float radius) {
            // FloatRange is only checked by lint; a negative value still gets stored and is later
            // replaced by the 2dp default.
            this.cardCornerRadius = radius;
            return this;
        }

        /**
         * Set the drawable to show in the image view when no image URL is loaded
         *
         * @param resId drawable resource id
         */
        public Builder setDrawableRes(@DrawableRes int resId) {
            // Used only when no image URL is loaded through the loader; 0 means no drawable.
            this.drawableRes = resId;
            return this;
        }

        /**
         * Set button click listener
         *
         * @param listener click listener
         */
        public Builder setGroupActionButtonClickListener(GroupActionButtonClickListener listener) {
            // With no listener set, the action buttons get no click handlers.
            this.groupActionButtonClickListener = listener;
            return this;
        }

        public Builder setGroupActionButtonTextColorRes(@ColorRes int resId) {
            // Applies to every button whose own text color id is 0.
            this.groupActionButtonTextColorRes = resId;
            return this;
        }

        /**
         * Implemented version of {@link ImageLoader}
         *
         * @param loader the image loader instance
         */
        public Builder setImageLoader(ImageLoader loader) {
            // Required at build time whenever an image URL is set.
            this.imageLoader = loader;
            return this;
        }

        /**
         * Register an image loading status listener see {@link
         * com.yahoo.mobile.client.android.libs.mango.Dialogue.ImageLoader.ImageLoadingStatusListener}
         *
         * @param listener image loading status listener
         */
        public Builder setImageLoadingStatusListener(ImageLoader.ImageLoadingStatusListener listener) {
            // Passed to the loader on each loadImage call.
            this.imageLoadingStatusListener = listener;
            return this;
        }

        /**
         * Image resource url
         *
         * @param url the image url
         */
        public Builder setImageUrl(@NonNull final String url) {
            // Setting a URL makes build throw unless a loader is also set.
            this.imageUrl = url;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            // Null or empty text hides this button.
            this.negativeButtonText = text;
            return this;
        }

        public Builder setNegativeButtonTextColorRes(@ColorRes int resId) {
            // Left at 0, the group color or the default is used.
            this.negativeButtonTextColorRes = resId;
            return this;
        }

        public Builder setNeutralButtonText(String text) {
            // Null or empty text hides this button; it shows only if the chosen button layout has
            // a neutral view.
            this.neutralButtonText = text;
            return this;
        }

        public Builder setNeutralButtonTextColorRes(@ColorRes int resId) {
            this.neutralButtonTextColorRes = resId;
            return this;
        }

        /**
         * Set listener to be invoked when the dialog is canceled.
         *
         * @param listener the dialog cancel listener
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            // Called after the fragment's own onCancel handling.
            this.onCancelListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the dialog is dismissed.
         *
         * @param listener the dismiss listener to use
         */
        public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            // Unlike the other setters this returns void, so it cannot be part of a call chain.
            this.onDismissListener = listener;
        }

        public Builder setOnImageClickListener(View.OnClickListener listener) {
            // Attached to the image view in initViews.
            this.onImageClickListener = listener;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            // Null or empty text hides this button.
            this.positiveButtonText = text;
            return this;
        }

        public Builder setPositiveButtonTextColorRes(@ColorRes int resId) {
            this.positiveButtonTextColorRes = resId;
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            // Null or empty hides the subtitle; any link spans in it become tappable.
            this.subtitle = subtitle;
            return this;
        }

        public Builder setSubtitleTextColorRes(@ColorRes int resId) {
            // Left at 0, the default subtitle color is used.
            this.subtitleTextColorRes = resId;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            // Null or empty hides the title and removes the subtitle's margins.
            this.title = title;
            return this;
        }

        public Builder setTitleTextColorRes(@ColorRes int resId) {
            // Left at 0, the default title color is used.
            this.titleTextColorRes = resId;
            return this;
        }
    }
}
