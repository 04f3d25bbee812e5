/*
 * An ImageView that flips its selected state on every click and plays a scale animation only when
 * a click selects it while attached. After each click it reports the new state and a caller-set
 * string to an optional listener. Once attached, it posts a task that installs a TouchDelegate on
 * the parent, covering its hit rect grown by 46 dp on each side. The running animator is held
 * weakly so clearAnimation can cancel it, and the animator's end callback clears that reference.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecauction.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.lang.ref.WeakReference;

public class ECAnimScaleBounceButton extends ImageView {

    /**
     * Receives the button, its selected state after the click, and the string last given to
     * setBelonger.
     */
    public interface OnSelectChangeListener {
        void onSelectChange(View button, boolean isSelected, String belonging);
    }

    /**
     * Set and cleared by the attach and detach callbacks; while it is false a click only toggles
     * state and never starts the animation.
     */
    private boolean attachedToWindow = false;
    private OnSelectChangeListener selectChangeListener = null;
    private String belonger;
    /**
     * Extra touch margin in dp on every side of the hit rect, converted to pixels when the touch
     * delegate is built.
     */
    private int bounceTouchAreaDp;

    /**
     * Weak, so holding it does not keep the animator alive; null when no bounce is known to be
     * running.
     */
    WeakReference<Animator> scaleAnimatorRef = null;

    public ECAnimScaleBounceButton(Context context) {
        super(context);
        initialize();
    }

    public ECAnimScaleBounceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ECAnimScaleBounceButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * All three constructors funnel here, so each instance gets the 46 dp margin and the toggling
     * click handler.
     */
    private void initialize() {
        bounceTouchAreaDp = 46;

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                
                // Captured before toggling so the animation and listener both use the pre-click
                // value; for example, false here means the button becomes selected, bounces, and
                // reports true.
                boolean isSelectedBefore = isSelected();
                setSelected(!isSelectedBefore);                
                if (attachedToWindow && !isSelectedBefore) {
                    AnimatorSet scaleAnimator = ECAnimationUtils.INSTANCE.getScaleAnimatorSet(ECAnimScaleBounceButton.this,
                        new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Re-applies selection when the bounce begins, so the button shows as
                            // selected for the whole animation.
                            setSelected(true);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clearing here leaves clearAnimation nothing to cancel once the
                            // bounce has finished.
                            scaleAnimatorRef = null;
                        }
                    });
                    scaleAnimatorRef = new WeakReference<Animator>(scaleAnimator);
                    scaleAnimator.start();
                }

                if (selectChangeListener != null) {
                    // The reported flag is the inverted pre-click state, which is the state just
                    // set.
                    selectChangeListener.onSelectChange(ECAnimScaleBounceButton.this,
                            isSelectedBefore? false : true, belonger);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // Only a View parent can hold a TouchDelegate, so other parents get no enlarged tap area.
        if (View.class.isInstance(getParent())) {
            // Posted so the hit rect is read on a later message-loop pass than the attach itself,
            // instead of from bounds that may not be set yet.
            post(new Runnable() {
                @Override
                public void run() {
                    int bounceTouchArea = ViewUtils.dpToPx(getContext(), bounceTouchAreaDp);

                    Rect rect = new Rect();
                    ECAnimScaleBounceButton.this.getHitRect(rect);
                    // For example, 46 dp at density 2 is 92 px, so a 100x100 rect at the origin
                    // becomes (-92,-92) to (192,192).
                    rect.left -= bounceTouchArea;
                    rect.top -= bounceTouchArea;
                    rect.right += bounceTouchArea;
                    rect.bottom += bounceTouchArea;
                    TouchDelegate touchDelegate = new TouchDelegate(rect, ECAnimScaleBounceButton.this);
                    // Checked again because the parent can change between posting and running.
                    if (View.class.isInstance(getParent())) {
                        ((View) getParent()).setTouchDelegate(touchDelegate);
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the superclass detach, so clicks from then on skip the animation.
        attachedToWindow = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void clearAnimation() {
        // Cancels the property animator as well, since the superclass call only clears the view's
        // Animation.
        super.clearAnimation();
        if (scaleAnimatorRef != null) {
            Animator scaleAnimator = scaleAnimatorRef.get();
            // The weak reference may already be cleared, in which case nothing is cancelled and
            // the reference stays as it is.
            if (scaleAnimator != null) {
                scaleAnimator.cancel();
                scaleAnimatorRef = null;
            }
        }
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        selectChangeListener = listener;
    }

    public String getBelonger() {
        return belonger;
    }

    /**
     * Stored as given and passed to the listener on every click.
     */
    public void setBelonger(String ownership) {
        this.belonger = ownership;
    }
}
