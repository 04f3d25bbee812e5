/*
 * Shows a list dialog in one of three modes chosen in onCreateDialog from the arguments. In
 * single-choice mode a row tap only moves the check, and OK reports the checked position. In plain
 * mode a row tap reports its index at once. In per-item-state mode an adapter greys out disabled
 * rows and a tap on one reports nothing. Every newInstance overload funnels into the first, which
 * stores the title and items; the others add flags to the same arguments bundle. Picks and cancels
 * reach the listener, which is held in a field.
 */
package com.yahoo.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.yahoo.mobile.client.android.fuji.R;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;

/**
 * items picker dialog fragment, supporting plain, single choice and enabled/disabled items
 */
public class GenericItemsPickerDialogFragment extends BaseDialogFragment {

    /**
     * The ARGs KEY for title
     */
    public static final String ARG_KEY_TITLE = "argsTitle";
    /**
     * The ARGs KEY for choice items
     */
    public static final String ARG_KEY_CHOICE_ITEMS = "argsChoiceItems";

    /**
     * Read with getBoolean, which yields false when absent, so only the header-layout overload
     * turns single choice on.
     */
    private static final String ARG_KEY_IS_SINGLE_CHOICE = "argsIsSingleChoice";
    private static final String ARG_KEY_CHECKED_ITEM = "argsCheckedItem";
    private static final String ARG_KEY_CHOICE_ITEMS_WITH_STATE = "argsChoiceItemsState";
    /**
     * Used only when the title is empty; the header-layout overload passes a null title so this
     * branch is taken.
     */
    private static final String ARG_KEY_HEADER_LAYOUT_RES_ID = "argsHeaderLayoutResId";
    private View mCustomHeaderView;

    /**
     * TAG for GenericItemsPickerDialogFragment
     */
    public static String TAG = "GenericItemsChoiceDialogFragments";

    /**
     * create a new instance
     *
     * @param pickedListener ItemsPickedListener
     * @param title      dialog title
     * @param dateChoiceItems An array of items to choose from
     * @return new instance of GenericItemsPickerDialogFragment
     */
    public static GenericItemsPickerDialogFragment newInstance(String title, String[] dateChoiceItems, ItemsPickedListener pickedListener) {
        GenericItemsPickerDialogFragment itemsPickerDialogFragment = new GenericItemsPickerDialogFragment();
        itemsPickerDialogFragment.mListener = pickedListener;
        Bundle args = new Bundle();
        args.putString(ARG_KEY_TITLE, title);
        args.putStringArray(ARG_KEY_CHOICE_ITEMS, dateChoiceItems);
        itemsPickerDialogFragment.setArguments(args);
        return itemsPickerDialogFragment;
    }

    /**
     * create a new instance
     *
     * @param pickedListener ItemsPickedListener
     * @param title      dialog title
     * @param dateChoiceItems A list of items to choose from
     * @return new instance of GenericItemsPickerDialogFragment
     */
    public static GenericItemsPickerDialogFragment newInstance(String title, ArrayList<String> dateChoiceItems, ItemsPickedListener pickedListener) {
        // The list is copied into an array; a null list throws here, since size and toArray are
        // called on it.
        return newInstance(title, dateChoiceItems.toArray(new String[dateChoiceItems.size()]), pickedListener);
    }

    /**
     * create a new instance
     *
     * @param pickedListener ItemsPickedListener
     * @param title      dialog title
     * @param dateChoiceItems An array of items to choose from
     * @param enableds Valid flag array for valid items
     * @return new instance of GenericItemsPickerDialogFragment
     */
    public static GenericItemsPickerDialogFragment newInstance(String title, String[] dateChoiceItems, boolean[] enableds, ItemsPickedListener pickedListener) {
        GenericItemsPickerDialogFragment itemsPickerDialogFragment = newInstance(title, dateChoiceItems, pickedListener);
        // Rows shown equal enableds.length, and each index is also read from the items array, so
        // enableds must not be longer than the items.
        itemsPickerDialogFragment.getArguments().putBooleanArray(ARG_KEY_CHOICE_ITEMS_WITH_STATE, enableds);
        return itemsPickerDialogFragment;
    }

    /**
     * create a new instance
     *
     * @param pickedListener ItemsPickedListener
     * @param headerLayoutResId         custom view set on Dialog title
     * @param itemsChoiceItems An array of items to choose from
     * @param isSingleChoice   is result only one choice.
     * @param checkedItem      which item has been selected.
     * @return new instance of GenericItemsPickerDialogFragment
     */
    public static GenericItemsPickerDialogFragment newInstance(int headerLayoutResId, String[] itemsChoiceItems, boolean isSingleChoice, int checkedItem, ItemsPickedListener pickedListener) {
        GenericItemsPickerDialogFragment itemsPickerDialogFragment = newInstance(null, itemsChoiceItems, pickedListener);
        itemsPickerDialogFragment.getArguments().putBoolean(ARG_KEY_IS_SINGLE_CHOICE, isSingleChoice);
        // Index checked initially; with the standard single-choice list, -1 checks no row.
        itemsPickerDialogFragment.getArguments().putInt(ARG_KEY_CHECKED_ITEM, checkedItem);
        itemsPickerDialogFragment.getArguments().putInt(ARG_KEY_HEADER_LAYOUT_RES_ID, headerLayoutResId);
        return itemsPickerDialogFragment;
    }

    /**
     * set listener
     *
     * @param listener listener will be set.
     */
    public void setListener(ItemsPickedListener listener) {
        mListener = listener;
    }

    /**
     * The listener interface for callback of picking an item
     */
    public interface ItemsPickedListener {
        /**
         * called when picking item
         *
         * @param which index of picking
         */
        void onItemPicked(int which);

        /**
         * Called both by the negative button in single-choice mode and when the dialog is
         * cancelled by back press or an outside touch.
         */
        void onCancel();
    }

    /**
     * Not saved in the arguments, so a recreated instance has no listener until setListener is
     * called.
     */
    private ItemsPickedListener mListener;

    @Override
    public void onCancel(DialogInterface dialog) {
        // With a listener set, the listener replaces the superclass call rather than running
        // alongside it.
        if (mListener != null) {
            mListener.onCancel();
        } else {
            super.onCancel(dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String[] choiceItems = args.getStringArray(ARG_KEY_CHOICE_ITEMS);
        boolean[] choiceItemsState = args.getBooleanArray(ARG_KEY_CHOICE_ITEMS_WITH_STATE);
        boolean isSingleChoice = args.getBoolean(ARG_KEY_IS_SINGLE_CHOICE);
        // setCancelable(true) lets back press and outside touches cancel, which lands in onCancel
        // above.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.fuji_AlertDialogStyle).setCancelable(true);

        String dialogTitle = args.getString(ARG_KEY_TITLE);
        if (!Util.isEmpty(dialogTitle)) {
            builder.setTitle(dialogTitle);
        } else if (args.containsKey(ARG_KEY_HEADER_LAYOUT_RES_ID)){
            int customView = args.getInt(ARG_KEY_HEADER_LAYOUT_RES_ID);
            // Inflated with the application context and no parent, so it takes the application
            // theme and its root layout params are not applied.
            builder.setCustomTitle(LayoutInflater.from(mAppContext).inflate(customView, null));
        }

        // Single-choice mode needs both the flag and items that Util.isEmpty does not report
        // empty; otherwise the later branches decide.
        if (isSingleChoice && !Util.isEmpty(choiceItems)) {
            int checkedItem = args.getInt(ARG_KEY_CHECKED_ITEM);
            // The null click listener means tapping a row only moves the check; nothing is
            // reported until OK.
            builder.setSingleChoiceItems(choiceItems, checkedItem, null);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        // Reports the list's checked position at the time of the tap. Example:
                        // opened with checkedItem 2, the user taps row 0 and then OK, so
                        // onItemPicked(0) is called.
                        mListener.onItemPicked(((AlertDialog)dialog).getListView().getCheckedItemPosition());
                    }
                    dismissAllowingStateLoss();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        // The negative button reports a cancel rather than a pick.
                        mListener.onCancel();
                    }
                    dismissAllowingStateLoss();
                }
            });

        } else if (Util.isEmpty(choiceItems) || Util.isEmpty(choiceItemsState)) {
            // Reached when either array is reported empty, which includes every instance created
            // without an enabled-state array.
            builder.setItems(choiceItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.onItemPicked(which);
                    }
                    dismissAllowingStateLoss();
                }
            });
        } else {
            // Per-item-state mode: rows come from the adapter, which sizes the list by the state
            // array.
            builder.setAdapter(new ItemsAdapter(getActivity(), choiceItems, choiceItemsState),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A tap on a disabled row is not reported, but the dialog still
                            // closes. Example: with states {true, false}, tapping row 1 dismisses
                            // without onItemPicked.
                            if (choiceItemsState[which]) {
                                if (mListener != null) {
                                    mListener.onItemPicked(which);
                                }
                            }
                            dismissAllowingStateLoss();
                        }
                    });
        }
        return builder.create();
    }

    /**
     * Adapter pairing each label with its enabled flag; both arrays are shared with
     * onCreateDialog, not copied.
     */
    private static class ItemsAdapter extends BaseAdapter {


        private final Context context;
        private final String[] items;
        private final boolean[] enabledStates;

        public ItemsAdapter(Context context, @NonNull String[] items, @NonNull boolean[] enabledStates) {
            this.context = context;
            this.items = items;
            this.enabledStates = enabledStates;
        }

        @Override
        public int getCount() {
            // Row count comes from the state array, not the label array.
            return enabledStates.length;
        }

        @Override
        public String getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is; the layout's root must be a TextView for this cast
            // and the inflated one to hold.
            TextView textView = (TextView) convertView;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                textView = (TextView)
                        inflater.inflate(R.layout.fuji_generic_item_picker_dialog, parent, false);
            }

            textView.setText(items[position]);
            // Set on every bind, so a recycled row never keeps the enabled state of the item it
            // showed before.
            textView.setEnabled(enabledStates[position]);
            if (!enabledStates[position]) {
                textView.setOnClickListener(null);
            }
            return textView;
        }
    }
}
