/*
 * Draws a seek bar whose progress track is centered vertically at a fixed thickness, with ad break
 * markers painted over it and the thumb drawn last. Attributes and theme values set colors, sizes
 * and drawables once at construction, and onDraw reads those fields on every pass. Marker
 * positions and their watched state come from an AdBreaksProvider, which is queried in full on
 * each draw. A new provider or a changed break list therefore shows after the next redraw.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.dratemex.mobile.client.android.player.ui.R;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

import java.util.Arrays;
import java.util.List;

/**
 * A Player SeekBar capable of displaying markers.
 */
public class MarkedSeekBar extends AppCompatSeekBar {
    /**
     * Source of marker times and watched state; while null, no markers are drawn.
     */
    private AdBreaksProvider adBreaksProvider;
    /**
     * Fill colors for breaks not yet watched and for breaks already watched, chosen per marker in
     * onDraw.
     */
    private int markerColor;
    private int markerColorPassed;
    /**
     * Height in pixels that the progress drawable is forced to on each draw, centered in the view.
     */
    private int progressThickness;
    private int markerWidth;
    /**
     * When false, onDraw leaves the thumb out of the drawing.
     */
    private boolean drawThumb;
    /**
     * A single paint reused for every marker; its color is reset before each marker is drawn.
     */
    private Paint markerPaint;

    public MarkedSeekBar(Context context) {
        this(context, null);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
        UIAccessibilityUtil.setContentDescriptionSeekbar(this);
    }

    /**
     * Extract values from custom attrs and attach them to the view
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        Resources res = context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarkedSeekBar);
        int progressDrawableId;
        int thumbDrawableId;
        try {
            // Marker colors fall back in three steps: the view attribute, then the theme
            // attribute, then a built-in color resource when the theme yields 0.
            int markerColorDefault = ResourceResolver.resolveThemeResourceId(context.getTheme(), R.attr.markerColor);
            if (markerColorDefault == 0) {
                markerColorDefault = R.color.yahoo_videosdk_chrome_ad_break_marker;
            }

            int markerColorPassedDefault = ResourceResolver.resolveThemeResourceId(context.getTheme(), R.attr.markerColorPassed);
            if (markerColorPassedDefault == 0) {
                markerColorPassedDefault = R.color.yahoo_videosdk_chrome_ad_break_marker_passed;
            }

            // This one has no built-in fallback, so 0 means no drawable id, which later selects
            // the generated layered drawable.
            int progressDrawableDefault = ResourceResolver.resolveThemeResourceId(context.getTheme(), R.attr.progressDrawable);

            setMarkerColor(a.getColor(
                    R.styleable.MarkedSeekBar_markerColor,
                    res.getColor(markerColorDefault))
            );
            setMarkerColorPassed(a.getColor(
                    R.styleable.MarkedSeekBar_markerColorPassed,
                    res.getColor(markerColorPassedDefault))
            );
            progressDrawableId = a.getResourceId(
                    R.styleable.MarkedSeekBar_progressDrawable,
                    progressDrawableDefault);
            thumbDrawableId = a.getResourceId(
                    R.styleable.MarkedSeekBar_thumbDrawable,
                    R.drawable.yahoo_videosdk_background_chrome_seekbar_thumb);
            setDrawThumb(a.getBoolean(R.styleable.MarkedSeekBar_drawThumb, true));
            // Thickness and marker width are pixel sizes that default to dimension resources.
            setProgressThickness(a.getDimensionPixelSize(
                    R.styleable.MarkedSeekBar_progressDrawableHeight,
                    res.getDimensionPixelSize(R.dimen.yahoo_videosdk_chrome_seekbar_thickness))
            );
            setMarkerWidth(a.getDimensionPixelSize(
                    R.styleable.MarkedSeekBar_markerWidth,
                    res.getDimensionPixelSize(R.dimen.yahoo_videosdk_chrome_seekbar_marker_width))
            );
        } finally {
            // Returns the TypedArray for reuse; the drawable ids read above are applied only after
            // this point.
            a.recycle();
        }

        // Set in the constructor path, before any draw can use it.
        setMarkerPaint(new Paint());
        markerPaint.setStyle(Paint.Style.FILL);

        setThumb(res.getDrawable(thumbDrawableId));
        // An id of 0, from neither the attribute nor the theme, builds the default layered
        // drawable.
        if (progressDrawableId == 0) {
            setProgressDrawable(createProgressDrawable());
        } else {
            setProgressDrawable(res.getDrawable(progressDrawableId));
        }

        // Keeps the track continuous under the thumb instead of split around it.
        setSplitTrack(false);

        // Layout previews get three sample breaks at 30, 60 and 90, each shown as watched once
        // progress passes it.
        if (isInEditMode()) {
            setAdBreaksManager(new AdBreaksProvider() {
                @Override
                public List<Integer> getAdBreaksTime() {
                    return Arrays.asList(30,60,90);
                }

                @Override
                public boolean hasWatchedAdBreak(Integer time) {
                    return time < getProgress();
                }
            });
        }
    }

    /**
     * Default progress drawable with clip support, used when no progress drawable
     * is set through attributes.
     *
     * @return default progress drawable.
     */
    private LayerDrawable createProgressDrawable() {
        Resources.Theme theme = getContext().getTheme();
        // Progress colors resolve from theme attributes and fall back to built-in colors when the
        // theme yields 0.
        int progressID = ResourceResolver.resolveThemeResourceId(theme, R.attr.progressColor);
        if (progressID == 0) {
            progressID = R.color.vdms_progress;
        }

        int progressSecondaryID = ResourceResolver.resolveThemeResourceId(theme, R.attr.progressSecondaryColor);
        if (progressSecondaryID == 0) {
            progressSecondaryID = R.color.vdms_secondary_progress;
        }

        ClipDrawable pclip = createClipDrawable(progressID);
        ClipDrawable sclip = createClipDrawable(progressSecondaryID);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(5f);
        gradientDrawable.setColor(getResources().getColor(R.color.vdms_progress_background));

        // Layer order sets paint order: background at the bottom, then secondary progress, then
        // primary progress on top. The ids let the platform find the layers it clips to the
        // current progress values.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, sclip, pclip});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        return layerDrawable;
    }

    @NonNull
    private ClipDrawable createClipDrawable(@ColorRes int colorRes) {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(5f);
        backgroundDrawable.setColor(getResources().getColor(colorRes));

        return new ClipDrawable(backgroundDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }

    /**
     * Maps a progress value to an x offset within width, truncated to whole pixels. For example,
     * max 120, progress 30 and width 600 give 30 / 120 * 600 = 150. It returns 0 when max is 0 or
     * negative, which avoids a division by zero.
     */
    private float progressToPixels(float progress, float width) {
        if (getMax() <= 0) {
            return 0f;
        } else {
            return (int) (progress / (float) getMax() * width);
        }
    }

    /**
     * Draw Thumb in its default position
     * @param canvas canvas to draw on
     */
    void renderThumb(Canvas canvas) {
        // Shifts the canvas by the left padding minus the thumb offset, and down by the top
        // padding, so the thumb's bounds are read from that origin. Save and restore keep the
        // shift out of later drawing.
        Drawable thumb = getThumb();
        if (thumb != null) {
            canvas.save();

            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            thumb.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * Draw Progress drawable in its default position
     * @param canvas canvas to draw on
     */
    void renderProgress(Canvas canvas) {
        // Draws inside the padded area; the drawable's own bounds supply the rest of the position.
        Drawable progress = getProgressDrawable();
        if (progress != null) {
            canvas.save();

            canvas.translate(getPaddingLeft(), getPaddingTop());
            progress.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * Draws progress, then markers, then the thumb, so markers sit over the track and under the
     * thumb. The superclass drawing is not called, so everything visible comes from these three
     * steps.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //center the progress drawable vertically with the configured thickness
        {
            // Example: height 48 and thickness 4 give thickDelta 2, middle 24 and a top of 22, so
            // the track spans 22 to 26. Only top and bottom change; left and right keep the bounds
            // already assigned.
            int thickDelta = progressThickness / 2;
            int seekbarMiddle = getHeight() / 2;
            int seekbarStart = seekbarMiddle - thickDelta;

            //update only y offset of progress
            Drawable progress = getProgressDrawable();
            Rect progressRect = progress.getBounds();
            progress.setBounds(progressRect.left, seekbarStart, progressRect.right, seekbarStart + progressThickness);
        }

        renderProgress(canvas);

        //player requesting markers from provider
        if (adBreaksProvider != null) {
            // The list is fetched once per draw, and the watched state is asked for separately for
            // each marker.
            List<Integer> adBreaksTime = adBreaksProvider.getAdBreaksTime();
            if (adBreaksTime != null) {
                for (int i = 0; i < adBreaksTime.size(); i++) {
                    Integer adBreak = adBreaksTime.get(i);
                    Rect progressRect = getProgressDrawable().getBounds();

                    //update to desired paint color for played or not played state
                    markerPaint.setColor(adBreaksProvider.hasWatchedAdBreak(adBreak) ? markerColorPassed : markerColor);

                    //pin the progress + schedule markers just inside the left padding
                    float scheduleLeft = progressToPixels((float)adBreak, progressRect.width()) + getPaddingLeft();
                    // Each marker starts at its progress position plus the left padding, which
                    // matches the translation in renderProgress. It spans the track's full height
                    // and is markerWidth pixels wide.
                    canvas.drawRect(
                            scheduleLeft,
                            progressRect.top,
                            scheduleLeft + markerWidth,
                            progressRect.bottom,
                            markerPaint
                    );
                }
            }
        }

        if (drawThumb) {
            renderThumb(canvas);
        }
    }

    /**
     * Replacing or clearing the provider triggers a redraw, so the markers update at once.
     */
    public void setAdBreaksManager(@Nullable AdBreaksProvider adBreaksProvider) {
        this.adBreaksProvider = adBreaksProvider;
        invalidate();
    }

    private void setMarkerColor(int markerColor) {
        this.markerColor = markerColor;
    }

    private void setMarkerColorPassed(int markerColorPassed) {
        this.markerColorPassed = markerColorPassed;
    }

    private void setMarkerPaint(Paint markerPaint) {
        this.markerPaint = markerPaint;
    }

    private void setMarkerWidth(int markerWidth) {
        this.markerWidth = markerWidth;
    }

    private void setProgressThickness(int progressThickness) {
        this.progressThickness = progressThickness;
    }

    /**
     * Implemented by whoever owns the break schedule; both methods are called from onDraw on every
     * redraw.
     */
    public interface AdBreaksProvider {
        /**
         * Should return the ad break times, on the seekbar's progress scale. It can be null.
         * Entire set of markers are requested on {@link MarkedSeekBar#onDraw(Canvas)}.
         *
         * @return list of ad break times.
         */
        List<Integer> getAdBreaksTime();

        /**
         * Query whether or not a particular break is played.
         * This will drive color changes.
         *
         * @param breakTime time of break
         * @return played/not-played
         */
        boolean hasWatchedAdBreak(Integer breakTime);
    }

    /**
     * Takes effect at the next draw, because this setter does not invalidate.
     */
    public void setDrawThumb(boolean drawThumb) {
        this.drawThumb = drawThumb;
    }
}
