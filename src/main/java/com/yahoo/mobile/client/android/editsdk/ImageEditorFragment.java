/*
 * Runs an interactive photo editor as a support fragment: the host activity, acting as
 * EditorDelegate, supplies the source image stream and receives the encoded result. onAttach reads
 * the source fully into a byte array. All edits live in one serializable EditorState, and filter
 * picks, slider values, rotation and crop each change it; loadEditorState then has Editor.decode
 * render a screen-sized preview, which comes back through onLoaded and is placed on screen by a
 * matrix the crop window also uses. onCreateView wires the two arc menus and the buttons, and
 * setupUI waits for the first layout so view sizes are known; filter thumbnails are built by an
 * AsyncTask off the main thread. The Next button passes the state to Editor.encode, whose result
 * arrives in onEncoded, and onSaveInstanceState and onCreate save and restore menu, crop and edit
 * state.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yahoo.mobile.client.android.editsdk.model.CropInfo;
import com.yahoo.mobile.client.android.editsdk.model.Editor;
import com.yahoo.mobile.client.android.editsdk.model.EditorState;
import com.yahoo.mobile.client.android.editsdk.model.EffectState;
import com.yahoo.mobile.client.android.editsdk.model.FlickrFilter;
import com.yahoo.mobile.client.android.editsdk.ui.ArcMenu;
import com.yahoo.mobile.client.android.editsdk.ui.AvatarClipView;
import com.yahoo.mobile.client.android.editsdk.ui.CropWindowView;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Fragment hosting the image editing UI: filter menu, effect menu, crop and rotation.
 */
public class ImageEditorFragment extends Fragment implements Editor.EncodeCallback, Editor.LoadBitmapCallback {

    private static final String LOG_TAG = ImageEditorFragment.class
            .getName();

    // Arc menu item appearance
    private static final float ARC_MENU_ITEM_UI_TEXT_CHANGE_DEGREE_RANGE = 75;
    /**
     * Items within ±30 degrees of the selection point are enlarged, up to 1.3 times at 0 degrees;
     * the label fade just above uses a wider ±75 degree band. onArcMenuPositionChanged applies
     * both.
     */
    private static final float ARC_MENU_ITEM_UI_SIZE_CHANGE_DEGREE_RANGE = 30;
    private static final float ARC_MENU_ITEM_UI_CHANGE_SCALE_DIFF_MAX = 0.3f;
    /**
     * Length of the fade-in that setImagePreview plays when the first preview bitmap arrives.
     */
    private static final long IMAGE_FADE_IN_DURATION_MS = 500;

    // Filter menu configuration
    private static final int FILTER_MENU_ELEMENT_PER_CIRCLE = 11;
    /**
     * Angles and the elements-per-circle count passed to the filter arc menu in onCreateView; that
     * menu is centred on the right.
     */
    private static final int FILTER_MENU_FLIP_DEGREE = 90;
    private static final int FILTER_MENU_SELECT_DEGREE = 270;

    // Effect menu configuration
    private static final int EFFECT_MENU_SELECT_DEGREE = 90;
    /**
     * Same settings for the effect arc menu, which onCreateView centres on the left.
     */
    private static final int EFFECT_MENU_ELEMENT_PER_CIRCLE = 9;
    private static final int EFFECT_MENU_FLIP_DEGREE = 0;

    // Crop mode
    private static final int CROP_MODE_NONE = 0;
    /**
     * Values of mCropMode. NONE means the crop window is closed; SQUARE, ORIGINAL and FREE pick
     * how updateCropWindow sets up the window's bounds and aspect lock.
     */
    private static final int CROP_MODE_SQUARE = 1;
    private static final int CROP_MODE_ORIGINAL = 2;
    private static final int CROP_MODE_FREE = 3;
    private static final float DEFAULT_ASPECT_RATIO = 1.0f;

    // View containers
    private FrameLayout mAvatarViewLayout;
    private View mTopBar;
    private View mCropBar;
    private Button mNextButton;
    private TextView mEffectContainerTitle;
    private View mEffectButton;
    private View mFilterButton;
    private View mEffectContainer;
    private View mCustomCropButtonView;
    private View mOriginalCropButtonView;
    private View mSquareCropButtonView;
    private View mOrientationButtons;
    private View mCropDoneButton;
    private View mCropCancelButton;
    private View mResetAllButton;
    private View mCropModeButtons;
    /**
     * Draggable crop rectangle. Its delegate turns a confirmed window into changes on
     * mEditorState.mCropInfo.
     */
    private CropWindowView mCropWindowView;
    private ImageView mImagePreview;

    // View elements
    private ArcMenu mFilterMenu;
    private ArcMenu mEffectMenu;
    private SeekBar mSeekbar;
    /**
     * Created only in avatar mode, in onCreateView.
     */
    private AvatarClipView mAvatarClipView;

    // initialization configuration
    private boolean mShouldAnimateEffectMenu;
    /**
     * One-shot requests to open a menu once it is ready. setupUI uses up the effect flag and
     * setupThumbnails the filter flag, and each clears its flag before opening the menu.
     */
    private boolean mShouldAnimateFilterMenu;
    private boolean mIsAvatarMode;
    private EffectState.Effect mCurrentEffect;
    private FlickrFilter mCurrentFilter;
    /**
     * The single record of edits: every control writes into it and loadEditorState renders from
     * it. It is serialized into the saved instance state and returned by getEditorState.
     */
    private EditorState mEditorState;

    /**
     * String resource for the Next button label; 0 keeps the layout's text.
     */
    private int mOverrideFinishTextResId;

    /**
     * Full copy of the input image, read once in onAttach. Each decode, thumbnail pass and encode
     * wraps it in a new ByteArrayInputStream, so no stream position is shared between them. While
     * it is null, setupUI, loadEditorState and generateImage do nothing.
     */
    private byte[] mInputBytes;
    /**
     * Current CROP_MODE_* value. It is saved so setupUI can reopen the crop window after the
     * fragment is recreated.
     */
    private int mCropMode;
    /**
     * When set, or in avatar mode, only the square crop button stays visible.
     */
    private boolean mSquareCropOnly;
    private Context mApplicationContext;
    /**
     * Stroke width in pixels of the coloured ring drawn around each filter thumbnail, read from
     * resources in onCreateView.
     */
    private int mButtonBorderWidth;

    // Index chosen from the filter arc menu, and the index of the filter shown before it.
    // -1 means none.
    private int mArcMenuActionIndex = -1;
    private int mArcMenuOldActionIndex = -1;

    /**
     * Set in onAttach only if the activity implements EditorDelegate. generateImage and onEncoded
     * skip the delegate calls while it is null.
     */
    private EditorDelegate mEditorDelegate;
    private boolean mIsFirstLoad = true;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private boolean mFlipX = false;
    private boolean mFlipY = false;
    private int mBitmapRotation = 0;
    /**
     * Maps preview bitmap pixels to mImagePreview coordinates: it rotates by the edit orientation,
     * then scales the image to fit and centres it. adjustImagePreview rebuilds it. getImageBounds
     * and getPreviewBitmap apply it forwards, and convert applies its inverse.
     */
    private Matrix mConvertMatrix = new Matrix();
    private float mBitmapOriginalRatio = 1;
    /**
     * Filter thumbnails in filter enum order, so entry i belongs to menu child i. Stays null until
     * the background task succeeds; setupUI reuses it once set.
     */
    private ArrayList<Bitmap> mThumbnails;
    /**
     * Last bitmap delivered by onLoaded. It is null before the first decode, and that null state
     * is what triggers the fade-in in setImagePreview.
     */
    private Bitmap mPreviewingBitmap;
    private CropInfo mTempCropInfo;

    /**
     * Values for the menuAnimationMode argument of newInstance; onCreate turns them into the
     * one-shot mShouldAnimate flags.
     */
    public static final int MENU_ANIMATION_MODE_NONE = 0;
    public static final int MENU_ANIMATION_MODE_EFFECT = 1;
    public static final int MENU_ANIMATION_MODE_FILTER = 2;

    /**
     * Values for the defaultEffectButton argument. onCreate maps each to an effect; any other
     * value ends in the SATURATION fallback.
     */
    public static final int EFFECT_BUTTON_SATURATION = 0;
    public static final int EFFECT_BUTTON_EXPOSURE = 1;
    public static final int EFFECT_BUTTON_WHITE_BALANCE = 2;
    public static final int EFFECT_BUTTON_CONTRAST = 3;
    public static final int EFFECT_BUTTON_BRIGHTNESS = 4;
    public static final int EFFECT_BUTTON_CROP = 5;
    public static final int EFFECT_BUTTON_ROTATE = 6;

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate.
     */
    public static final String INSTANCE_STATE_KEY_EFFECT_MENU_OPEN = "INSTANCE_STATE_KEY_EFFECT_MENU_OPEN";
    public static final String INSTANCE_STATE_KEY_ARC_MENU_OPEN = "INSTANCE_STATE_KEY_ARC_MENU_OPEN";
    public static final String INSTANCE_STATE_KEY_ARC_MENU_ACTION_INDEX = "INSTANCE_STATE_KEY_ARC_MENU_ACTION_INDEX";
    public static final String INSTANCE_STATE_KEY_ARC_MENU_OLD_ACTION_INDEX = "INSTANCE_STATE_KEY_ARC_MENU_OLD_ACTION_INDEX";
    public static final String INSTANCE_STATE_KEY_EDITOR_STATE = "INSTANCE_STATE_KEY_EDITOR_STATE";
    public static final String INSTANCE_STATE_KEY_CURRENT_EFFECT = "INSTANCE_STATE_KEY_CURRENT_EFFECT";
    public static final String INSTANCE_STATE_KEY_CURRENT_FILTER = "INSTANCE_STATE_KEY_CURRENT_FILTER";
    public static final String INSTANCE_STATE_KEY_SCALE_X = "INSTANCE_STATE_KEY_SCALE_X";
    public static final String INSTANCE_STATE_KEY_SCALE_Y = "INSTANCE_STATE_KEY_SCALE_Y";
    public static final String INSTANCE_STATE_KEY_FLIP_X = "INSTANCE_STATE_KEY_FLIP_X";
    public static final String INSTANCE_STATE_KEY_FLIP_Y = "INSTANCE_STATE_KEY_FLIP_Y";
    public static final String INSTANCE_STATE_BITMAP_ROTATION = "INSTANCE_STATE_BITMAP_ROTATION";
    public static final String INSTANCE_STATE_IS_FIRST_LOAD = "INSTANCE_STATE_IS_FIRST_LOAD";
    public static final String INSTANCE_STATE_KEY_ROTATED_DEGREE = "INSTANCE_STATE_KEY_ROTATED_DEGREE";
    public static final String INSTANCE_STATE_CROP_MODE = "INSTANCE_STATE_CROP_MODE";
    public static final String INSTANCE_STATE_TEMP_CROP_INFO = "INSTANCE_STATE_TEMP_CROP_INFO";
    public static final String INSTANCE_STATE_SQUARE_CROP_ONLY = "INSTANCE_STATE_SQUARE_CROP_ONLY";

    // Fragment arguments keys. 
    private static final String INTENT_EXTRA_KEY_AVATAR_MODE = "INTENT_EXTRA_KEY_AVATAR_MODE";
    /**
     * Argument keys written by newInstance and read in onCreate.
     */
    private static final String INTENT_EXTRA_KEY_DEFAULT_EFFECT_BUTTON = "INTENT_EXTRA_KEY_DEFAULT_EFFECT_BUTTON";
    private static final String INTENT_EXTRA_KEY_MENU_ANIMATION_MODE = "INTENT_EXTRA_KEY_MENU_ANIMATION_MODE";
    private static final String INTENT_EXTRA_KEY_INITIAL_STATE = "INTENT_EXTRA_KEY_INITIAL_STATE";
    private static final String INTENT_EXTRA_KEY_FINISH_TEXT_RES = "INTENT_EXTRA_KEY_FINISH_TEXT_RES";
    /**
     * Arc radius in density-independent pixels. onCreateView multiplies it by the screen density,
     * so at density 3 both menus get a 390 pixel radius.
     */
    private static final int ARC_MENU_RADIUS_DP = 130;

    /**
     * Implemented by the host activity to supply the input image and receive the output.
     * See {@link OutputOptions}, {@link InputOptions} for details
     */
    public static interface EditorDelegate {

        /**
         * @return the input to edit, or null
         */
        public InputOptions getInputOptions();

        /**
         * Called with the input options after they have been read.
         *
         * @param inputOptions
         */
        public void closeInputOptions(InputOptions inputOptions);

        /**
         * @return where the edited image is written, or null to skip encoding
         */
        public OutputOptions getOutputOptions();

        /**
         * Called with the output options once encoding has ended.
         *
         * @param outputOptions
         */
        public void closeOutputOptions(OutputOptions outputOptions);

        /**
         * Called before encoding starts.
         */
        public void showApplyingToast();

        /**
         * Called when encoding has ended.
         */
        public void onEditFinished(boolean success);

        /**
         * Called when editing is given up; nothing to do by default.
         */
        public default void onEditCanceled() {
        }
    }

    /**
     * Holder for the source stream. onAttach reads it to the end into mInputBytes, then passes the
     * holder to closeInputOptions.
     */
    public static class InputOptions {
        public InputStream inputStream;
    }

    /**
     * Holder for the destination stream. generateImage passes its stream to Editor.encode, and
     * passes the holder as the extra token that onEncoded hands back to closeOutputOptions.
     */
    public static class OutputOptions {
        public OutputStream outputStream;
    }

    /**
     * Creates a new instance of ImageEditorFragment for editing user
     * photos, and optionally come with some options.
     *
     * @param avatarMode          - Whether this fragment is used for creating avatar right now
     * @param menuAnimationMode   - one of the MENU_ANIMATION_MODE_* constants
     * @param defaultEffectButton - the button to show when first load the page
     * @return A new instance of ImageEditorFragment
     */
    public static ImageEditorFragment newInstance(boolean avatarMode,
                                                  int menuAnimationMode, int defaultEffectButton) {
        // A null initial state reads back as null in onCreate, which then creates a fresh
        // EditorState.
        return newInstance(avatarMode, menuAnimationMode,
                defaultEffectButton, null);
    }

    /**
     * Creates a new instance of ImageEditorFragment for editing user
     * photos, and optionally come with some options.
     *
     * @param avatarMode          - Whether this fragment is used for creating avatar right now
     * @param menuAnimationMode   - one of the MENU_ANIMATION_MODE_* constants
     * @param defaultEffectButton - the button to show when first load the page
     * @param initialState        - the original editor state
     * @return A new instance of ImageEditorFragment
     */
    public static ImageEditorFragment newInstance(boolean avatarMode,
                                                  int menuAnimationMode, int defaultEffectButton,
                                                  EditorState initialState) {
        // A finish text id of 0 keeps the Next button's layout text.
        return newInstance(avatarMode, menuAnimationMode,
                defaultEffectButton, initialState, 0);
    }

    /**
     * Creates a new instance of ImageEditorFragment for editing user
     * photos, and come with some options.
     *
     * @param avatarMode          - Whether this fragment is used for creating avatar right now
     * @param menuAnimationMode   - one of the MENU_ANIMATION_MODE_* constants
     * @param defaultEffectButton - the button to show when first load the page
     * @param initialState        - the original editor state
     * @param finishTextResId     - String resource id for finish text, or 0 to keep the default.
     * @return A new instance of ImageEditorFragment
     */
    public static ImageEditorFragment newInstance(boolean avatarMode,
                                                  int menuAnimationMode, int defaultEffectButton,
                                                  EditorState initialState, int finishTextResId) {
        // Options travel in the arguments bundle, which the fragment framework keeps when it
        // recreates the fragment. onCreate reads them back from there.
        ImageEditorFragment fragment = new ImageEditorFragment();

        Bundle args = new Bundle();
        args.putBoolean(INTENT_EXTRA_KEY_AVATAR_MODE, avatarMode);
        args.putInt(INTENT_EXTRA_KEY_MENU_ANIMATION_MODE, menuAnimationMode);
        args.putInt(INTENT_EXTRA_KEY_DEFAULT_EFFECT_BUTTON, defaultEffectButton);
        // Stored as Serializable; a null state reads back as null and triggers the fallback in
        // onCreate.
        args.putSerializable(INTENT_EXTRA_KEY_INITIAL_STATE, initialState);
        args.putInt(INTENT_EXTRA_KEY_FINISH_TEXT_RES, finishTextResId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Creates a new instance of ImageEditorFragment for editing user photos.
     *
     * @param avatarMode - Whether this fragment is used for creating avatar right now
     * @return A new instance of ImageEditorFragment
     */
    public static ImageEditorFragment newInstance(boolean avatarMode) {
        // Defaults: the filter menu opens by itself once thumbnails are ready, and the saturation
        // slider is shown.
        return ImageEditorFragment.newInstance(avatarMode,
                MENU_ANIMATION_MODE_FILTER, EFFECT_BUTTON_SATURATION);
    }

    /**
     * @return bounds of the image within the view.
     */
    private Rect getImageBounds() {
        // Returns the preview bitmap's rectangle in view coordinates, or null when there is no
        // bitmap or it has a zero dimension. Example: a 4000x3000 bitmap fitted into a 1080x1920
        // view scales by 0.27 and moves down 555, giving 0,555 to 1080,1365.
        if (mPreviewingBitmap == null) {
            return null;
        }
        int bWidth = mPreviewingBitmap.getWidth();
        int bHeight = mPreviewingBitmap.getHeight();
        if (bWidth == 0 || bHeight == 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, bWidth, bHeight);
        // mapRect gives the axis-aligned box of the mapped corners; for the quarter-turn rotations
        // used here, that box is exactly the image area.
        mConvertMatrix.mapRect(rect);
        Rect bounds = new Rect();
        rect.round(bounds);
        return bounds;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);

        // Reads XML attributes for a fragment declared in a layout. onInflate runs before
        // onCreate: with no arguments, onCreate keeps these values and only fills missing ones,
        // while a restore from saved state overwrites them.
        final TypedArray array = activity.obtainStyledAttributes(attrs, R.styleable.ImageEditorFragment);
        if (array != null) {
            final CharSequence editMode =
                    array.getText(R.styleable.ImageEditorFragment_default_effect_button);
            final CharSequence animatingMode =
                    array.getText(R.styleable.ImageEditorFragment_menu_animation_mode);
            final CharSequence customEditMode = array.getText(R.styleable.ImageEditorFragment_edit_mode);

            // A default effect is set only if none is chosen yet. Unknown strings leave it null,
            // and onCreate then defaults it to SATURATION.
            if (editMode != null && mCurrentEffect == null) {
                if (editMode.equals("saturation")) {
                    mCurrentEffect = EffectState.Effect.SATURATION;
                } else if (editMode.equals("exposure")) {
                    mCurrentEffect = EffectState.Effect.EXPOSURE;
                } else if (editMode.equals("whitebalance")) {
                    mCurrentEffect = EffectState.Effect.WHITE_BALANCE;
                } else if (editMode.equals("contrast")) {
                    mCurrentEffect = EffectState.Effect.CONTRAST;
                } else if (editMode.equals("brightness")) {
                    mCurrentEffect = EffectState.Effect.BRIGHTNESS;
                } else if (editMode.equals("crop")) {
                    mCurrentEffect = EffectState.Effect.CROP;
                } else if (editMode.equals("rotate")) {
                    mCurrentEffect = EffectState.Effect.ROTATE;
                }
            }

            // Any value other than effect or filter leaves both animation flags as they were.
            if (animatingMode != null) {
                if (animatingMode.equals("effect")) {
                    mShouldAnimateEffectMenu = true;
                    mShouldAnimateFilterMenu = false;
                } else if (animatingMode.equals("filter")) {
                    mShouldAnimateFilterMenu = true;
                    mShouldAnimateEffectMenu = false;
                }
            }
            if (customEditMode != null) {
                if (customEditMode.equals("avatar")) {
                    mIsAvatarMode = true;
                }
            }

            // A TypedArray must be recycled after use.
            array.recycle();
        }
    }

    /**
     * Maps crop window corners from view coordinates back to bitmap coordinates.
     */
    private CropWindowView.WindowBounds convert(final CropWindowView.WindowBounds in) {
        // Runs the four crop window corners through the inverse of mConvertMatrix and rounds them,
        // giving corners in preview bitmap pixels. Example: with a 4000x3000 bitmap scaled by 0.27
        // and moved down 555, view point 540,960 maps back to 2000,1500.
        float[] points = new float[]{
                in.x0, in.y0,
                in.x1, in.y1,
                in.x2, in.y2,
                in.x3, in.y3,
        };
        Matrix mat = new Matrix();
        mConvertMatrix.invert(mat);
        mat.mapPoints(points);

        CropWindowView.WindowBounds out = new CropWindowView.WindowBounds(
                Math.round(points[0]),
                Math.round(points[1]),
                Math.round(points[2]),
                Math.round(points[3]),
                Math.round(points[4]),
                Math.round(points[5]),
                Math.round(points[6]),
                Math.round(points[7]));

        return out;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.editsdk_fragment_image_editor, null);

        // Setup CropWindowView
        mCropWindowView = (CropWindowView) root.findViewById(R.id.image_editor_crop_window_view);
        // Runs when the crop window reports its corners, which the Done button triggers. It turns
        // the corners into a centre, size and angle relative to the preview bitmap and composes
        // them with any existing crop in mEditorState. It then re-decodes and leaves crop mode.
        mCropWindowView.setDelegate(new CropWindowView.Delegate() {
            @Override
            public final void onBoundsChanged(CropWindowView.WindowBounds newBound) {
                if (mPreviewingBitmap == null) {
                    return;
                }
                int w = mPreviewingBitmap.getWidth();
                int h = mPreviewingBitmap.getHeight();
                if (w <= 0 || h <= 0) {
                    return;
                }

                newBound = convert(newBound);
                // update crop info
                EditorState state = mEditorState;

                // Centre of the four corners in bitmap pixels, then as a fraction of bitmap size.
                // Example: a 1000x800 bitmap with corners 100,100, 500,100, 500,400 and 100,400
                // has its centre at 300,250, which gives 0.3 and 0.3125.
                float mox = (newBound.x0 + newBound.x1 + newBound.x2 + newBound.x3) / 4;
                float moy = (newBound.y0 + newBound.y1 + newBound.y2 + newBound.y3) / 4;
                float newCenterX = mox / w;
                float newCenterY = moy / h;
                // Width is the length of edge 0 to 1 and height the length of edge 0 to 3, each
                // truncated to whole pixels and divided by the bitmap size. The example gives
                // 400/1000 = 0.4 and 300/800 = 0.375.
                float newWidth = ((int) Math.sqrt((newBound.x1 - newBound.x0) * (newBound.x1 - newBound.x0) +
                        (newBound.y1 - newBound.y0) * (newBound.y1 - newBound.y0))) / (float) w;
                float newHeight = ((int) Math.sqrt((newBound.x3 - newBound.x0) * (newBound.x3 - newBound.x0) +
                        (newBound.y3 - newBound.y0) * (newBound.y3 - newBound.y0))) / (float) h;
                // atan2(0, 1) is zero, so the rotation change is the negated angle of edge 0 to 1,
                // in degrees. A level top edge adds 0.
                float newRotate = (float) (Math.atan2(0, 1) -
                        Math.atan2(newBound.y1 - newBound.y0, newBound.x1 - newBound.x0) / Math.PI * 180.0);

                int diffOri;
                // On the first crop, diffOri combines the edit and bitmap orientations; on later
                // crops only the edit orientation counts. It is merged into mCropDiffOrientation
                // and the edit orientation is cleared, so the crop now carries the turn. The crop
                // reset button folds it back.
                if (state.mCropInfo == null) {
                    state.mCropInfo = new EditorState.CropInfo();
                    int oldOri = state.mEditOrientation;
                    int oldBitmapOri = state.mBitmapOrientation;

                    diffOri = EditorState.combineOrientations(oldOri, oldBitmapOri);
                } else {
                    diffOri = EditorState.combineOrientations(state.mEditOrientation, 0);
                }

                state.mCropDiffOrientation = EditorState.mergeOrientations(state.mCropDiffOrientation, diffOri);
                state.mEditOrientation = 0;

                // The new centre is an offset in the existing crop's units, measured from that
                // crop's centre and rotated by the crop's negative angle before being added.
                // Example: for an existing crop of width and height 1 and rotate 0, the values
                // above move the centre by -0.2 and -0.1875, and the size becomes 0.4 by 0.375.
                double angle = -state.mCropInfo.rotate * Math.PI / 180.;

                double w2 = -state.mCropInfo.width / 2.f + newCenterX * state.mCropInfo.width;
                double h2 = -state.mCropInfo.height / 2.f + newCenterY * state.mCropInfo.height;

                state.mCropInfo.centerX = (float) (state.mCropInfo.centerX + Math.cos(angle) * w2 - Math.sin(angle) * h2);
                state.mCropInfo.centerY = (float) (h2 * Math.cos(angle) + state.mCropInfo.centerY + Math.sin(angle) * w2);
                state.mCropInfo.width *= newWidth;
                state.mCropInfo.height *= newHeight;
                state.mCropInfo.rotate += newRotate;

                // Starts the decode with the new crop first, then leaves crop mode, which hides
                // the window and reopens the effect menu.
                loadEditorState();
                switchCropMode(CROP_MODE_NONE);
            }
        });

        mTopBar = root.findViewById(R.id.fragment_image_editor_top_bar);
        mCropBar = root.findViewById(R.id.fragment_image_editor_crop_bar);
        mEffectContainer = root.findViewById(R.id.image_editor_seekbar_container);

        mEffectContainerTitle = (TextView) root.findViewById(R.id.image_editor_seekbar_title);

        mFilterButton = root.findViewById(R.id.activity_image_editor_filter);
        mFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while either menu is animating, so a tap can't reverse a menu
                // mid-animation or open both menus at once.
                if (!mFilterMenu.animating && !mEffectMenu.animating) {
                    final boolean open = mFilterMenu.getVisibility() != View.VISIBLE;
                    switchFilterMenu(open);
                }
            }
        });

        mEffectButton = root.findViewById(R.id.activity_image_editor_effect);
        mEffectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFilterMenu.animating && !mEffectMenu.animating) {
                    final boolean open = mEffectMenu.getVisibility() != View.VISIBLE;
                    switchEffectMenu(open);
                }
            }
        });

        mNextButton = (Button) root.findViewById(R.id.activity_image_editor_next);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateImage();
            }
        });
        // The Next button exists only once the view is inflated; onCreate already read the id from
        // the arguments.
        if (mOverrideFinishTextResId != 0) {
            mNextButton.setText(mOverrideFinishTextResId);
        }

        mResetAllButton = root.findViewById(R.id.fragment_image_editor_reset_all);
        mResetAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset keeps the bitmap orientation that onLoaded took from the decode's
                // rotation, and drops every other edit and the chosen filter.
                final boolean isNoOp = mEditorState.isDefaultEdit();

                int bitmapOri = mEditorState.mBitmapOrientation;
                mEditorState = new EditorState();
                mEditorState.setBitmapOrientation(bitmapOri);
                mEditorState.setEditOrientation(bitmapOri);
                mCurrentFilter = FlickrFilter.ORIGINAL;

                // If nothing was edited, the shown preview already matches the new state, so only
                // the reset button and the matrix are refreshed; otherwise a new decode starts.
                if (isNoOp) {
                    updateResetButton();
                    adjustImagePreview();
                } else {
                    loadEditorState();
                }
                switchFilterMenu(false);
                switchEffectMenu(false);
            }
        });

        // Cancel leaves mEditorState untouched and just closes crop mode.
        mCropCancelButton = root.findViewById(R.id.fragment_image_editor_cancel_crop);
        mCropCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCropMode(CROP_MODE_NONE);
            }
        });

        // Done asks the crop window to report its bounds, which runs the delegate set above.
        mCropDoneButton = root.findViewById(R.id.fragment_image_editor_confirm_crop);
        mCropDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropWindowView.notifyDelegate();
            }
        });

        mSeekbar = (SeekBar) root.findViewById(R.id.image_editor_seekbar);
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Programmatic setProgress calls from switchEffect arrive here with fromUser
                // false. A user drag is applied only when the touch ends, so a drag triggers one
                // decode instead of one per step.
                if (!fromUser) {
                    handleSeekBarProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //no-op
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handleSeekBarProgressChanged(seekBar.getProgress());
            }
        });

        mOrientationButtons = root.findViewById(R.id.image_editor_orientation);

        // Each tap turns the edit by one quarter; see doRotate.
        root.findViewById(R.id.image_editor_rotate_counter_clock)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doRotate(false);
                    }
                });
        root.findViewById(R.id.image_editor_rotate_clock)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doRotate(true);
                    }
                });

        mCropModeButtons = root.findViewById(R.id.image_editor_crop);
        mCustomCropButtonView = root.findViewById(R.id.image_editor_crop_custom);
        mOriginalCropButtonView = root.findViewById(R.id.image_editor_crop_original);
        mSquareCropButtonView = root.findViewById(R.id.image_editor_crop_square);
        root.findViewById(R.id.image_editor_crop_reset)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Acts only when a crop exists. The orientation that onBoundsChanged moved
                        // into mCropDiffOrientation is folded back into the edit orientation
                        // together with the bitmap orientation. The crop is then dropped and the
                        // image re-decoded.
                        if (mEditorState.mCropInfo != null) {
                            // restore the orientation the crop had absorbed
                            mEditorState.mEditOrientation = EditorState.mergeOrientations(
                                    EditorState.mergeOrientations(mEditorState.mBitmapOrientation,
                                            mEditorState.mCropDiffOrientation),
                                    EditorState.combineOrientations(mEditorState.mEditOrientation, 0));
                            mEditorState.mCropDiffOrientation = 0;
                            mEditorState.mCropInfo = null;
                            loadEditorState();
                        }
                    }
                });

        // The free and original-ratio crops are hidden for avatars and for square-only use;
        // setSquareCropOnly does the same on later calls.
        if (mIsAvatarMode || mSquareCropOnly) {
            mCustomCropButtonView.setVisibility(View.GONE);
            mOriginalCropButtonView.setVisibility(View.GONE);
        }

        mCustomCropButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCropMode(CROP_MODE_FREE);
            }
        });

        mOriginalCropButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCropMode(CROP_MODE_ORIGINAL);
            }
        });
        mSquareCropButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCropMode(CROP_MODE_SQUARE);
            }
        });


        mImagePreview = (ImageView) root.findViewById(R.id.image_editor_preview_image);

        mAvatarViewLayout = (FrameLayout) root.findViewById(R.id.image_editor_avatar_clip_view_layout);
        // Avatar mode adds the clip view to its container and shows that container.
        if (mIsAvatarMode) {
            mAvatarClipView = new AvatarClipView(root.getContext(), null);
            mAvatarViewLayout.addView(mAvatarClipView);

            mAvatarViewLayout.setVisibility(View.VISIBLE);
        }

        // Converts the dp radius to pixels for both menus.
        float density = getResources().getDisplayMetrics().density;
        double radius = density * ARC_MENU_RADIUS_DP;

        mEffectMenu = (ArcMenu) root.findViewById(R.id.image_editor_effect_menu);
        mEffectMenu.setSelectDegree(EFFECT_MENU_SELECT_DEGREE);
        mEffectMenu.setFlipDegree(EFFECT_MENU_FLIP_DEGREE);
        mEffectMenu.setRadius(radius);
        mEffectMenu.setCenterPosition(ArcMenu.CenterPosition.LEFT);
        mEffectMenu.setElementPerCircle(EFFECT_MENU_ELEMENT_PER_CIRCLE);

        // onCreate gives mCurrentEffect a SATURATION fallback, so its ordinal is available here.
        // The menu child index equals the effect ordinal.
        mEffectMenu.selectIndex(mCurrentEffect.ordinal());
        mEffectMenu.setOnDismissListener(new ArcMenu.OnDismissListener() {
            @Override
            public final void onDismiss() {
                mEffectContainer.setVisibility(View.GONE);
            }
        });
        // Only a real change of index switches the effect controls.
        mEffectMenu.setSelectionListener(new ArcMenu.ArcMenuSelectionListener() {
            @Override
            public final void onSelected(int newIndex, int oldIndex) {
                if (newIndex != oldIndex) {
                    switchEffect(EffectState.getEffectByIndex(newIndex));
                }
            }
        });
        mEffectMenu.setPositionChangeListener(new ArcMenu.ArcMenuItemPositionChangeListener() {
            @Override
            public final void onPositionChanged(int index, double degree) {
                // ViewGroup.getChildAt returns null for an index outside its children, and such an
                // index is skipped.
                final View element = mEffectMenu.getChildAt(index);
                if (element != null) {
                    final TextView tv = (TextView) element.findViewById(R.id.image_editor_effect_text);
                    ImageEditorFragment.this.onArcMenuPositionChanged(element, tv, degree);
                }
            }
        });

        // A click on any child selects it in the menu. A child whose index has no effect keeps its
        // layout label.
        int count = mEffectMenu.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mEffectMenu.getChildAt(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEffectMenu.selectView(v);
                }
            });

            EffectState.Effect effect = EffectState.Effect.getEffectByIndex(i);
            if (effect == null) {
                continue;
            }
            TextView tv = (TextView) v.findViewById(R.id.image_editor_effect_text);
            if (tv != null) {
                tv.setText(effect.mDisplayNameId);
            }
        }

        // Setup filter menu
        mFilterMenu = (ArcMenu) root.findViewById(R.id.image_editor_filter_menu);
        // Filter buttons are added in the filter enum's declaration order. switchFilterMenu,
        // setupUI and setupThumbnails use the same order when they index by ordinal.
        for (FlickrFilter filter : FlickrFilter.values()) {
            prepareFilterViewForMenu(inflater, mFilterMenu, filter);
        }
        mFilterMenu.setElementPerCircle(FILTER_MENU_ELEMENT_PER_CIRCLE);

        mFilterMenu.setSelectDegree(FILTER_MENU_SELECT_DEGREE);
        mFilterMenu.setFlipDegree(FILTER_MENU_FLIP_DEGREE);
        mFilterMenu.setRadius(radius);
        mFilterMenu.setCenterPosition(ArcMenu.CenterPosition.RIGHT);

        // The state's filter and mCurrentFilter always take the new value. A decode runs only when
        // the filter differs from the one already in the state, and only then is
        // mArcMenuActionIndex updated.
        mFilterMenu.setSelectionListener(new ArcMenu.ArcMenuSelectionListener() {
            @Override
            public final void onSelected(int newIndex, int oldIndex) {
                if (newIndex != oldIndex) {
                    final FlickrFilter filter = FlickrFilter.getFilterAt(newIndex);

                    boolean isDiffFilter = mEditorState.mFilter != filter;
                    mEditorState.mFilter = filter;
                    mCurrentFilter = filter;
                    if (isDiffFilter) {
                        loadEditorState();
                        mArcMenuActionIndex = newIndex;
                    }
                }
            }
        });
        // Applies the same fade and scale as the effect menu, using the filter button's label.
        mFilterMenu.setPositionChangeListener(new ArcMenu.ArcMenuItemPositionChangeListener() {
            @Override
            public final void onPositionChanged(int index, double degree) {
                // update UI for the element being changed
                View element = mFilterMenu.getChildAt(index);
                TextView tv = (TextView) (element.findViewById(R.id.filter_button_text));
                ImageEditorFragment.this.onArcMenuPositionChanged(element, tv, degree);
            }
        });

        mButtonBorderWidth = (int) getResources().getDimension(
                R.dimen.filter_button_circleimage_border_width);


        // 'setupUI' will make sure the image is rotated properly and UI setup work is done only after the layout is done for the root view
        mImagePreview.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Before layout the preview has no size, and adjustImagePreview needs a
                        // nonzero width and height. setupUI therefore waits for the first global
                        // layout, and the listener removes itself so setupUI runs only once per
                        // view.
                        root.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        ImageEditorFragment.this.setupUI();
                    }
                });
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Input is read only if the activity is a delegate and no bytes are held yet. The whole
        // stream is copied into memory, and closeInputOptions is called even when the options were
        // null. A failed read leaves mInputBytes null, so no preview or output follows.
        if (activity instanceof ImageEditorFragment.EditorDelegate) {
            mEditorDelegate = (ImageEditorFragment.EditorDelegate) activity;
            if (mInputBytes == null) {
                ImageEditorFragment.InputOptions inputOptions = mEditorDelegate.getInputOptions();
                if (inputOptions != null) {
                    try {
                        mInputBytes = IOUtils.toByteArray(inputOptions.inputStream);
                    } catch (IOException ex) {
                        new StringBuilder("exception when convert input stream to byte array:").append(ex.toString());
                    }
                }
                mEditorDelegate.closeInputOptions(inputOptions);
            }
        }

        // loadEditorState, setupUI and generateImage use this context for assets and the display.
        mApplicationContext = activity.getApplicationContext();
    }

    /**
     * One of the CROP_MODE_* constants
     */
    private void switchCropMode(int mode) {
        // Entering crop mode is refused while the filter menu is animating; leaving it always goes
        // ahead.
        if (mode != CROP_MODE_NONE && mFilterMenu.animating) {
            return;
        }

        mCropMode = mode;
        final boolean isCropOpen = mode != CROP_MODE_NONE;
        if (isCropOpen) {
            switchEffectMenu(false);
            mCropBar.setVisibility(View.VISIBLE);
            mCropWindowView.setVisibility(View.VISIBLE);
            mTopBar.setVisibility(View.GONE);
            mNextButton.setVisibility(View.GONE);
            mEffectButton.setVisibility(View.GONE);
            mFilterButton.setVisibility(View.GONE);

            // Entering crop forces the current effect to CROP. It jumps the effect menu to that
            // index without animation and stores selectedIndex on the menu directly.
            mCurrentEffect = EffectState.Effect.CROP;
            final ArcMenu menu = mEffectMenu;
            int index = EffectState.Effect.CROP.ordinal();
            menu.moveToIndex(index, false);
            menu.selectedIndex = index;

            // Positions the window over the image for the chosen mode.
            updateCropWindow();

        } else {
            // Leaving crop mode brings back the effect menu and the normal bars.
            switchEffectMenu(true);
            mCropBar.setVisibility(View.GONE);
            mCropWindowView.setVisibility(View.GONE);
            mTopBar.setVisibility(View.VISIBLE);
            mNextButton.setVisibility(View.VISIBLE);
            mEffectButton.setVisibility(View.VISIBLE);
            mFilterButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the preview as it appears on screen. When the matrix is not the identity, a new
     * bitmap is drawn through it, rotated and scaled to view size. Otherwise the displayed bitmap
     * itself is returned.
     */
    public Bitmap getPreviewBitmap() {
        if (mPreviewingBitmap == null) {
            return null;
        }
        if (!mConvertMatrix.isIdentity()) {
            return Bitmap.createBitmap(
                    mPreviewingBitmap, 0, 0,
                    mPreviewingBitmap.getWidth(), mPreviewingBitmap.getHeight(),
                    mConvertMatrix,
                    false);
        }
        return mPreviewingBitmap;
    }

    /**
     * Update image preview size and position according to the
     * editing state.
     */
    private void adjustImagePreview() {

        // Rebuilds mConvertMatrix from scratch. It rotates by the edit orientation, shifts the
        // rotated box back to the origin, then scales evenly to fit the view and centres along the
        // spare axis. With no bitmap or an unmeasured view, the identity matrix is applied.
        mConvertMatrix.reset();
        if (mPreviewingBitmap != null) {
            float bWidth = mPreviewingBitmap.getWidth();
            float bHeight = mPreviewingBitmap.getHeight();
            float iWidth = mImagePreview.getWidth();
            float iHeight = mImagePreview.getHeight();

            if (bWidth > 0 && bHeight > 0 && iWidth > 0 && iHeight > 0) {
                float vWidth = bWidth;
                float vHeight = bHeight;

                // mEditOrientation counts quarter turns here: 1, 2 and 3 become 90, 180 and 270
                // degrees, and any other value rotates by 0.
                int rotate = mEditorState.mEditOrientation;
                if (rotate != 0) {
                    float rotateDegree;
                    switch (rotate) {
                        default:
                            rotateDegree = 0;
                            break;
                        case 1:
                            rotateDegree = 90;
                            break;
                        case 2:
                            rotateDegree = 180;
                            break;
                        case 3:
                            rotateDegree = 270;
                            break;
                    }
                    // Rotating about the origin moves the image into negative coordinates; mapping
                    // its box and shifting by the box's top-left brings it back to 0,0. At 90
                    // degrees a 4000x3000 box becomes -3000,0 to 0,4000 and is shifted right by
                    // 3000.
                    RectF rect = new RectF(0, 0, bWidth, bHeight);
                    float cx = 0;
                    float cy = 0;
                    mConvertMatrix.postRotate(rotateDegree, cx, cy);
                    mConvertMatrix.mapRect(rect);
                    mConvertMatrix.postTranslate(-rect.left, -rect.top);

                    // Quarter and three-quarter turns swap width and height before fitting.
                    if (rotate == 1 || rotate == 3) {
                        float tmp = vWidth;
                        vWidth = vHeight;
                        vHeight = tmp;
                    }
                }

                // The smaller scale makes the whole image fit, and the leftover space is split
                // evenly. Example: 4000x3000 turned once into a 1080x1920 view gives scales 0.36
                // and 0.48. 0.36 wins, and the image moves down (1920 - 4000*0.36) / 2 = 240.
                float scaleX = iWidth / vWidth;
                float scaleY = iHeight / vHeight;
                if (scaleX < scaleY) {
                    mConvertMatrix.postScale(scaleX, scaleX);
                    mConvertMatrix.postTranslate(0, (iHeight - vHeight * scaleX) / 2);
                } else {
                    mConvertMatrix.postScale(scaleY, scaleY);
                    mConvertMatrix.postTranslate((iWidth - vWidth * scaleY) / 2, 0);
                }
            }
        }
        mImagePreview.setImageMatrix(mConvertMatrix);
    }

    private void doRotate(boolean CW) {

        // Clockwise merges one quarter turn into the edit orientation, while counter-clockwise
        // uses combineOrientations with one. Only the matrix is rebuilt; no new decode starts.
        if (CW) {
            mEditorState.mEditOrientation = EditorState.mergeOrientations(
                    mEditorState.mEditOrientation, 1);
        } else {
            mEditorState.mEditOrientation = EditorState.combineOrientations(
                    mEditorState.mEditOrientation, 1);
        }
        updateResetButton();
        adjustImagePreview();
    }


    /**
     * Shows the controls for the chosen effect: the slider for the five tone effects, the turn
     * buttons for rotate and the crop buttons for crop. A null effect is ignored.
     */
    private void switchEffect(EffectState.Effect effect) {
        if (effect == null) {
            return;
        }
        mCurrentEffect = effect;

        switch (effect) {
            case BRIGHTNESS:
            case CONTRAST:
            case WHITE_BALANCE:
            case SATURATION:
            case EXPOSURE: {
                mOrientationButtons.setVisibility(View.INVISIBLE);
                mCropModeButtons.setVisibility(View.INVISIBLE);
                mSeekbar.setVisibility(View.VISIBLE);

                // The slider shows the effect's stored level. handleSeekBarProgressChanged then
                // sees the same value and does not re-decode.
                int p = 0;
                EffectState effState = mEditorState.mEffectState;
                switch (effect) {
                    case EXPOSURE: {
                        p = effState.exposure;
                        break;
                    }
                    case CONTRAST: {
                        p = effState.contrast;
                        break;
                    }
                    case WHITE_BALANCE: {
                        p = effState.whiteBalance;
                        break;
                    }
                    case BRIGHTNESS: {
                        p = effState.brightness;
                        break;
                    }
                    case SATURATION: {
                        p = effState.saturation;
                        break;
                    }
                }
                mSeekbar.setProgress(p);
                break;
            }

            case ROTATE: {
                mSeekbar.setVisibility(View.INVISIBLE);
                mCropModeButtons.setVisibility(View.INVISIBLE);
                mOrientationButtons.setVisibility(View.VISIBLE);
                break;
            }

            case CROP: {
                mSeekbar.setVisibility(View.INVISIBLE);
                mOrientationButtons.setVisibility(View.INVISIBLE);
                mCropModeButtons.setVisibility(View.VISIBLE);
                break;
            }
        }

        // The title is set for every effect, rotate and crop included.
        mEffectContainerTitle.setText(effect.mDisplayNameId);
    }

    /**
     * Fades the item's label and enlarges the item as it nears the selection point.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void onArcMenuPositionChanged(View element, TextView tv, double degree) {
        // degree is the item's offset from the selection point. Label alpha falls linearly from
        // 255 at 0 degrees to 0 at ±75, so 30 degrees gives 255*45/75 = 153. Scale grows from 1 at
        // ±30 to 1.3 at 0, so 15 degrees gives 1 + 0.3*15/30 = 1.15.
        int alpha = 0;
        if (degree >= -ARC_MENU_ITEM_UI_TEXT_CHANGE_DEGREE_RANGE &&
                degree <= ARC_MENU_ITEM_UI_TEXT_CHANGE_DEGREE_RANGE) {
            double deg = ARC_MENU_ITEM_UI_TEXT_CHANGE_DEGREE_RANGE - Math.abs(degree);
            alpha = (int) (255 * deg / ARC_MENU_ITEM_UI_TEXT_CHANGE_DEGREE_RANGE);
        }

        float scale = 1;
        if (degree >= -ARC_MENU_ITEM_UI_SIZE_CHANGE_DEGREE_RANGE &&
                degree <= ARC_MENU_ITEM_UI_SIZE_CHANGE_DEGREE_RANGE) {
            double deg = ARC_MENU_ITEM_UI_SIZE_CHANGE_DEGREE_RANGE - Math.abs(degree);
            scale += ARC_MENU_ITEM_UI_CHANGE_SCALE_DIFF_MAX * deg
                    / ARC_MENU_ITEM_UI_SIZE_CHANGE_DEGREE_RANGE;
        }

        if (tv != null) {
            // The label stays white; only its alpha changes.
            tv.setTextColor(Color.argb(alpha, 255, 255, 255));
        }
        if (element != null) {
            // setScaleX and setScaleY exist from Honeycomb on, matching the TargetApi annotation.
            element.setScaleX(scale);
            element.setScaleY(scale);
        }
    }

    private void updateResetButton() {
        // Reset is shown only while the state has edits, and visibility is set only when it
        // differs.
        if (mEditorState.isNoOp()) {
            if (mResetAllButton.getVisibility() == View.VISIBLE) {
                mResetAllButton.setVisibility(View.GONE);
            }
        } else {
            if (mResetAllButton.getVisibility() != View.VISIBLE) {
                mResetAllButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadEditorState() {
        // Without input bytes there is nothing to decode.
        if (mInputBytes == null) {
            return;
        }

        updateResetButton();

        // Find out the screen size
        DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) mApplicationContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        int targetWidth;
        int targetHeight;

        // The decode targets the screen size, with width and height swapped for quarter turns so
        // the turned image fits. Example: a 1080x1920 display with orientation 1 asks for
        // 1920x1080. The decode is asynchronous, and onLoaded receives its bitmap.
        int editOrientation = mEditorState.mEditOrientation;
        if (editOrientation == 1 ||
                editOrientation == 3) {
            targetWidth = metrics.heightPixels;
            targetHeight = metrics.widthPixels;

        } else {
            targetWidth = metrics.widthPixels;
            targetHeight = metrics.heightPixels;
        }

        // Start decoding image
        Editor.decode(mApplicationContext.getAssets(), new ByteArrayInputStream(mInputBytes), targetWidth, targetHeight, mEditorState, this);
    }


    /**
     * Writes the slider value into the current effect's field and re-decodes only when the value
     * changed. For crop or rotate no field is written and oldValue stays -1, so any non-negative
     * progress starts a decode.
     */
    private void handleSeekBarProgressChanged(final int progress) {
        EditorState editorState = mEditorState;
        EffectState.Effect effect = mCurrentEffect;

        int oldValue = -1;
        EffectState effState = editorState.mEffectState;
        if (effect != null) {
            switch (effect) {
                case EXPOSURE: {
                    oldValue = effState.exposure;
                    effState.exposure = progress;
                    break;
                }
                case CONTRAST: {
                    oldValue = effState.contrast;
                    effState.contrast = progress;
                    break;
                }
                case WHITE_BALANCE: {
                    oldValue = effState.whiteBalance;
                    effState.whiteBalance = progress;
                    break;
                }
                case BRIGHTNESS: {
                    oldValue = effState.brightness;
                    effState.brightness = progress;
                    break;
                }
                case SATURATION: {
                    oldValue = effState.saturation;
                    effState.saturation = progress;
                    break;
                }
            }
        }

        if (oldValue != progress) {
            loadEditorState();
        }
    }

    /**
     * Returns true when the press was used. It closes crop mode first, else an open filter menu,
     * else an open effect menu; false leaves the press to the host.
     */
    public boolean onBackPressed() {
        boolean result = true;
        if (mCropMode != CROP_MODE_NONE) {
            switchCropMode(CROP_MODE_NONE);
        } else if (mFilterMenu.getVisibility() == View.VISIBLE) {
            switchFilterMenu(false);
        } else if (mEffectMenu.getVisibility() == View.VISIBLE) {
            switchEffectMenu(false);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The open states are restored as the one-shot animate flags, so setupUI and
        // setupThumbnails reopen those menus after recreation.
        outState.putBoolean(INSTANCE_STATE_KEY_EFFECT_MENU_OPEN,
                mEffectMenu.getVisibility() == View.VISIBLE);
        outState.putBoolean(INSTANCE_STATE_KEY_ARC_MENU_OPEN,
                mFilterMenu.getVisibility() == View.VISIBLE);

        outState.putInt(INSTANCE_STATE_KEY_ARC_MENU_ACTION_INDEX,
                mArcMenuActionIndex);

        outState.putInt(INSTANCE_STATE_KEY_ARC_MENU_OLD_ACTION_INDEX,
                mArcMenuOldActionIndex);

        // Editor state, effect and filter go in as Serializable, and the temporary crop info as a
        // Parcelable.
        outState.putSerializable(INSTANCE_STATE_KEY_EDITOR_STATE, mEditorState);
        outState.putSerializable(INSTANCE_STATE_KEY_CURRENT_EFFECT, mCurrentEffect);
        outState.putSerializable(INSTANCE_STATE_KEY_CURRENT_FILTER, mCurrentFilter);

        outState.putFloat(INSTANCE_STATE_KEY_SCALE_X, mScaleX);
        outState.putFloat(INSTANCE_STATE_KEY_SCALE_Y, mScaleY);
        outState.putBoolean(INSTANCE_STATE_KEY_FLIP_X, mFlipX);
        outState.putBoolean(INSTANCE_STATE_KEY_FLIP_Y, mFlipY);
        outState.putInt(INSTANCE_STATE_BITMAP_ROTATION, mBitmapRotation);
        outState.putBoolean(INSTANCE_STATE_IS_FIRST_LOAD, mIsFirstLoad);

        outState.putInt(INSTANCE_STATE_CROP_MODE, mCropMode);
        outState.putParcelable(INSTANCE_STATE_TEMP_CROP_INFO, mTempCropInfo);
        outState.putBoolean(INSTANCE_STATE_SQUARE_CROP_ONLY, mSquareCropOnly);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Avatar mode and finish text are read from the arguments on every creation, because the
        // saved bundle does not hold them.
        if (args != null) {
            mIsAvatarMode = args.getBoolean(INTENT_EXTRA_KEY_AVATAR_MODE, false);
            mOverrideFinishTextResId = args.getInt(INTENT_EXTRA_KEY_FINISH_TEXT_RES, 0);
        }
        // The other arguments apply only on a fresh start; a restore takes them from the saved
        // bundle instead.
        if (savedInstanceState == null) {
            if (args != null) {
                int animationMode = args.getInt(INTENT_EXTRA_KEY_MENU_ANIMATION_MODE, MENU_ANIMATION_MODE_NONE);
                int defaultEditMode =
                        args.getInt(INTENT_EXTRA_KEY_DEFAULT_EFFECT_BUTTON, EFFECT_BUTTON_SATURATION);
                mEditorState = (EditorState) args.getSerializable(INTENT_EXTRA_KEY_INITIAL_STATE);
                // An unknown mode leaves both flags false.
                switch (animationMode) {
                    case MENU_ANIMATION_MODE_EFFECT:
                        mShouldAnimateEffectMenu = true;
                        mShouldAnimateFilterMenu = false;
                        break;
                    case MENU_ANIMATION_MODE_FILTER:
                        mShouldAnimateFilterMenu = true;
                        mShouldAnimateEffectMenu = false;
                        break;
                    case MENU_ANIMATION_MODE_NONE:
                        mShouldAnimateEffectMenu = false;
                        mShouldAnimateFilterMenu = false;
                        break;
                }

                // An unknown button code leaves mCurrentEffect as onInflate set it, or null. The
                // fallback below turns null into SATURATION.
                switch (defaultEditMode) {
                    case EFFECT_BUTTON_SATURATION:
                        mCurrentEffect = EffectState.Effect.SATURATION;
                        break;
                    case EFFECT_BUTTON_EXPOSURE:
                        mCurrentEffect = EffectState.Effect.EXPOSURE;
                        break;
                    case EFFECT_BUTTON_WHITE_BALANCE:
                        mCurrentEffect = EffectState.Effect.WHITE_BALANCE;
                        break;
                    case EFFECT_BUTTON_CONTRAST:
                        mCurrentEffect = EffectState.Effect.CONTRAST;
                        break;
                    case EFFECT_BUTTON_BRIGHTNESS:
                        mCurrentEffect = EffectState.Effect.BRIGHTNESS;
                        break;
                    case EFFECT_BUTTON_CROP:
                        mCurrentEffect = EffectState.Effect.CROP;
                        break;
                    case EFFECT_BUTTON_ROTATE:
                        mCurrentEffect = EffectState.Effect.ROTATE;
                        break;
                }
            }
        } else {
            // The saved menu-open booleans become the one-shot animate flags.
            mShouldAnimateEffectMenu = savedInstanceState.getBoolean(INSTANCE_STATE_KEY_EFFECT_MENU_OPEN);
            mShouldAnimateFilterMenu = savedInstanceState.getBoolean(INSTANCE_STATE_KEY_ARC_MENU_OPEN);
            mArcMenuActionIndex = savedInstanceState.getInt(INSTANCE_STATE_KEY_ARC_MENU_ACTION_INDEX);
            mArcMenuOldActionIndex = savedInstanceState.getInt(INSTANCE_STATE_KEY_ARC_MENU_OLD_ACTION_INDEX);
            mEditorState = (EditorState) savedInstanceState.getSerializable(INSTANCE_STATE_KEY_EDITOR_STATE);
            mCurrentFilter = (FlickrFilter) savedInstanceState.getSerializable(INSTANCE_STATE_KEY_CURRENT_FILTER);
            mCurrentEffect = (EffectState.Effect) savedInstanceState.getSerializable(INSTANCE_STATE_KEY_CURRENT_EFFECT);

            mScaleX = savedInstanceState.getFloat(INSTANCE_STATE_KEY_SCALE_X);
            mScaleY = savedInstanceState.getFloat(INSTANCE_STATE_KEY_SCALE_Y);
            mFlipX = savedInstanceState.getBoolean(INSTANCE_STATE_KEY_FLIP_X);
            mFlipY = savedInstanceState.getBoolean(INSTANCE_STATE_KEY_FLIP_Y);
            mBitmapRotation = savedInstanceState.getInt(INSTANCE_STATE_BITMAP_ROTATION);
            mIsFirstLoad = savedInstanceState.getBoolean(INSTANCE_STATE_IS_FIRST_LOAD);
            mCropMode = savedInstanceState.getInt(INSTANCE_STATE_CROP_MODE);
            mTempCropInfo = (CropInfo) savedInstanceState.getParcelable(INSTANCE_STATE_TEMP_CROP_INFO);
            mSquareCropOnly = savedInstanceState.getBoolean(INSTANCE_STATE_SQUARE_CROP_ONLY);
        }

        // Safe fallback
        if (mEditorState == null) {
            mEditorState = new EditorState();
        }
        // The default filter is the one in the state, and the default effect is saturation.
        // onCreateView and setupUI rely on these being non-null.
        if (mCurrentFilter == null) {
            mCurrentFilter = mEditorState.mFilter;
        }
        if (mCurrentEffect == null) {
            mCurrentEffect = EffectState.Effect.SATURATION;
        }
    }

    public EditorState getEditorState() {
        return mEditorState;
    }


    /**
     * To show the edit menu items to the left of the image
     */
    private void switchEffectMenu(boolean open) {
        // Opening becomes closing while the filter menu is animating. Opening shows the slider
        // container and closes the filter menu; closing hides the container. Each menu closes the
        // other only when opening, so these calls do not recurse back.
        if (open && mFilterMenu.animating) {
            open = false;
        }

        if (open) {
            if (mEffectContainer.getVisibility() != View.VISIBLE) {
                mEffectContainer.setVisibility(View.VISIBLE);
            }
            switchFilterMenu(false);
            mEffectMenu.animate(ArcMenu.AnimationType.ROTATE_ON);
        } else {
            if (mEffectContainer.getVisibility() == View.VISIBLE) {
                mEffectContainer.setVisibility(View.GONE);
            }
            mEffectMenu.animate(ArcMenu.AnimationType.ROTATE_OFF);
        }
    }

    /**
     * To show the filter menu items to the right of the image
     */
    private void switchFilterMenu(boolean open) {
        // Opening first selects the current filter's index in the menu and records it as the old
        // index, then opens this menu and closes the effect menu.
        if (open && mEffectMenu.animating) {
            open = false;
        }

        if (open) {
            if (mCurrentFilter != null) {
                int index = mCurrentFilter.ordinal();

                mArcMenuOldActionIndex = index;
                mFilterMenu.selectIndex(index);
            }
            mFilterMenu.animate(ArcMenu.AnimationType.ROTATE_ON);
            switchEffectMenu(false);
        } else {
            mFilterMenu.animate(ArcMenu.AnimationType.ROTATE_OFF);
        }
    }

    /**
     * Add a filter button to ArcMenu.
     */
    private void prepareFilterViewForMenu(LayoutInflater inflater, final ArcMenu am, final FlickrFilter action) {
        // Each button gets the filter's id and label. Clicking it selects it in the menu, which
        // the selection listener set in onCreateView then handles.
        final View newChild = inflater.inflate(R.layout.editsdk_image_editor_filter_button, null);
        newChild.setId(action.mFilterId);

        newChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                am.selectView(v);
            }
        });

        final TextView textView = (TextView) newChild.findViewById(R.id.filter_button_text);
        textView.setText(action.mFilterDisplayNameId);

        am.addView(newChild);
    }


    /**
     * May run before onCreateView, so the buttons can still be null; the flag is also read when
     * the view is built and is saved with the state. Turning it off shows both buttons again,
     * avatar mode included.
     */
    public void setSquareCropOnly(boolean b) {
        mSquareCropOnly = b;

        if (b) {
            if (mCustomCropButtonView != null) {
                mCustomCropButtonView.setVisibility(View.GONE);
            }
            if (mOriginalCropButtonView != null) {
                mOriginalCropButtonView.setVisibility(View.GONE);
            }
        } else {
            if (mCustomCropButtonView != null) {
                mCustomCropButtonView.setVisibility(View.VISIBLE);
            }
            if (mOriginalCropButtonView != null) {
                mOriginalCropButtonView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateCropWindow() {

        // Does nothing until a bitmap is shown. Original locks the aspect on the full image
        // bounds, square shrinks the longer side around the centre, and any other mode unlocks the
        // ratio.
        final Rect bounds = getImageBounds();
        if (bounds != null) {

            if (mCropMode == CROP_MODE_ORIGINAL) {
                mCropWindowView.setFixAspectRatio(true);
            } else if (mCropMode == CROP_MODE_SQUARE) {
                mCropWindowView.setFixAspectRatio(true);

                // Example: bounds 0,555 to 1080,1365 are 1080 by 810 and centred at 540,960. The
                // side becomes 810, giving 135,555 to 945,1365.
                final int centerX = bounds.centerX();
                final int centerY = bounds.centerY();

                int extraX = bounds.width();
                int extraY = bounds.height();
                if (extraX > extraY) {
                    extraX = extraY;

                } else {
                    extraY = extraX;
                }

                bounds.left = centerX - extraX / 2;
                bounds.right = bounds.left + extraX;
                bounds.top = centerY - extraY / 2;
                bounds.bottom = bounds.top + extraY;

            } else {
                mCropWindowView.setFixAspectRatio(false);
            }
            mCropWindowView.setWindowBounds(bounds);
        }
    }

    private void setImagePreview(Bitmap bitmap) {
        // The fade-in plays only when going from no bitmap to a bitmap; later decodes swap the
        // image without animation.
        if (mPreviewingBitmap == null && bitmap != null) {
            mImagePreview.setAlpha(0f);
            mImagePreview
                    .animate()
                    .alpha(1f)
                    .setDuration(IMAGE_FADE_IN_DURATION_MS)
                    .start();
        }
        mPreviewingBitmap = bitmap;
        mImagePreview.setImageBitmap(bitmap);

        // A new bitmap may differ in size or orientation, so the matrix and the crop window are
        // recomputed.
        adjustImagePreview();

        updateCropWindow();
    }

    /**
     * Set up UI and several listeners here
     */
    public void setupUI() {
        // Runs after the first layout. It starts the preview decode, aligns the filter menu with
        // the current filter, and gets thumbnails: a background task the first time, the kept list
        // after that. Crop mode is restored or the effect menu opened, and switchEffect comes last
        // so it sees the CROP effect that switchCropMode sets.
        if (mInputBytes == null) {
            return;
        }
        loadEditorState();

        // Make sure the arc menu is properly bound
        int filterIndex = mCurrentFilter.ordinal();
        mArcMenuOldActionIndex = filterIndex;
        mFilterMenu.selectIndex(filterIndex);

        // If we don't have filter thumbnails, we will need to get the thumbnails first
        // and it will show after the thumbnails are ready (see setupThumbnails)
        if (mThumbnails == null) {
            int thumbnailSize = (int) getResources().getDimension(R.dimen.filter_button_circleimage_image_size);
            AssetManager treasureManager = mApplicationContext.getAssets();

            // The background work takes its bytes, size and assets from this object rather than
            // from fragment fields.
            UpdateArcMenuImagesTaskData taskData = new UpdateArcMenuImagesTaskData(mInputBytes,
                    thumbnailSize, treasureManager);
            new UpdateArcMenuImagesTask().execute(taskData);
        } else {
            setupThumbnails();
        }

        if (mCropMode != CROP_MODE_NONE) {
            switchCropMode(mCropMode);
        } else {
            if (mShouldAnimateEffectMenu) {
                mShouldAnimateEffectMenu = false;
                switchEffectMenu(true);
            }
        }

        switchEffect(mCurrentEffect);
    }

    /**
     * Inputs for the thumbnail task: the image bytes, the thumbnail side in pixels, and the assets
     * used to load filter shaders.
     */
    private class UpdateArcMenuImagesTaskData {
        public UpdateArcMenuImagesTaskData(byte[] bytes, int size, AssetManager assets) {
            this.bytes = bytes;
            this.size = size;
            this.assets = assets;
        }

        public final byte[] bytes;
        public final int size;
        public final AssetManager assets;
    }

    /**
     * In this AsyncTask, we are about to generate thumbnails for each filter
     */
    private class UpdateArcMenuImagesTask extends AsyncTask<UpdateArcMenuImagesTaskData, Void, ArrayList<Bitmap>> {
        @Override
        protected ArrayList<Bitmap> doInBackground(UpdateArcMenuImagesTaskData... params) {

            // decode a smaller version of the image
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size. The side used is the smaller of the
            // image's short side and the requested size, so a 4000x3000 image with size 144 gives
            // 144. A size of zero or less returns null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(params[0].bytes, 0, params[0].bytes.length, null, options);
            int w = options.outWidth;
            int h = options.outHeight;
            int mSmallerLength = Math.min(w, h);
            mSmallerLength = Math.min(params[0].size, mSmallerLength);
            if (mSmallerLength <= 0) {
                return null;
            }

            // The second pass decodes into a preallocated square bitmap of that side, with crop on
            // and fit off.
            options.inCrop = true;
            options.inFit = false;
            options.inMaxHeight = mSmallerLength;
            options.inMaxWidth = mSmallerLength;
            options.inJustDecodeBounds = false;
            options.inBitmap = Bitmap.createBitmap(
                    mSmallerLength, // width
                    mSmallerLength, // height
                    Bitmap.Config.ARGB_8888); // config

            Bitmap bitmap = BitmapFactory.decodeByteArray(params[0].bytes, 0, params[0].bytes.length, null, options);

            // do not continue if we cannot have the preview thumbnail
            if (bitmap == null) {
                return null;
            }

            // create thumbnails for each filter, and we will load them into the corresponding views later
            final ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>(FlickrFilter.values().length);

            // One thumbnail per filter in enum order. The original filter uses the decoded bitmap
            // itself; each other filter gets a copy with its shader applied. A shader failure
            // returns null, so no thumbnails are set and the next setupUI starts the task again.
            for (final FlickrFilter action : FlickrFilter.values()) {
                if (action != FlickrFilter.ORIGINAL) {
                    final Bitmap b = cloneBitmap(bitmap);
                    final boolean success = BitmapFactory.applyShader(b, action.loadShader(params[0].assets));
                    if (!success) {
                        bitmap.recycle();
                        b.recycle();
                        return null;
                    }
                    thumbnails.add(b);
                } else {
                    thumbnails.add(bitmap);
                }
            }

            return thumbnails;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> thumbnails) {
            // Results of a cancelled task or a failed run are ignored.
            if (!isCancelled()
                    && thumbnails != null) {
                mThumbnails = thumbnails;
                setupThumbnails();
            }
        }
    }

    /**
     * Copies the source into a new ARGB_8888 bitmap of the same size using the imported
     * BitmapFactory; a null source gives null.
     */
    private Bitmap cloneBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap clone = Bitmap.createBitmap(
                source.getWidth(),
                source.getHeight(),
                Bitmap.Config.ARGB_8888);

        BitmapFactory.copyBitmap(source, clone);
        return clone;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setupThumbnails() {
        // Child i gets thumbnail i and an oval ring in filter i's colour, and the loop stops at
        // the menu's child count. A pending filter-menu open then runs once.
        if (mThumbnails == null) {
            return;
        }
        int maxIndex = mFilterMenu.getChildCount();
        int index = 0;

        // load bitmap thumbnails for each filter view
        // notice that it is not by any means correct to rely on for loop and expect
        // that the length of mThumbnails (i.e. FlickrFilter.length()) is same as maxIndex
        // (i.e. FilterMenu.getChildCount())
        for (Bitmap b : mThumbnails) {

            if (index >= maxIndex) {
                return;
            }

            final View child = mFilterMenu.getChildAt(index);
            final ImageView civ = (ImageView) child.findViewById(R.id.filter_button_circularimage);
            civ.setImageBitmap(b);
            final GradientDrawable borderBackground = new GradientDrawable();
            borderBackground.setColor(Color.TRANSPARENT);
            borderBackground.setShape(GradientDrawable.OVAL);
            borderBackground.setStroke(mButtonBorderWidth, FlickrFilter.getFilterAt(index).mColorCode);

            // setBackground needs Jelly Bean; older versions use setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                civ.setBackground(borderBackground);
            } else {
                civ.setBackgroundDrawable(borderBackground);
            }
            index++;
        }

        mFilterMenu.invalidate();

        if (mShouldAnimateFilterMenu) {
            mShouldAnimateFilterMenu = false;
            switchFilterMenu(true);
        }
    }

    public void generateImage() {

        // Needs a delegate and input bytes. A null OutputOptions from the delegate means no encode
        // starts.
        if (mEditorDelegate != null && mInputBytes != null) {

            mEditorState.isNoOp();
            OutputOptions outputOptions = mEditorDelegate.getOutputOptions();
            if (outputOptions != null) {

                mEditorDelegate.showApplyingToast();
                // Next stays disabled until onEncoded enables it again, which blocks a second
                // encode meanwhile.
                if (mNextButton != null) {
                    mNextButton.setEnabled(false);
                }

                // Asynchronously generate the output image into the given stream
                Editor.encode(outputOptions.outputStream, new ByteArrayInputStream(mInputBytes), mApplicationContext.getAssets(), mEditorState,
                        ImageEditorFragment.this, outputOptions);
            }
        }
    }

    @Override
    public void onEncoded(boolean success, InputStream is, EditorState state, OutputStream os, Object extraToken) {
        // Closes the input stream that generateImage created.
        try {
            is.close();
        } catch (IOException ignore) {
        }

        // The result is delivered even if the editor state has changed since encoding started,
        // so the output is always closed and the next button re-enabled.
        if (mEditorDelegate == null) {
            return;
        }

        // The extra token is the OutputOptions passed by generateImage, handed back so the
        // delegate can close its stream.
        if (extraToken instanceof OutputOptions) {
            OutputOptions options = (OutputOptions) extraToken;
            mEditorDelegate.closeOutputOptions(options);
        }

        mEditorDelegate.onEditFinished(success);
        if (mNextButton != null) {
            mNextButton.setEnabled(true);
        }
    }

    @Override
    public void onLoaded(InputStream is, EditorState state, Bitmap bitmap, int rotation) {
        // Closes the stream created by loadEditorState.
        try {
            is.close();
        } catch (IOException ignore) {
        }

        // A decode whose state no longer equals the current one is dropped, so a late result from
        // an earlier edit can't replace a newer preview.
        if (!mEditorState.equals(state)) {
            return;
        }
        mBitmapRotation = rotation;
        // Only for an unedited state, a reported rotation of 90, 180 or 270 sets both the bitmap
        // and edit orientations to 1, 2 or 3; other values change nothing.
        if (mEditorState.isNoOp()) {
            switch (rotation) {
                case 90:
                    mEditorState.setBitmapOrientation(1);
                    mEditorState.setEditOrientation(1);
                    break;
                case 180:
                    mEditorState.setBitmapOrientation(2);
                    mEditorState.setEditOrientation(2);
                    break;
                case 270:
                    mEditorState.setBitmapOrientation(3);
                    mEditorState.setEditOrientation(3);
                    break;
            }
        }
        setImagePreview(bitmap);
    }
}
