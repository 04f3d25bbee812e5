/*
 * Hosts an EditModeDialog for one sidebar section inside a support DialogFragment, building it in
 * a ContextThemeWrapper made from the theme id in the fragment arguments. The section object
 * itself is not saved; only its id and edit config survive recreation, so after a restore the
 * owner calls restoreSectionFromNewMenu to look the section up again, reapply the config and
 * repopulate the showing dialog. An add-item child fragment is tracked by tag: onPause saves its
 * state and removes it, and displayAddItemFragment adds one back with that saved state. The
 * dialog's add, remove and move events arrive through the Listener callbacks, which are empty here
 * for subclasses to fill.
 */
package com.yahoo.mobile.client.share.sidebar.edit.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;

import com.yahoo.mobile.client.share.sidebar.ASidebarMenu;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuFragment;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeConfig;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeFragment;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeHandler;
import com.yahoo.mobile.client.share.sidebar.util.Analytics;

public class EditModeDialogFragment extends DialogFragment
        implements EditModeFragment, EditModeDialog.Listener {

    public static final String PARAM_ADD_ITEM_FRAGMENT_SAVED_STATE = "addItemFragmentSavedState";

    /** Tag used by the fragment */
    private static final String TAG = "EditMode";

    private static final String PARAM_SECTION_ID = "sectionId";
    private static final String PARAM_EDIT_MODE_CONFIG = "editModeConfig";

    /** Tag of the add item fragment */
    private static final String ADD_ITEM_FRAGMENT_TAG = "editModeAdditem";

    private int sectionId;
    private EditModeConfig editModeConfig;
    private SidebarMenuSection section;

    private EditModeHandler handler;

    private Fragment.SavedState addItemFragmentSavedState;

    private Context themedContext;

    /**
     * Creates an instance of the edit mode dialog fragment
     *
     * @return {@link com.yahoo.mobile.client.share.sidebar.edit.impl.EditModeDialogFragment}
     */
    public static EditModeDialogFragment newInstance(int themeResId) {
        EditModeDialogFragment fragment = new EditModeDialogFragment();
        Bundle bundle = new Bundle();
        // Read back in initThemedContext; without arguments or this key the theme falls back to
        // SidebarMenuFragment.THEME_DEFAULT.
        bundle.putInt("themeId", themeResId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the id, config and add-item state are restored, so section stays null until
        // setSection or restoreSectionFromNewMenu supplies it.
        if (savedInstanceState != null) {
            sectionId = savedInstanceState.getInt(PARAM_SECTION_ID);
            editModeConfig = savedInstanceState.getParcelable(PARAM_EDIT_MODE_CONFIG);

            addItemFragmentSavedState = savedInstanceState.getParcelable(PARAM_ADD_ITEM_FRAGMENT_SAVED_STATE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The themed context wraps the activity, so the dialog cannot be built before the fragment
        // is attached.
        if (!initThemedContext()) {
            throw new IllegalStateException("Themed context is not set");
        }

        Analytics.getInstance().trackEditMode(true);

        // After a restore section may still be null here; the dialog's populateList then returns
        // early and passSectionToDialog fills the list later.
        return new EditModeDialog(themedContext, section, this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Analytics
        Analytics.getInstance().trackEditMode(false);

        if (handler != null) {
            handler.onEditModeDismissed(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Analytics
        Analytics.getInstance().trackEditMode(false);

        if (handler != null) {
            handler.onEditModeDismissed(this);
        }
    }

    private boolean initThemedContext() {

        // The wrapper is created once per fragment instance and reused for later dialogs.
        if (themedContext != null) {
            return true;
        }

        if (getActivity() == null) {
            return false;
        }

        Bundle bundle = getArguments();
        int themeId = SidebarMenuFragment.THEME_DEFAULT;
        if(bundle != null) {
            themeId = bundle.getInt("themeId", SidebarMenuFragment.THEME_DEFAULT);
        }

        themedContext = new ContextThemeWrapper(getActivity(), themeId);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PARAM_SECTION_ID, sectionId);
        outState.putParcelable(PARAM_EDIT_MODE_CONFIG, editModeConfig);

        if (addItemFragmentSavedState != null) {
            outState.putParcelable(PARAM_ADD_ITEM_FRAGMENT_SAVED_STATE, addItemFragmentSavedState);
        }
    }

    @Override
    public void onPause() {
        // Saving the state and removing the fragment means it only comes back through
        // displayAddItemFragment, which applies this state as its initial saved state.
        Fragment oldAddItemFragment = getFragmentManager().findFragmentByTag(ADD_ITEM_FRAGMENT_TAG);
        if (oldAddItemFragment != null) {
            addItemFragmentSavedState = getFragmentManager().saveFragmentInstanceState(oldAddItemFragment);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(oldAddItemFragment);
            ft.commit();
        } else {
            // Clears state left from an earlier pause so a later add-item fragment starts fresh.
            addItemFragmentSavedState = null;
        }

        super.onPause();
    }

    public void setHandler(EditModeHandler handler) {
        this.handler = handler;
        restoreAddItemFragment();
    }

    public void setSection(SidebarMenuSection section) {
        this.section = section;
        if (section != null) {
            // The id and config are copied out so onSaveInstanceState can keep them after the
            // section reference is lost.
            sectionId = section.sectionId;
            editModeConfig = section.getEditConfig();
        }
        passSectionToDialog();
    }

    public void restoreSectionFromNewMenu(ASidebarMenu sidebarMenuFragment) {
        // Nothing to restore when the section already carries a config, or when sectionId is still
        // 0 because no section was ever set. Example: after recreation section is null and
        // sectionId is 7, so section 7 is looked up in the new menu and given the saved config.
        if ((section != null && section.getEditConfig() != null) ||
                sectionId == 0) {
            return;
        }
        if (section == null) {
            section = sidebarMenuFragment.findSection(sectionId);
        }
        section.setEditConfig(editModeConfig);

        passSectionToDialog();

    }

    private void passSectionToDialog() {
        // A section without an enabled config is never pushed to the dialog.
        if (section == null || section.getEditConfig() == null || !section.getEditConfig().enabled) {
            return;
        }
        EditModeDialog editModeDialog = (EditModeDialog) getDialog();
        if (editModeDialog != null && editModeDialog.isShowing()) {
            SidebarMenuSection section = this.section;
            if(section != null && section.getEditConfig() != null && section.getEditConfig().enabled) {
                editModeDialog.section = section;
                // listView is assigned in the dialog's onCreate; if it is still null, that
                // onCreate populates the list itself from the section assigned just above.
                if(editModeDialog.listView != null) {
                    editModeDialog.populateList();
                }
            } else {
                editModeDialog.dismiss();
            }
        }
        restoreAddItemFragment();
    }

    /**
     * Indicates that the remove item in the contextual menu is clicked.
     *
     * @param selectedItem The selected item to remove from its family
     */
    @Override
    public void onItemRemoved(SidebarMenuItem selectedItem) {
        // no op for subclasses
    }

    /**
     * Indicates that the add item option is clicked.
     */
    @Override
    public void onAddItemClicked() {
        // no op for subclasses
    }

    @Override
    public void onItemMoved(SidebarMenuItem selectedItem, int position, int newPosition) {
        // no op for subclasses
    }

    /**
     * Re-renders the dialog list after the section's items are changed from outside the dialog;
     * does nothing when no dialog or adapter exists yet.
     */
    public void refresh() {
        EditModeDialog dialog = (EditModeDialog) getDialog();
        if (dialog != null && dialog.adapter != null) {
            dialog.adapter.notifyDataSetChanged();
        }
    }

    private void restoreAddItemFragment() {
        if (addItemFragmentSavedState == null || handler == null) {
            return;
        }

        getFragmentManager().findFragmentByTag(ADD_ITEM_FRAGMENT_TAG);
    }

    public void displayAddItemFragment(Fragment fragment) {
        // A fragment is added only when none with the tag is present, so repeated calls do not
        // stack copies; the saved state is consumed either way at the end.
        if (getFragmentManager().findFragmentByTag(ADD_ITEM_FRAGMENT_TAG) == null) {
            if (addItemFragmentSavedState != null) {
                fragment.setInitialSavedState(addItemFragmentSavedState);
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(fragment, ADD_ITEM_FRAGMENT_TAG);
            ft.commit();
        }

        addItemFragmentSavedState = null;
    }
}
