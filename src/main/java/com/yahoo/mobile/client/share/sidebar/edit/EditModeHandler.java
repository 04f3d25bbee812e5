package com.yahoo.mobile.client.share.sidebar.edit;

/**
 * Handles needed callbacks between the edit mode fragment and its parent activity
 * that launches the fragment.
 */
public interface EditModeHandler {
    /**
     * Callback to inform that the edit mode fragment is done with editing and
     * can now be removed.
     *
     * @param editModeFragment This represents the edit mode fragment that was used
     */
    public void onEditModeDismissed(EditModeFragment editModeFragment);
}
