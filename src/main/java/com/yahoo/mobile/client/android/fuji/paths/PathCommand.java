package com.yahoo.mobile.client.android.fuji.paths;

import android.graphics.Path;

/**
 * One drawing step of a shape outline, in the coordinates of its factory's reference rect.
 */
public abstract class PathCommand {

    /**
     * Adds this step to the path, with x scaled by scaleX and y by scaleY.
     */
    public abstract void apply(Path path, float scaleX, float scaleY);

    public static final class Factory {

        private Factory() {
        }

        public static PathCommand moveCommand(final float x, final float y) {
            return new PathCommand() {
                @Override
                public void apply(Path path, float scaleX, float scaleY) {
                    path.moveTo(x * scaleX, y * scaleY);
                }
            };
        }

        /**
         * A cubic Bézier curve from the current point through the control points (x1, y1) and
         * (x2, y2) to (x3, y3).
         */
        public static PathCommand cubicCommand(final float x1, final float y1, final float x2,
                final float y2, final float x3, final float y3) {
            return new PathCommand() {
                @Override
                public void apply(Path path, float scaleX, float scaleY) {
                    path.cubicTo(x1 * scaleX, y1 * scaleY, x2 * scaleX, y2 * scaleY,
                            x3 * scaleX, y3 * scaleY);
                }
            };
        }
    }
}
