package com.yahoo.mobile.client.share.sidebar.edit;

/**
 * The screen on which the user edits the sidebar's sections; reported to
 * {@link EditModeHandler#onEditModeDismissed(EditModeFragment)} when it closes.
 */
public interface EditModeFragment {
}
