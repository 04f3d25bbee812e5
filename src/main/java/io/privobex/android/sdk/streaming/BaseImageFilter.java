/*
 * Supplies the shared geometry for image filters that draw a frame over a full-screen quad. onInit
 * records the frame size and fills direct, native-order buffers with the quad's corner positions,
 * its texture coordinates and the index order that splits it into two triangles. Subclasses
 * override onDraw and onDestroy. onInit must run before the public buffer fields are read, because
 * they are null until then.
 */
package io.privobex.android.sdk.streaming;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BaseImageFilter {
    private static final int BYTES_PER_FLOAT = 4;
    private static final int BYTES_PER_SHORT = 2;
    public static final int COORDS_PER_VERTEX = 2;
    public static final int TEXTURE_COORDS_PER_VERTEX = 2;
    /**
     * Indices 0,1,2 and 0,2,3 form the triangles top-left, bottom-left, bottom-right and top-left,
     * bottom-right, top-right.
     */
    private static final short[] DRAW_ORDER = {0, 1, 2, 0, 2, 3};
    private static final float SHAPE_COORDINATE[] = {
            -1.0f, 1.0f,    // top left
            -1.0f, -1.0f,   // bottom left
            1.0f, -1.0f,    // bottom right
            1.0f, 1.0f,     // top right
    };
    /**
     * Each texture corner lines up with the same shape corner above, with y running from 0 at the
     * bottom to 1 at the top.
     */
    private static float TEXTURE_COORDINATE[] = {
            0.0f, 1.0f,     // top left
            0.0f, 0.0f,     // bottom left
            1.0f, 0.0f,     // bottom right
            1.0f, 1.0f,     // top right
    };

    public int mWidth, mHeight;
    public ShortBuffer mIndicesOrder;
    public FloatBuffer mShapeCoordinate;
    public FloatBuffer mTextureCoordinate;

    /**
     * Allocates 8 floats × 4 bytes = 32 bytes in native order. The position is reset to 0 after
     * put so readers start at the first coordinate; without the reset, a read would begin at the
     * end.
     */
    private FloatBuffer getShapeCoordinate() {
        FloatBuffer shapeCoordinate;
        ByteBuffer bb = ByteBuffer.allocateDirect(SHAPE_COORDINATE.length * BYTES_PER_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        shapeCoordinate = bb.asFloatBuffer();
        shapeCoordinate.put(SHAPE_COORDINATE);
        shapeCoordinate.position(0);
        return shapeCoordinate;
    }

    private FloatBuffer getTextureCoordinate() {
        FloatBuffer textureCoordinate;
        ByteBuffer bb = ByteBuffer.allocateDirect(TEXTURE_COORDINATE.length * BYTES_PER_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        textureCoordinate = bb.asFloatBuffer();
        textureCoordinate.put(TEXTURE_COORDINATE);
        textureCoordinate.position(0);
        return textureCoordinate;
    }

    /**
     * Holds 6 indices × 2 bytes = 12 bytes, and is rewound to position 0 like the float buffers.
     */
    private ShortBuffer getIndicesOrder() {
        ShortBuffer indicesOrder;
        ByteBuffer bb = ByteBuffer.allocateDirect(DRAW_ORDER.length * BYTES_PER_SHORT);
        bb.order(ByteOrder.nativeOrder());
        indicesOrder = bb.asShortBuffer();
        indicesOrder.put(DRAW_ORDER);
        indicesOrder.position(0);
        return indicesOrder;
    }

    /**
     * Each call allocates new buffers and replaces any built earlier.
     */
    public void onInit(int width, int height) {
        mWidth = width;
        mHeight = height;
        mIndicesOrder = getIndicesOrder();
        mShapeCoordinate = getShapeCoordinate();
        mTextureCoordinate = getTextureCoordinate();
    }

    public void onDraw(int texture, int surface) {
        // Meant to be overridden by subclasses.
    }

    public void onDestroy() {
        // Meant to be overridden by subclasses.
    }

}
