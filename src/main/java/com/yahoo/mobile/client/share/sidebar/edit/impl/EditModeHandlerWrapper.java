package com.yahoo.mobile.client.share.sidebar.edit.impl;

import com.yahoo.mobile.client.share.sidebar.edit.EditModeFragment;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeHandler;

/**
 * Wraps around an {@link EditModeHandler} for when we need to subclass the edit handler in order
 * to do special interception and manipulation of input and output parameters.
 */
public abstract class EditModeHandlerWrapper implements EditModeHandler {

    private EditModeHandler handler;

    /**
     * Instantiate a new {@link EditModeHandlerWrapper}
     *
     * @param toWrap Edit handler that we would like to manipulate input and/or output parameters of.
     */
    public EditModeHandlerWrapper(EditModeHandler toWrap) {
        // The wrapped handler must not be null, because every call is forwarded to it without a
        // check.
        if (toWrap == null) {
            throw new NullPointerException("Null underlying edit mode handler");
        }
        handler = toWrap;
    }

    /**
     * @see com.yahoo.mobile.client.share.sidebar.edit.EditModeHandler#onEditModeDismissed(com.yahoo.mobile.client.share.sidebar.edit.EditModeFragment)
     */
    @Override
    public void onEditModeDismissed(EditModeFragment editModeFragment) {
        handler.onEditModeDismissed(editModeFragment);
    }
}
