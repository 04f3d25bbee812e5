package com.yahoo.mobile.client.android.fuji.paths;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

/**
 * Builds a closed shape outline from path commands drawn in a reference rect, scaled to the
 * requested size.
 */
public abstract class PathFactory {

    protected abstract List<PathCommand> getPathCommands();

    protected abstract RectF getPathReferenceRect();

    /**
     * The shape filling a size x size square.
     */
    public Path getPath(int size) {
        return getPath(size, size);
    }

    /**
     * The shape stretched to width x height, with its reference rect's corner at (0, 0).
     */
    public Path getPath(int width, int height) {
        RectF reference = getPathReferenceRect();
        float scaleX = width / reference.width();
        float scaleY = height / reference.height();
        Path path = new Path();
        for (PathCommand command : getPathCommands()) {
            command.apply(path, scaleX, scaleY);
        }
        path.close();
        path.offset(-reference.left * scaleX, -reference.top * scaleY);
        return path;
    }
}
