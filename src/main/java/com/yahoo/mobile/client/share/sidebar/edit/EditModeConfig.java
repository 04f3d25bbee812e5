package com.yahoo.mobile.client.share.sidebar.edit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a menu section's edit mode configuration
 */
public class EditModeConfig implements Parcelable {
    /** Flag for whether this section supports edit mode */
    public boolean enabled = true;

    /** Flag for whether this section supports removing items */
    public boolean removable = false;

    /** Flag for whether this section supports adding items */
    public boolean addable = false;

    /** Flag for whether the add action is shown as a list header instead of in the options menu */
    public boolean addInOptionsMenu = false;

    /** Flag for whether this section supports reordering items */
    public boolean movable = false;

    /** Window title displayed when section is in edit mode */
    public String title;

    /** Section header title displayed when section is in edit mode */
    public String sectionHeaderTitle;

    /** Title for add item */
    public String addItemTitle;

    /** Icon resource id for add item */
    public int addItemIcon = -1;

    public static final Parcelable.Creator<EditModeConfig> CREATOR = new Creator<EditModeConfig>() {
        @Override
        public EditModeConfig createFromParcel(Parcel in) {
            // Reads the five flags in the same order writeToParcel writes them: enabled,
            // removable, addable, addInOptionsMenu, movable. Adding or reordering a flag means
            // changing both sides together.
            boolean[] bools = new boolean[5];
            in.readBooleanArray(bools);

            EditModeConfig config = new EditModeConfig();
            config.enabled = bools[0];
            config.removable = bools[1];
            config.addable = bools[2];
            config.addInOptionsMenu = bools[3];
            config.movable = bools[4];
            // The strings and the icon id follow the flag array and must be read in the order they
            // were written; any of the strings may come back null.
            config.title = in.readString();
            config.sectionHeaderTitle = in.readString();
            config.addItemTitle = in.readString();
            config.addItemIcon = in.readInt();
            return config;
        }

        @Override
        public EditModeConfig[] newArray(int size) {
            return new EditModeConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is the parcel format. createFromParcel reads this array first and then three
        // strings and an int in this sequence.
        boolean[] bools = { enabled, removable, addable, addInOptionsMenu, movable };
        out.writeBooleanArray(bools);
        out.writeString(title);
        out.writeString(sectionHeaderTitle);
        out.writeString(addItemTitle);
        out.writeInt(addItemIcon);
    }
}
