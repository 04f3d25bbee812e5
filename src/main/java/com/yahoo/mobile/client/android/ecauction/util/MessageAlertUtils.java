package com.yahoo.mobile.client.android.ecauction.util;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/**
 * A message bar that slides in over the top of a screen, below an anchor view, and hides itself
 * again after a few seconds.
 */
public class MessageAlertUtils {

    public enum Type {
        ERROR(0xFFE53935);

        private final int backgroundColor;

        Type(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }
    }

    private static final long SHOW_DURATION_MS = 3000L;
    private static final long ANIMATION_DURATION_MS = 200L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = this::hide;

    @Nullable
    private TextView alertView;
    @Nullable
    private View anchorView;
    private Type type = Type.ERROR;
    private boolean showed;
    // Set when gone() removed a message that was still showing, so restoreVisibility can bring it
    // back.
    private boolean goneWhileShowed;

    /**
     * Adds the message bar to [root]. It is placed below the view with [anchorViewId] inside
     * [root], or at the top of [root] when the id is 0 or not found.
     */
    public void attachToView(View root, @IdRes int anchorViewId) {
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) root;
        anchorView = anchorViewId != 0 ? root.findViewById(anchorViewId) : null;

        TextView view = new TextView(root.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f,
                root.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        view.setVisibility(View.GONE);
        view.setBackgroundColor(type.backgroundColor);
        container.addView(view, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        alertView = view;
    }

    /** The message bar added by attachToView, or null before that. */
    @Nullable
    public View getAlertView() {
        return alertView;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
        if (alertView != null) {
            alertView.setBackgroundColor(type.backgroundColor);
        }
    }

    public boolean isShowed() {
        return showed;
    }

    @Nullable
    public String getContent() {
        return alertView == null ? null : alertView.getText().toString();
    }

    /**
     * Shows [content] and hides it again after a few seconds. Does nothing before attachToView.
     */
    public void show(String content) {
        TextView view = alertView;
        if (view == null) {
            return;
        }
        handler.removeCallbacks(hideRunnable);
        view.setText(content);
        view.setTranslationY(anchorView == null ? 0f : anchorView.getBottom());
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
        view.animate().alpha(1f).setDuration(ANIMATION_DURATION_MS).start();
        showed = true;
        handler.postDelayed(hideRunnable, SHOW_DURATION_MS);
    }

    /**
     * Fades the message out.
     */
    public void hide() {
        handler.removeCallbacks(hideRunnable);
        TextView view = alertView;
        showed = false;
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().alpha(0f).setDuration(ANIMATION_DURATION_MS)
                .withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    /**
     * Removes the message at once, without animation.
     */
    public void gone() {
        handler.removeCallbacks(hideRunnable);
        goneWhileShowed = showed;
        showed = false;
        if (alertView != null) {
            alertView.animate().cancel();
            alertView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows again, for a new full duration, a message that gone() removed while it was showing.
     */
    public void restoreVisibility() {
        TextView view = alertView;
        if (!goneWhileShowed || view == null) {
            return;
        }
        goneWhileShowed = false;
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
        showed = true;
        handler.postDelayed(hideRunnable, SHOW_DURATION_MS);
    }

    /**
     * The message bar's layout params as margins, for updateLayoutParams; null before attachToView.
     */
    @Nullable
    public ViewGroup.MarginLayoutParams getMarginLayoutParams() {
        TextView view = alertView;
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return null;
        }
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    /**
     * Applies changed layout params to the message bar. Does nothing before attachToView.
     */
    public void setMarginLayoutParams(ViewGroup.MarginLayoutParams params) {
        if (alertView != null) {
            alertView.setLayoutParams(params);
        }
    }
}
