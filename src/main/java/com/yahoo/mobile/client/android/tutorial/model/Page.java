/*
 * Holds the settings for one tutorial step in final fields and is created only through the nested
 * Builder. Each setter stores a value and returns the builder for chaining, and build copies every
 * field into a new Page. Any int setting that was never set stays INVALID_VALUE, and the anchor
 * and shader stay null, so readers must check for these before use. A Builder can call build more
 * than once, and each call gives a separate Page sharing the same Anchor and Shader objects.
 */
package com.yahoo.mobile.client.android.tutorial.model;

import android.graphics.Shader;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Contains all parameters used for one step during TutorialSession.
 *
 * - Anchor: The position of the highlight, this is a MUST only parameters.
 * - pageTag: Identify string of the Page.
 * - highlightRadius: Highlight radium, in pixel.
 * - overlaySize: The overlap height of highlight and tutorial view, in pixel.
 * - arrow parameters: Includes color, shader, size of the arrow, and margins between arrow and highlight.
 * - tutorial margins: The margins between arrowView and tutorialView. Only sideMargins are supported.
 * - shift: The distance between highlight and tutorialContentView.
 * - content: The content of tutorial. Including image, title, description.
 *
 * NOT all required parameters will be applied in the session unless some strategy is added.
 */
public class Page {

    /**
     * Marks "not set" in every int field. A caller who passes -1 explicitly cannot be told apart
     * from one who left the field unset.
     */
    public static final int INVALID_VALUE = -1;

    /**
     * Holds whatever string the Builder got and is not checked for null or uniqueness.
     */
    public final String pageTag;

    /**
     * Null when the Builder's setAnchor was never called.
     */
    public final Anchor anchor;
    public final int highlightRadius;
    public final int overlaySize;
    /**
     * Annotated as a color resource id in the constructor and the builder, not as a packed color
     * int.
     */
    public final int arrowColor;
    public final Shader arrowShader;
    /**
     * Sizes and margins are plain ints with no unit enforced here; -1 means unset.
     */
    public final int arrowWidth, arrowHeight;
    public final int arrowLeftMargin, arrowRightMargin;
    public final int tutorialLeftMargin, tutorialRightMargin;
    public final int shift;

    /**
     * Each of these stays INVALID_VALUE when its matching Builder setter was not called.
     */
    @DrawableRes public final int contentImageRes;
    @StringRes public final int titleStringRes;
    @StringRes public final int descStringRes;
    @StringRes public final int btnStringRes;

    /**
     * Private, so Pages come only from Builder.build. Arguments are stored as given, with no range
     * or null checks.
     */
    private Page(String pageTag,
                 Anchor anchor, int highlightRadius, int overlaySize,
                 @ColorRes int arrowColor, Shader arrowShader,
                 int arrowWidth, int arrowHeight,
                 int arrowLeftMargin, int arrowRightMargin,
                 int tutorialLeftMargin, int tutorialRightMargin,
                 int shift,
                 @DrawableRes int contentImageRes,
                 @StringRes int titleStringRes, @StringRes int descStringRes, @StringRes int btnStringRes) {
        this.pageTag = pageTag;
        this.anchor = anchor;
        this.highlightRadius = highlightRadius;
        this.overlaySize = overlaySize;
        this.arrowColor = arrowColor;
        this.arrowShader = arrowShader;
        this.arrowWidth = arrowWidth;
        this.arrowHeight = arrowHeight;
        this.arrowLeftMargin = arrowLeftMargin;
        this.arrowRightMargin = arrowRightMargin;
        this.tutorialLeftMargin = tutorialLeftMargin;
        this.tutorialRightMargin = tutorialRightMargin;
        this.shift = shift;
        this.contentImageRes = contentImageRes;
        this.titleStringRes = titleStringRes;
        this.descStringRes = descStringRes;
        this.btnStringRes = btnStringRes;
    }

    /**
     * Fields start at INVALID_VALUE or null. Each setter overwrites the earlier value, so the last
     * call wins.
     */
    public static class Builder {
        private final String mPageTag;

        private Anchor mAnchor;

        private int mHighlightRadius = INVALID_VALUE;
        private int mOverlaySize = INVALID_VALUE;
        private int mArrowColor = INVALID_VALUE;
        private Shader mArrowShader;
        private int mArrowWidth = INVALID_VALUE, mArrowHeight = INVALID_VALUE;
        private int mArrowLeftMargin = INVALID_VALUE, mArrowRightMargin = INVALID_VALUE;
        private int mTutorialLeftMargin = INVALID_VALUE, mTutorialRightMargin = INVALID_VALUE;
        private int mShift = INVALID_VALUE;

        @DrawableRes private int mContentImageRes = INVALID_VALUE;
        @StringRes private int mTitleStringRes = INVALID_VALUE;
        @StringRes private int mDescStringRes = INVALID_VALUE;
        @StringRes private int mBtnStringRes = INVALID_VALUE;

        /**
         * The tag is fixed at construction and is the only value the Builder cannot change later.
         */
        public Builder(String pageTag) {
            mPageTag = pageTag;
        }

        /**
         * Passes the current values in constructor order. Because most arguments are ints, a
         * mismatched order would silently swap values such as width and height.
         */
        public Page build() {
            return new Page(mPageTag,
                    mAnchor, mHighlightRadius, mOverlaySize,
                    mArrowColor, mArrowShader,
                    mArrowWidth, mArrowHeight, mArrowLeftMargin, mArrowRightMargin,
                    mTutorialLeftMargin, mTutorialRightMargin,
                    mShift, mContentImageRes, mTitleStringRes, mDescStringRes, mBtnStringRes);
        }

        public Builder setAnchor(@NonNull Anchor anchor) {
            mAnchor = anchor;
            return this;
        }

        public Builder setArrowColor(@ColorRes int arrowColor) {
            mArrowColor = arrowColor;
            return this;
        }

        /**
         * Sets both margins together; there is no setter for one side alone.
         */
        public Builder setArrowMargins(int arrowLeftMargin, int arrowRightMargin) {
            mArrowLeftMargin = arrowLeftMargin;
            mArrowRightMargin = arrowRightMargin;
            return this;
        }

        /**
         * Unlike ArrowView.setArrowColor, this does not clear the color. Both values are kept, and
         * the consumer decides which one applies.
         */
        public Builder setArrowShader(Shader shader) {
            mArrowShader = shader;
            return this;
        }

        public Builder setArrowSize(int arrowWidth, int arrowHeight) {
            mArrowWidth = arrowWidth;
            mArrowHeight = arrowHeight;
            return this;
        }

        public Builder setBtnStringRes(@StringRes int btnStringRes) {
            mBtnStringRes = btnStringRes;
            return this;
        }

        public Builder setContentImage(@DrawableRes int contentImageRes) {
            mContentImageRes = contentImageRes;
            return this;
        }

        public Builder setDescStringRes(@StringRes int descStringRes) {
            mDescStringRes = descStringRes;
            return this;
        }

        public Builder setHighlightRadius(int highlightRadius) {
            mHighlightRadius = highlightRadius;
            return this;
        }

        public Builder setOverlaySize(int overlaySize) {
            mOverlaySize = overlaySize;
            return this;
        }

        public Builder setShift(int shift) {
            mShift = shift;
            return this;
        }

        public Builder setTitleStringRes(@StringRes int titleStringRes) {
            mTitleStringRes = titleStringRes;
            return this;
        }

        public Builder setTutorialMargins(int tutorialLeftMargin, int tutorialRightMargin) {
            mTutorialLeftMargin = tutorialLeftMargin;
            mTutorialRightMargin = tutorialRightMargin;
            return this;
        }
    }
}
