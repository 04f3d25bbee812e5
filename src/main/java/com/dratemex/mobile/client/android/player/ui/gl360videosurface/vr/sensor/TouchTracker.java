package com.dratemex.mobile.client.android.player.ui.gl360videosurface.vr.sensor;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.BinderThread;

import com.dratemex.mobile.client.android.player.ui.gl360videosurface.vr.rendering.GLRenderer;

/**
 * This class handles the offset from the original position that occurs when
 * the user drags his or her finger on the screen.
 */
public class TouchTracker implements View.OnTouchListener {
    private final PointF lastTouch = new PointF();
    private final PointF offset = new PointF();

    /**
     * Volatile because setRoll runs on a binder thread while onTouch reads roll on the UI thread.
     */
    private volatile float roll;
    private final GLRenderer renderer;

    public TouchTracker(GLRenderer glRenderer) {
        renderer = glRenderer;
    }

    @BinderThread
    public void setRoll(float roll) {
        // Stored negated so the drag can be rotated back by it.
        this.roll = -roll;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                return true;

            case MotionEvent.ACTION_MOVE:
                // Moving 25 pixels shifts the offset by one unit, so a 100 pixel drag to the right
                // adds 4 to forward.
                float forward = (event.getX() - lastTouch.x) / 25f;
                float strafe = (event.getY() - lastTouch.y) / 25f;
                // Deltas are taken from the previous move event, not from the down point, so each
                // event adds only its own step.
                lastTouch.set(event.getX(), event.getY());
                // Rotate the surface relative drag by the roll to get a world relative offset.
                double theta = roll;
                float cos = (float) Math.cos(theta);
                float sin = (float) Math.sin(theta);
                // Standard 2D rotation of (forward, strafe) by theta; with roll 0 the offset grows
                // by exactly (forward, strafe).
                offset.x += cos * forward - sin * strafe;
                offset.y += sin * forward + cos * strafe;
                // Make sure you don't look straight up or down
                offset.y = Math.max(-45f, Math.min(45f, offset.y));
                renderer.setPitchOffset(offset.y);
                renderer.setYawOffset(offset.x);
                return true;
        }
        // Events other than down and move, such as up or cancel, are not consumed.
        return false;
    }
}
