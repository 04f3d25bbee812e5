/*
 * Shows one app-wide message view at a time inside the current activity, sliding it up from the
 * bottom and later sliding it back out. A single static instance owns a ToastContainer that holds
 * the inflated wrapper, the content view, the backgrounds and the bottom margin. A show call posts
 * a ShowToastRunnable to the UI thread; that runnable installs the content and waits for a layout
 * pass in OnFirstLayoutListener, which animates the toast in and schedules a HIDE_TOAST message.
 * ToastHandler handles that message on the main looper by animating out, after which the container
 * is emptied and the empty listener is notified. Activities must call attachToastsToActivity when
 * they come up and detachToastsFromActivity when they go away; attach restores a toast whose
 * dismissal time has not passed and reconnects confirmation dialog listeners.
 */
package com.yahoo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.fuji.R;
import com.yahoo.mobile.client.share.animatedview.AnimatedView;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.UiThreadUtils;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.widget.dialogs.GenericConfirmationDialogFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;

/**
 * SuperToast to display messages in the app. Handles views, animations, and listeners.
 */
public class FujiSuperToast {

    /**
     * Show this toast in an info style.
     */
    public static final int INFO = 5;

    /**
     * Show this toast in a success style.
     */
    public static final int SUCCESS = 2;

    /**
     * Show this toast in a warning style.
     */
    public static final int WARNING = 4;

    /**
     * Show this toast to prompt users to pay attention to it.
     */
    public static final int ATTENTION = 1;

    /**
     * Show this toast for calls to action.
     */
    public static final int FEATURE_CUE = 3;

    /**
     * Message with very short duration.
     */
    public static final int LENGTH_VERY_SHORT_MS = 1000;

    /**
     * Message will not auto-dismiss.
     */
    public static final int LENGTH_NO_DISMISSAL = 60 * 60 * 1000;

    /**
     * Message with medium duration.
     */
    public static final int LENGTH_MEDIUM_MS = 3000;

    /**
     * Message with long duration.
     */
    public static final int LENGTH_LONG_MS = 5000;

    /**
     * An invalid toast view ID.
     */
    public static final int SUPER_TOAST_VIEW_ID_INVALID = -1;

    /**
     * Eagerly created sole instance that ToastHandler reaches directly, so every toast, timer and
     * animation in the process goes through this one object.
     */
    private static final FujiSuperToast instance = new FujiSuperToast();

    // this is whole dang thing that we will be animating
    private final ToastContainer container;

    // confirmation dialog listeners keyed by their fragment tag
    private HashMap<String, GenericConfirmationDialogFragment.ConfirmationDialogActionListener> actionListeners;

    // current ui thread root
    private Activity activity;

    // this is a listener that will be notified when animation happens
    private IToastAnimationUpdateListener animationListener;

    /**
     * Called from ToastContainer.clearAndNotifyEmpty whenever the toast content is dropped,
     * whether after animating out or because attach found the toast expired.
     */
    private IEmptyToastListener emptyToastListener;

    // animation translating the toast background in and out of screen
    private ObjectAnimator translationAnimator;

    // animation clipping the toast container as we show and hide it
    private ObjectAnimator clipAnimator;

    // used to play the animations to show and hide the toast
    private AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Bound to the main looper and used only for HIDE_TOAST; ShowToastRunnable and detach remove
     * pending ones so a stale timer cannot hide a newer toast.
     */
    private final ToastHandler toastHandler;

    // time when the toast will dismiss itself
    private long dismissalTime;

    // determines whether or not this toast remains on screen if you start another activity
    private boolean persistAcrossActivities = true;

    /**
     * Private constructor.
     */
    private FujiSuperToast() {
        // No wrapper view exists yet, so getView returns null until attachToastsToActivity
        // inflates one.
        container = new ToastContainer();
        toastHandler = new ToastHandler();
    }

    /**
     * The instance already exists once the class is loaded, so this only returns it.
     */
    public static synchronized FujiSuperToast getInstance() {
        return instance;
    }

    /**
     * Delegates to the container, which converts the value and ignores it while no wrapper is
     * inflated.
     */
    private void setBottomMargin(int bottomMargin) {
        container.setBottomMargin(bottomMargin);
    }

    /**
     * animatorSet is replaced on each run. The previous set's listeners are cleared first so the
     * end listener added by an earlier animateOut cannot empty the container when it is cancelled.
     */
    private void animateIn() {
        clearAnimatorListeners();
        prepareAnimators(true);
        // Each frame copies the animated offset onto the wrapper as well, so
        // getInverseTranslationFraction, which reads the wrapper's offset, follows the slide; for
        // height 100 and offset 40 it reports 0.6.
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                container.getView().setTranslationY((float) animation.getAnimatedValue());
                if (animationListener != null) {
                    animationListener.onAnimationInUpdated(getInverseTranslationFraction());
                }
                // The fraction reaches 1 once the offset is 0 or below, meaning the slide has
                // landed (a zero height also gives 1). The icon then plays 10 ms later, and it is
                // looked up again at that point because the container's icon may have changed
                // meanwhile.
                if (getInverseTranslationFraction() == 1f && container.getAnimatedIcon() != null) {
                    container.getAnimatedIcon().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (container.getAnimatedIcon() != null) {
                                container.getAnimatedIcon().play();
                            }
                        }
                    }, 10);
                }
            }
        });
        // Both animators have the same 300 ms duration set in prepareAnimators, so the clip and
        // the slide finish together.
        animatorSet.playTogether(translationAnimator, clipAnimator);
        animatorSet.start();
    }

    private void animateOut() {
        // With no wrapper attached there is nothing to animate, so a HIDE_TOAST handled while
        // detached does nothing.
        if (container.getView() == null) {
            return;
        }

        clearAnimatorListeners();
        prepareAnimators(false);
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Mirrors animateIn; getTranslationFraction grows from 0 toward 1 as the offset
                // nears the height, for example 0.5 at offset 50 of height 100.
                container.getView().setTranslationY((float) animation.getAnimatedValue());
                if (animationListener != null) {
                    animationListener.onAnimationOutUpdated(getTranslationFraction());
                }
            }
        });
        // Runs on both end and cancel, so the content is dropped and the empty listener told even
        // when the slide is cut short, as when detachToastsFromActivity ends it early.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            private void onFinished() {
                container.clearAndNotifyEmpty();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onFinished();
            }
        });
        animatorSet.playTogether(translationAnimator, clipAnimator);
        animatorSet.start();
    }

    // how close the view is to moving completely off-screen
    private float getTranslationFraction() {
        // Reads the wrapper's offset, which the update listeners keep equal to the animated value.
        float translation = container.getView().getTranslationY();
        float height = getLayoutHeight();

        // Capped at 1 because the slide distance is the height plus the extra bottom margin. With
        // height 100 and margin 12, offsets from 100 to 112 all report 1. A zero height also
        // returns 1 and avoids a division by zero.
        if (translation > height || height == 0) {
            return 1;
        }

        return translation / height;
    }

    // how close the view is to moving onto screen
    private float getInverseTranslationFraction() {
        // Measures how much of the height is back in view: height 100 with offset 30 gives 70, so
        // 0.7.
        float translation = getLayoutHeight() - container.getView().getTranslationY();
        float height = getLayoutHeight();

        // A negative offset, such as the one moveOffscreenTop leaves, pushes this above the height
        // and is capped at 1; a zero height also returns 1.
        if (translation > height || height == 0) {
            return 1;
        }

        return translation / height;
    }

    // prepare animation to be played
    private void prepareAnimators(boolean animateIn) {
        // The old set is cancelled so it stops driving the view, and a fresh set replaces it for
        // the new pair of animators.
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        // Sizes are read at call time, so this must follow a layout pass; when showing,
        // OnFirstLayoutListener ensures that.
        int height = container.getView().getHeight();
        int width = container.getView().getWidth();
        // Example: height 80 and extra margin 12 give a 92-pixel slide, from 92 to 0 when showing
        // and from 0 to 92 when hiding.
        float animationDistance = height + container.getExtraBottomMargin();

        Rect gone = new Rect(0, 0, width, 0);
        // The clip grows from a zero-height strip at the top edge to the full height plus margin,
        // or shrinks back, alongside the slide.
        Rect visible = new Rect(0, 0, width, height + container.getExtraBottomMargin());

        // The clipBounds property of the wrapper is animated by name, with CompatRectEvaluator
        // interpolating between the two rectangles.
        clipAnimator = ObjectAnimator.ofObject(container.getView(), "clipBounds", new CompatRectEvaluator(), animateIn ? gone : visible, animateIn ? visible : gone);
        clipAnimator.setDuration(300);

        // The slide moves the child with id root_layout inside the wrapper, while the clip applies
        // to the wrapper itself.
        translationAnimator = ObjectAnimator.ofFloat(container.getView().findViewById(R.id.root_layout), "translationY", animateIn ? animationDistance : 0, animateIn ? 0 : animationDistance);
        translationAnimator.setDuration(300);
    }

    // returns whether or not the toast is currently being shown
    private boolean isShown() {
        // Shown means laid out with a non-zero height and resting at offset 0; a toast that is
        // mid-slide or parked offscreen counts as not shown.
        int height = container.getView().getHeight();
        return (height != 0) && (container.getView().getTranslationY() == 0);
    }

    private void setupViews(
        @NonNull View view,
        @NonNull Drawable toastBackgroundDrawable,
        @Nullable AnimatedView animatedIcon,
        @Nullable ViewGroup customRoot,
        @NonNull Drawable containerBackgroundDrawable) {

        // The content goes into the wrapper at once if one is inflated, and the container
        // background is stored so that attach can reapply it later.
        container.setView(view);
        if (customRoot != null) {
            // The toast background is applied only to a custom root; without one it is not set
            // here.
            customRoot.setBackground(toastBackgroundDrawable);
        }
        container.setBackground(containerBackgroundDrawable);
        container.setAnimatedIcon(animatedIcon);
    }

    private void clearAnimatorListeners() {
        // Both are null until the first prepareAnimators, so there is nothing to clear before the
        // first show.
        if (translationAnimator != null && animatorSet != null) {
            // Removing the set's listeners drops the emptying listener added by animateOut, and
            // removing the update listeners keeps the previous direction's callbacks from running
            // during the new slide.
            animatorSet.removeAllListeners();
            translationAnimator.removeAllListeners();
            translationAnimator.removeAllUpdateListeners();
        }
    }

    private void showToast(
        @NonNull View view,
        @Nullable Drawable toastBackgroundDrawable,
        int durationMs,
        boolean shouldPersistAcrossActivities,
        @Nullable AnimatedView animatedIcon,
        boolean allowAutoDismiss,
        int extraBottomMargin,
        ViewGroup customRootContainer,
        Drawable containerBackgroundDrawable) {

        // The persist flag is recorded before the finishing check, so it changes even when nothing
        // is shown.
        persistAcrossActivities = shouldPersistAcrossActivities;

        if (Util.isFinishing(activity)) {
            return;
        }

        // The view work is handed to UiThreadUtils.runOnUiThread as a ShowToastRunnable that
        // carries every argument.
        UiThreadUtils.runOnUiThread(
            new ShowToastRunnable(FujiSuperToast.this, view, toastBackgroundDrawable, animatedIcon, customRootContainer, containerBackgroundDrawable, extraBottomMargin, durationMs, allowAutoDismiss)
        );
    }

    public void attachToastsToActivity(Activity activity, boolean retainToast) {
        attachToastsToActivity(activity, retainToast, null);
    }

    public void detachToastsFromActivity(Activity activity) {
        // Only the activity the toast is attached to can detach it; a late call from an older
        // activity, made after a newer one attached, does nothing.
        if (activity == this.activity) {
            // The pending timer is dropped but dismissalTime is kept, so the next
            // attachToastsToActivity can restore the toast and reschedule the remaining time.
            toastHandler.removeMessages(Messages.HIDE_TOAST);
            if (animatorSet != null) {
                // Ending must come before container.detach, because an animate-out set's end
                // listener empties the wrapper and needs the wrapper still present.
                animatorSet.end();
            }
            container.detach();
            this.activity = null;
        }
    }

    public void dismiss() {
        // Sent with no delay, so the toast animates out on a later main-looper turn rather than
        // inside this call.
        toastHandler.sendMessage(toastHandler.obtainMessage(Messages.HIDE_TOAST));
    }

    /**
     * Returns 0 while no wrapper is inflated, which the fraction helpers treat as fully in or
     * fully out.
     */
    public int getLayoutHeight() {
        if (container.getView() != null) {
            return container.getView().getHeight();
        }
        return 0;
    }

    public boolean isShowingView(int viewId) {
        // The invalid id works as a wildcard: any shown toast matches. Otherwise the content
        // view's id must also equal viewId.
        if (viewId == SUPER_TOAST_VIEW_ID_INVALID) {
            return container.getView() != null && isShown();
        }
        return container.getView() != null && isShown() && container.getViewId() == viewId;
    }

    public void show(@NonNull FujiSuperToastBuilder builder) {
        // Unpacks the builder: getIconContainer becomes the custom root that receives the toast
        // background, and getToastBackground becomes the container background.
        showToast(builder.getView(), builder.getBackgroundDrawable(), builder.getDurationMs(),
                builder.getShouldPersistAcrossActivities(), builder.getAnimatedIcon(), builder.getAllowAutoDismiss(),
                builder.getExtraBottomMargin(), builder.getIconContainer(), builder.getToastBackground());
    }

    public void showGenericConfirmationDialogFragment(@NonNull String tag, String title, String message,
            String positiveButtonText, String negativeButtonText,
            @NonNull GenericConfirmationDialogFragment.ConfirmationDialogActionListener listener) {
        // Requires the current activity to be a FragmentActivity; the cast fails otherwise.
        GenericConfirmationDialogFragment.newInstance(title, message, positiveButtonText, negativeButtonText, listener)
                .show(((FragmentActivity) activity).getSupportFragmentManager(), tag);
        if (actionListeners == null) {
            actionListeners = new HashMap<>();
        }
        // Keyed by tag so a later attach can find the recreated fragment and give it the same
        // listener; reusing a tag replaces the earlier listener.
        actionListeners.put(tag, listener);
    }

    public void attachToastsToActivity(Activity activity, boolean retainToast, @Nullable ViewGroup customRoot) {
        // The order here is fixed: the wrapper first goes into the new root, then the pending
        // toast is restored or cleared, and then dialog listeners are reconnected.
        this.activity = activity;
        container.attach(activity, customRoot);
        long currentTimeMillis = System.currentTimeMillis();
        // HIDE_TOAST handling resets dismissalTime to 0, so a toast that was already hidden always
        // reaches the clearing branch.
        if (currentTimeMillis < dismissalTime) {
            // A toast that should not follow the user to another activity is dropped unless the
            // caller asks to retain it.
            if (!persistAcrossActivities && !retainToast) {
                container.clearAndNotifyEmpty();
            } else {
                // toast is still pending, show it again and reschedule its dismissal
                container.moveOffscreenTop();
                // Reschedules only the remaining time, for example 1200 ms left of a 3000 ms
                // toast.
                toastHandler.sendMessageDelayed(toastHandler.obtainMessage(Messages.HIDE_TOAST), dismissalTime - currentTimeMillis);
            }
        } else {
            container.clearAndNotifyEmpty();
        }
        if (actionListeners != null) {
            Iterator<String> tags = actionListeners.keySet().iterator();
            while (tags.hasNext()) {
                String tag = tags.next();
                // Casts this.activity to FragmentActivity, so attaching a plain Activity while
                // listeners are stored fails here.
                GenericConfirmationDialogFragment fragment = (GenericConfirmationDialogFragment) ((FragmentActivity) this.activity)
                        .getSupportFragmentManager().findFragmentByTag(tag);
                // A fragment that is still present gets its listener back. A missing fragment has
                // its entry removed through the iterator, so the map is not changed underneath the
                // loop.
                if (fragment != null) {
                    if (Log.sLogLevel <= 3) {
                        new StringBuilder().append("re-attaching ").append(tag).append(" listener");
                    }
                    fragment.setListener(actionListeners.get(tag));
                } else {
                    // the dialog is gone, so its listener is no longer needed
                    tags.remove();
                }
            }
        }
    }

    public void show(@NonNull View view, int durationMs, boolean shouldPersistAcrossActivities) {
        // Uses the view's own background, no icon, auto-dismiss on and margin 0 (so 12 in
        // ShowToastRunnable), with no custom root; the background is therefore not applied
        // anywhere.
        showToast(view, view.getBackground(), durationMs, shouldPersistAcrossActivities, null, true, 0, null, null);
    }

    public Activity getActivity() {
        return activity;
    }

    public IEmptyToastListener getEmptyToastListener() {
        return emptyToastListener;
    }

    public ToastHandler getToastHandler() {
        return toastHandler;
    }

    public void removeAnimationListener() {
        animationListener = null;
    }

    public void removeEmptyToastListener() {
        emptyToastListener = null;
    }

    public void setAnimationListener(IToastAnimationUpdateListener animationListener) {
        this.animationListener = animationListener;
    }

    @VisibleForTesting
    public void setDismissalTime(long dismissalTime) {
        this.dismissalTime = dismissalTime;
    }

    public void setEmptyToastListener(IEmptyToastListener emptyToastListener) {
        this.emptyToastListener = emptyToastListener;
    }

    /**
     * Receives a progress value from 0 to 1 on each slide frame: the inverse fraction while
     * sliding in and the translation fraction while sliding out.
     */
    public interface IToastAnimationUpdateListener {
        void onAnimationInUpdated(float translationFraction);

        void onAnimationOutUpdated(float translationFraction);
    }

    /**
     * Called after the toast content has been removed from the wrapper.
     */
    public interface IEmptyToastListener {
        void onEmpty();
    }

    /**
     * HIDE_TOAST is the only message code ToastHandler acts on.
     */
    public static final class Messages {
        public static final int HIDE_TOAST = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ToastStyle {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {}

    /**
     * Handler to process SuperToast messages on the main thread. Handles hiding the toast.
     */
    public static class ToastHandler extends Handler {
        public ToastHandler() {
            // Bound to the main looper, so HIDE_TOAST is processed on the UI thread whichever
            // thread sends it.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Zeroing dismissalTime afterwards marks the toast as finished, so a later
                // attachToastsToActivity clears it instead of restoring it.
                case Messages.HIDE_TOAST:
                    // Animate the toast out.
                    instance.animateOut();
                    // Reset stored ending time value.
                    instance.setDismissalTime(0);
                    break;
                default:
                    super.handleMessage(message);
            }
        }
    }

    /**
     * Holds the inflated wrapper, the root it is added to, and the content view, background,
     * margin and icon; the content and background survive detach so that attach can rebuild the
     * toast in a new activity.
     */
    static class ToastContainer {
        private ViewGroup root;
        private View view;
        private ViewGroup container;
        private Drawable background;
        private int extraBottomMargin;
        private AnimatedView animatedIcon;

        private ToastContainer() {}

        public void attach(Activity activity, @Nullable ViewGroup customRoot) {
            if (customRoot == null) {
                // Without a custom root, the toast goes into the activity's content frame.
                root = (ViewGroup) activity.findViewById(android.R.id.content);
            } else {
                root = customRoot;
            }

            if (container == null) {
                // Inflated with root only for layout params and not attached to it; the wrapper's
                // bottom margin from the layout becomes the initial extraBottomMargin.
                container = (ViewGroup) LayoutInflater.from(activity.getApplicationContext())
                        .inflate(R.layout.fuji_super_toast_container, root, false);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                extraBottomMargin = layoutParams.bottomMargin;
            } else {
                // Detach SuperToast from different root view
                if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }

                // Clear out old contents
                container.removeAllViews();
            }

            // Reapplies the stored background and content view, so a toast carried over from a
            // previous activity reappears in the new root.
            container.setBackground(background);

            if (view != null) {
                container.addView(view);
            }

            root.addView(container);

            // Clickable, so the wrapper consumes touches instead of passing them to views
            // underneath.
            container.setClickable(true);
        }

        public void detach() {
            root = null;
            if (container != null) {
                container.removeAllViews();
                ((ViewGroup) container.getParent()).removeView(container);
                // Nulling the wrapper makes getView return null until the next attach inflates a
                // fresh one.
                container = null;
            }
        }

        public void clearAndNotifyEmpty() {
            // Only the wrapper's children are removed; the wrapper stays in the root for the next
            // toast.
            container.removeAllViews();
            view = null;
            // The listener is read through the singleton at call time, so one set or removed later
            // is honoured.
            if (FujiSuperToast.getInstance().getEmptyToastListener() != null) {
                FujiSuperToast.getInstance().getEmptyToastListener().onEmpty();
            }
        }

        @Nullable
        public AnimatedView getAnimatedIcon() {
            return animatedIcon;
        }

        public int getExtraBottomMargin() {
            // Returns -1 when there is no wrapper; prepareAnimators reads this only after the
            // wrapper exists.
            if (container == null) {
                return -1;
            }
            return extraBottomMargin;
        }

        public View getView() {
            // Returns the wrapper, not the content view, because callers animate and measure the
            // wrapper.
            return container;
        }

        public int getViewId() {
            if (view != null) {
                return view.getId();
            }
            return SUPER_TOAST_VIEW_ID_INVALID;
        }

        public void setAnimatedIcon(@Nullable AnimatedView animatedIcon) {
            this.animatedIcon = animatedIcon;
        }

        public void setBackground(Drawable background) {
            this.background = background;
            // Stored even without a wrapper so that attach can apply it later.
            if (container != null) container.setBackground(background);
        }

        public void setBottomMargin(int margin) {
            // if we have a container, set the margin and save it!
            if (container != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                // The value passes through Util.convertDipsToPixels with the wrapper's context and
                // is stored, so later slides use the same number; without a wrapper the call is
                // ignored.
                margin = (int) Util.convertDipsToPixels(margin, container.getContext());
                params.bottomMargin = margin;
                container.setLayoutParams(params);
                extraBottomMargin = margin;
            }
        }

        public void moveOffscreenTop() {
            // Places the wrapper one height above its resting position, using whatever height it
            // has when called.
            container.setTranslationY(-1 * getView().getHeight());
        }

        public void moveOffscreenBottom() {
            // Places the wrapper one height below its resting position, where the slide-in starts
            // for a new or not-yet-laid-out wrapper.
            container.setTranslationY(container.getHeight());
        }

        public void setView(View view) {
            this.view = view;
            view.setId(view.getId());
            if (container != null) {
                // Replaces any earlier content at once; without a wrapper, the view is only kept
                // for the next attach.
                container.removeAllViews();
                container.addView(this.view);
            }
        }
    }

    /**
     * Runnable posted by showToast to set up and show the toast on the UI thread.
     */
    static class ShowToastRunnable implements Runnable {
        /**
         * These fields capture every argument of the show call, so the work done later on the UI
         * thread uses that call's values.
         */
        final FujiSuperToast owner;
        final int extraBottomMargin;
        final int durationMs;
        final View view;
        final Drawable drawable;
        final AnimatedView animatedIcon;
        final ViewGroup group;
        final Drawable backgroundDrawable;
        final boolean allowAutoDismiss;

        ShowToastRunnable(
            FujiSuperToast owner,
            View view,
            Drawable drawable,
            AnimatedView animatedIcon,
            ViewGroup group,
            Drawable backgroundDrawable,
            int extraBottomMargin,
            int durationMs,
            boolean allowAutoDismiss) {

            this.owner = owner;
            this.view = view;
            this.drawable = drawable;
            this.animatedIcon = animatedIcon;
            this.group = group;
            this.backgroundDrawable = backgroundDrawable;
            this.extraBottomMargin = extraBottomMargin;
            this.durationMs = durationMs;
            this.allowAutoDismiss = allowAutoDismiss;
        }

        @Override
        public void run() {
            // Checked again on the UI thread because the activity may have begun finishing after
            // showToast posted this.
            if (Util.isFinishing(owner.activity)) {
                return;
            }

            // animate if needed
            boolean moveOffscreen = (owner.container.getView() == null
                    || owner.container.getView().getHeight() == 0);

            // moveOffscreen is decided before the new content goes in: a wrapper that is absent or
            // not yet laid out (height 0) means this toast must start below the screen.
            owner.setupViews(view, drawable, animatedIcon, group, backgroundDrawable);

            // A margin of 0 or less falls back to 12; for example, show(view, ...) passes 0, so it
            // gets 12.
            owner.setBottomMargin(extraBottomMargin <= 0 ? 12 : extraBottomMargin);

            // Drops the previous toast's pending hide; the new toast's timer is set once layout
            // completes.
            owner.toastHandler.removeMessages(Messages.HIDE_TOAST);

            // Sizes are only known after layout, so the slide and the timer are deferred to
            // OnFirstLayoutListener.
            owner.container.getView().getViewTreeObserver().addOnGlobalLayoutListener(new OnFirstLayoutListener(this, moveOffscreen));
        }
    }

    /**
     * Waits for the wrapper's first layout after a show, then moves a new toast below the screen,
     * starts the slide if needed and schedules the automatic hide.
     */
    static class OnFirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final ShowToastRunnable showToastRunnable;
        final boolean moveOffscreen;

        OnFirstLayoutListener(ShowToastRunnable showToastRunnable, boolean moveOffscreen) {
            this.showToastRunnable = showToastRunnable;
            this.moveOffscreen = moveOffscreen;
        }

        @Override
        public void onGlobalLayout() {
            View view = showToastRunnable.owner.container.getView();
            // If the wrapper is gone by layout time, nothing is animated or scheduled.
            if (view != null) {
                // run only once.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // if we need to move offscreen, do it.
                if (moveOffscreen) {
                    showToastRunnable.owner.container.moveOffscreenBottom();
                }

                // The timer counts from now; if the toast is already on screen, it is durationMs
                // alone.
                long dismissTime = showToastRunnable.durationMs;

                // if not shown, animate in.
                if (!showToastRunnable.owner.isShown()) {
                    showToastRunnable.owner.animateIn();
                    // Extends the timer by up to the 300 ms slide, scaled by the inverse fraction
                    // read just after the slide starts. For example, 3000 ms with fraction 1 gives
                    // 3300 ms, and with fraction 0 it stays 3000 ms.
                    dismissTime += (long) (showToastRunnable.owner.getInverseTranslationFraction() * 300);
                } else if (showToastRunnable.owner.container.getAnimatedIcon() != null) {
                    // already shown
                    showToastRunnable.owner.container.getAnimatedIcon().postDelayed(
                        new PlayAnimatorRunnable(this),
                        10);
                }

                if (showToastRunnable.allowAutoDismiss) {
                    // Stored as an absolute time so attachToastsToActivity can compute the
                    // remainder after an activity change; without auto-dismiss, neither the time
                    // nor the message is set.
                    showToastRunnable.owner.dismissalTime = System.currentTimeMillis() + dismissTime;
                    showToastRunnable.owner.toastHandler.sendMessageDelayed(
                        showToastRunnable.owner.toastHandler.obtainMessage(Messages.HIDE_TOAST), dismissTime);
                }
            }
        }
    }

    /**
     * Plays the icon of a toast that was already on screen, looking the icon up again because the
     * container's icon may have changed during the 10 ms delay.
     */
    static class PlayAnimatorRunnable implements Runnable {
        final OnFirstLayoutListener onFirstLayoutListener;

        PlayAnimatorRunnable(OnFirstLayoutListener onFirstLayoutListener) {
            this.onFirstLayoutListener = onFirstLayoutListener;
        }

        @Override
        public void run() {
            if (onFirstLayoutListener.showToastRunnable.owner.container.getAnimatedIcon() != null) {
                onFirstLayoutListener.showToastRunnable.owner.container.getAnimatedIcon().play();
            }
        }
    }
}
