/*
 * Shows a RecyclerView laid out as a square grid for picking media. Each constructor reads
 * optional XML attributes into the mode, column count and spacing, then installs a
 * SquareGridLayoutManager built from them. Detaching from the window drops the layout manager
 * reference and closes the cursor field if one is set.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.MatrixCursor;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.libs.auction.ui.photopicker.SquareGridLayoutManager;

public class MediaPickerRecyclerView extends RecyclerView {

    private SquareGridLayoutManager gridLayoutManager;
    /**
     * Defaults used when no attribute set is given: mode 1, three columns, spacing 1.
     */
    private int mode = 1;
    private int columnCount = 3;
    private int spacing = 1;
    private MatrixCursor matrixCursor;

    public MediaPickerRecyclerView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public MediaPickerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public MediaPickerRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.MediaPicker, 0, defStyleAttr);
            try {
                // Styleable entries are read by index, and each falls back to the same default as
                // its field when the attribute is absent.
                mode = a.getInt(2, 1);
                columnCount = a.getInt(3, 3);
                spacing = a.getInt(0, 1);
            } finally {
                // recycle is in finally so that the TypedArray is returned even if a read throws.
                a.recycle();
            }
        }
        // Built only after the attributes are read, since the column count and spacing are passed
        // to its constructor.
        gridLayoutManager = new SquareGridLayoutManager(context, columnCount, spacing, false);
        setLayoutManager(gridLayoutManager);

        // Declares that adapter changes do not alter the view's own size, so RecyclerView can skip
        // a full relayout for them.
        setHasFixedSize(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.gridLayoutManager = null;

        // The cursor is closed and cleared, so a later detach skips it.
        if (matrixCursor != null) {
            matrixCursor.close();
            matrixCursor = null;
        }
    }
}
