/*
 * Animates a Rect by interpolating each edge linearly between the start and end rects, optionally
 * writing into one caller-supplied Rect instead of allocating a new one for each frame.
 */
package com.yahoo.widget;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class CompatRectEvaluator implements TypeEvaluator<Rect> {
    private Rect reusableRect;

    public CompatRectEvaluator(){
    }

    public CompatRectEvaluator(Rect rect) {
        this.reusableRect = rect;
    }

    @Override
    public Rect evaluate(float v, Rect rect, Rect endRect) {
        // Each edge moves by its delta times the fraction, truncated: left going from 0 to 100 at
        // fraction 0.25 gives 25.
        int left = rect.left + (int) ((endRect.left - rect.left) * v);
        int top = rect.top + (int) ((endRect.top - rect.top) * v);
        int right = rect.right + (int) ((endRect.right - rect.right) * v);
        int bottom = rect.bottom + (int) ((endRect.bottom - rect.bottom) * v);

        if (reusableRect == null) {
            return new Rect(left, top, right, bottom);
        }

        reusableRect.set(left, top, right, bottom);
        return reusableRect;
    }
}
