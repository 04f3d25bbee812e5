/*
 * Adapts any Cursor to the CrossProcessCursor interface. When the wrapped cursor already
 * implements that interface, the window operations delegate to it. Otherwise fillWindow copies the
 * rows itself through cursorFillWindow, getWindow reports no window, and onMove lets every move
 * proceed.
 */
package com.yahoo.mobile.client.yapps.db;

import android.annotation.SuppressLint;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

/**
 * Wraps a cursor to support the Cross Process interface.
 */
@SuppressLint("NewApi")
public class CrossProcessCursorWrapper extends CursorWrapper implements CrossProcessCursor {
    private Cursor wrappedCursor;

    public CrossProcessCursorWrapper(Cursor cursor) {
        super(cursor);
        this.wrappedCursor = cursor;
    }

    /**
     * Fills the window with the rows of the cursor, starting at the given position.
     */
    public static void cursorFillWindow(final Cursor cursor, int position, final CursorWindow window) {
        // An out-of-range start leaves the window untouched; an empty cursor always returns here.
        if (position < 0 || position >= cursor.getCount()) {
            return;
        }
        // The extra reference keeps the window alive while rows are written, and it is dropped in
        // the finally block.
        window.acquireReference();
        try {
            // The caller's cursor position is saved so it can be restored once copying ends.
            int oldpos = cursor.getPosition();
            int pos = position;
            int numColumns = cursor.getColumnCount();
            window.clear();
            // Window rows are numbered from the start position, and pos tracks the absolute row.
            // For example, position 10 writes the first row at 10, then 11, and so on.
            window.setStartPosition(position);
            window.setNumColumns(numColumns);
            if (cursor.moveToPosition(position)) {
                rowloop: do {
                    // allocRow fails when the window is full, so the copy stops and the rows
                    // already written are kept.
                    if (!window.allocRow()) {
                        break;
                    }
                    for (int i = 0; i < numColumns; i++) {
                        final int type = cursor.getType(i);
                        final boolean success;
                        switch (type) {
                            case Cursor.FIELD_TYPE_NULL:
                                success = window.putNull(pos, i);
                                break;

                            case Cursor.FIELD_TYPE_INTEGER:
                                success = window.putLong(cursor.getLong(i), pos, i);
                                break;

                            case Cursor.FIELD_TYPE_FLOAT:
                                success = window.putDouble(cursor.getDouble(i), pos, i);
                                break;

                            case Cursor.FIELD_TYPE_BLOB: {
                                final byte[] value = cursor.getBlob(i);
                                // A null blob is stored as a null field so that the row stays
                                // complete.
                                success = value != null ? window.putBlob(value, pos, i) : window.putNull(pos, i);
                                break;
                            }

                            case Cursor.FIELD_TYPE_STRING:
                            // Strings and any unrecognised type are read through getString.
                            default: {
                                final String value = cursor.getString(i);
                                success = value != null ? window.putString(value, pos, i) : window.putNull(pos, i);
                                break;
                            }
                        }
                        // A failed put drops the partly written row, so the window only ever holds
                        // complete rows.
                        if (!success) {
                            window.freeLastRow();
                            break rowloop;
                        }
                    }
                    pos += 1;
                } while (cursor.moveToNext());
            }
            // This restore is skipped when an IllegalStateException escapes the loop, and the
            // window keeps whatever rows were copied before it.
            cursor.moveToPosition(oldpos);
        } catch (IllegalStateException e) {
            // simply ignore it
        } finally {
            window.releaseReference();
        }

    }

    @Override
    public void fillWindow(int startPos, CursorWindow window) {
        // A native cross-process cursor fills the window itself; other cursors are copied row by
        // row.
        if (wrappedCursor instanceof CrossProcessCursor) {
            ((CrossProcessCursor) wrappedCursor).fillWindow(startPos, window);
        } else {
            cursorFillWindow(wrappedCursor, startPos, window);
        }
    }

    @Override
    public CursorWindow getWindow() {
        if (wrappedCursor instanceof CrossProcessCursor) {
            return ((CrossProcessCursor) wrappedCursor).getWindow();
        }
        // Null tells callers that this wrapper has no window of its own.
        return null;
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        if (wrappedCursor instanceof CrossProcessCursor) {
            return ((CrossProcessCursor) wrappedCursor).onMove(oldPosition, newPosition);
        }
        // Returning true lets the move succeed without any window work.
        return true;
    }
}
