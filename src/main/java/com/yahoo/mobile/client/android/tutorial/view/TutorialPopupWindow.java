package com.yahoo.mobile.client.android.tutorial.view;

import android.content.Context;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.tutorial.R;
import com.yahoo.mobile.client.android.tutorial.model.Anchor;
import com.yahoo.mobile.client.android.tutorial.model.Page;
import com.yahoo.mobile.client.android.tutorial.util.TutorialUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Full-screen popup that walks through a queue of tutorial pages, one at a time, consuming each
 * page as it is shown.
 */
public class TutorialPopupWindow extends PopupWindow {

    public interface PageNextListener {
        /**
         * Invoked when the next button on a tutorial page is clicked.
         * @param pageTag Tag value of the clicked page.
         */
        void onNextButtonClicked(String pageTag);
    }

    // The view used as parent when showing this PopupWindow.
    private final WeakReference<View> mTokenViewRef;

    // The content view of this PopupWindow.
    private TutorialContentView mContentView;

    // The pages of the tutorial.
    private List<Page> mPages;

    // Tag of the current page.
    private String mCurrentPageTag;

    // Listens to the next page operation.
    private PageNextListener mPageNextListener;

    // The context of this PopupWindow.
    private Context mContext;

    // OnKeyListener for the tutorial.
    private View.OnKeyListener mOnKeyListener;

    public TutorialPopupWindow(@NonNull Context context, @NonNull View tokenView) {
        mContext = context;
        // Held weakly so the popup does not keep the parent view alive; show() does nothing for
        // display once it has been collected.
        mTokenViewRef = new WeakReference<>(tokenView);
        init(context);
    }

    private void init(Context context) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height excludes the status bar because show() places the window just below it.
        setHeight(TutorialUtils.getScreenHeight(context) - TutorialUtils.getStatusBarHeight(context));
        setOutsideTouchable(true);
        setFocusable(true);
        mContentView = new TutorialContentView(context);
        setContentView(mContentView);
        // The content view must be focusable in touch mode to receive key events such as back.
        getContentView().setFocusableInTouchMode(true);
        getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A custom key listener replaces the default handling completely, including
                // back-to-dismiss.
                if (mOnKeyListener != null) {
                    return mOnKeyListener.onKey(v, keyCode, event);
                } else if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * @return The content view of this PopupWindow.
     */
    public ViewGroup getContentViewGroup() {
        return mContentView;
    }

    /**
     * @return Tag of the current page. Null if no page is shown.
     */
    public String getCurrentPageTag() {
        return mCurrentPageTag;
    }

    /**
     * @return The view containing the tutorial.
     */
    @Nullable
    public View getTutorialView() {
        return null != mContentView ? mContentView.getTutorialView() : null;
    }

    /**
     * Moves to the next page of the tutorial.
     */
    public void moveToNextPage() {
        // An exhausted or unset page list ends the tutorial: the tag is cleared and the window
        // closes.
        if (null == mPages || mPages.isEmpty()) {
            mCurrentPageTag = null;
            if (this.isShowing()) {
                this.dismiss();
            }
            return;
        }

        // Each page gets a freshly inflated default layout, so text and image from the previous
        // page never carry over.
        setTutorialView(R.layout.default_content);
        // Pages are removed as they are shown, so the list holds only pages not yet displayed and
        // cannot be replayed.
        final Page page = mPages.remove(0);
        mCurrentPageTag = page.pageTag;

        if (null != page.anchor) {
            setAnchor(page.anchor);
        }

        // A value of -1 in any page field means "not set" and leaves the current setting of the
        // content view unchanged.
        if (-1 != page.highlightRadius) {
            setHighlightRadius(page.highlightRadius);
        }

        if (-1 != page.overlaySize) {
            setOverlaySize(page.overlaySize);
        }

        if (-1 != page.arrowColor) {
            int arrowColor = mContext.getResources().getColor(page.arrowColor);
            setArrowColor(arrowColor);
        }

        if (null != page.arrowShader) {
            setArrowShader(page.arrowShader);
        }

        // Size and margins are applied only when both values are set; a single value is ignored.
        if (-1 != page.arrowWidth && -1 != page.arrowHeight) {
            setArrowSize(page.arrowWidth, page.arrowHeight);
        }

        if (-1 != page.arrowLeftMargin && -1 != page.arrowRightMargin) {
            setArrowMargins(page.arrowLeftMargin, page.arrowRightMargin);
        }

        if (-1 != page.tutorialLeftMargin
                && -1 != page.tutorialRightMargin) {
            setTutorialMargins(page.tutorialLeftMargin, page.tutorialRightMargin);
        }

        if (-1 != page.shift) {
            setShift(page.shift);
        }

        if (null != getTutorialView()) {
            if (-1 != page.contentImageRes) {
                ((ImageView) getTutorialView().findViewById(R.id.tutorial_image))
                        .setImageResource(page.contentImageRes);
            }

            if (-1 != page.titleStringRes) {
                ((TextView) getTutorialView().findViewById(R.id.tutorial_title))
                        .setText(page.titleStringRes);
            }

            if (-1 != page.descStringRes) {
                ((TextView) getTutorialView().findViewById(R.id.tutorial_desc))
                        .setText(page.descStringRes);
            }

            if (-1 != page.btnStringRes) {
                ((TextView) getTutorialView().findViewById(R.id.tutorial_btn_text))
                        .setText(page.btnStringRes);
            }

            // The page is captured here, so the listener reports the tag of the page that was
            // clicked, then advances.
            getTutorialView().findViewById(R.id.tutorial_btn_ok).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mPageNextListener) {
                                mPageNextListener.onNextButtonClicked(page.pageTag);
                            }
                            moveToNextPage();
                        }
                    });
        }

        // Redraws the content view after all page settings have been applied.
        update();
    }

    /**
     * Sets the anchor position of this PopupWindow.
     * @param anchor The anchor of the tutorial.
     */
    public TutorialPopupWindow setAnchor(@NonNull Anchor anchor) {
        mContentView.setHighlightPosition(anchor.getPosition());
        return this;
    }

    /**
     * Sets the color of the arrow.
     * @param color Color of the arrow.
     */
    public TutorialPopupWindow setArrowColor(@ColorInt int color) {
        mContentView.setArrowColor(color);
        return this;
    }

    /**
     * Sets the left and right margins of the arrow.
     * @param leftMargin Left margin.
     * @param rightMargin Right margin.
     */
    public TutorialPopupWindow setArrowMargins(int leftMargin, int rightMargin) {
        mContentView.setArrowSideMargins(leftMargin, rightMargin);
        return this;
    }

    /**
     * Sets the shader of the arrow.
     * @param shader Shader of the arrow.
     */
    public TutorialPopupWindow setArrowShader(Shader shader) {
        mContentView.setArrowShader(shader);
        return this;
    }

    /**
     * Sets the width and height of the arrow.
     * @param width Width of the arrow.
     * @param height Height of the arrow.
     */
    public TutorialPopupWindow setArrowSize(int width, int height) {
        mContentView.setArrowSize(width, height);
        return this;
    }

    /**
     * Sets the radius of the highlighted area.
     * @param radius Radius of the area.
     */
    public TutorialPopupWindow setHighlightRadius(int radius) {
        mContentView.setHighlightRadius(radius);
        return this;
    }

    /**
     * Sets the OnKeyListener for the window.
     * @param onKeyListener OnKeyListener of the window.
     */
    public TutorialPopupWindow setOnKeyListener(View.OnKeyListener onKeyListener) {
        this.mOnKeyListener = onKeyListener;
        return this;
    }

    /**
     * Sets the size of the overlay.
     * @param size Size of the overlay.
     */
    public TutorialPopupWindow setOverlaySize(int size) {
        mContentView.setOverlaySize(size);
        return this;
    }

    /**
     * Sets the next listener for this window.
     * @param listener PageNextListener of this window.
     */
    public TutorialPopupWindow setPageNextListener(PageNextListener listener) {
        mPageNextListener = listener;
        return this;
    }

    /**
     * Sets all the pages for this window.
     * @param pages All pages of this tutorial window.
     */
    public TutorialPopupWindow setPages(Page... pages) {
        mCurrentPageTag = null;
        // Copies the array into a mutable list because moveToNextPage() removes from it;
        // Arrays.asList alone is fixed-size.
        mPages = new ArrayList<>(Arrays.asList(pages));
        return this;
    }

    /**
     * Sets the shift of the anchor position.
     * @param shift Shift value of the anchor.
     */
    public TutorialPopupWindow setShift(int shift) {
        mContentView.setShift(shift);
        return this;
    }

    /**
     * Sets the left and right margins of the tutorial view.
     * @param leftMargin Left margin.
     * @param rightMargin Right margin.
     */
    public TutorialPopupWindow setTutorialMargins(int leftMargin, int rightMargin) {
        mContentView.setTutorialSideMargins(leftMargin, rightMargin);
        return this;
    }

    /**
     * Sets the content of this PopupWindow.
     *
     * @param view The view inside this PopupWindow.
     */
    public TutorialPopupWindow setTutorialView(View view) {
        mContentView.setTutorialView(view);
        return this;
    }

    /**
     * Sets the content of this PopupWindow by inflating the given layout res.
     *
     * @param resource The layout res of the view inside this PopupWindow.
     */
    public TutorialPopupWindow setTutorialView(@LayoutRes int resource) {
        mContentView.setTutorialView(LayoutInflater.from(mContext).inflate(resource, mContentView, false));
        return this;
    }

    /**
     * Starts the tutorial by showing the first tutorial page.
     */
    public void show() {
        // The window is shown only while the parent view is still alive, but the first page is
        // loaded either way.
        if (mTokenViewRef.get() != null) {
            showAtLocation(mTokenViewRef.get(), Gravity.TOP, 0, TutorialUtils.getStatusBarHeight(mContext));
        }
        if (null != mPages && !mPages.isEmpty()) {
            moveToNextPage();
        }
    }

    /**
     * Updates the tutorial content view according to its current state.
     */
    @Override
    public void update() {
        mContentView.updateViews();
    }
}
