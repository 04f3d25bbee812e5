/*
 * A menu item for the user's identity, adding a second subtitle and a signed-in flag. It copies
 * its icon resource, titles, flag and icon bitmap into a Bundle under fixed keys and reads them
 * back, so they can be kept across saved instance state. mapIndex always returns -1.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

public class SidebarIdentity extends SidebarMenuItem {
    public String subtitle2;
    public boolean signedIn;

    public SidebarIdentity(SidebarMenu menu) {
        super(menu);
    }

    /**
     * Stores title2 under the title key; the inherited title field is not saved.
     */
    final void saveToBundle(Bundle savedState) {
        savedState.putInt("identity_icon_res", iconRes);
        savedState.putString("identity_title", title2);
        savedState.putString("identity_subtitle", subtitle2);
        savedState.putBoolean("identity_signed_in", signedIn);
        // A drawable that is not a BitmapDrawable is drawn into a new ARGB bitmap at its intrinsic
        // size; a size of 0 or less, which makes createBitmap throw, is raised to 1.
        if (icon != null) {
            final Drawable drawable = icon;
            final Bitmap bitmap;
            if (drawable instanceof BitmapDrawable) {
                bitmap = BitmapDrawable.class.cast(drawable).getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(
                        Math.max(1, drawable.getIntrinsicWidth()),
                        Math.max(1, drawable.getIntrinsicHeight()),
                        Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            // A BitmapDrawable's own bitmap is stored directly; any other drawable is saved as the
            // bitmap it was drawn into.
            savedState.putParcelable("identity_icon_drawable", bitmap);
        }
    }

    final void restoreFromBundle(Bundle savedState) {
        // Bundle.getInt returns 0 for a missing key, not the -1 used elsewhere for no icon.
        iconRes = savedState.getInt("identity_icon_res");
        title2 = savedState.getString("identity_title");
        subtitle2 = savedState.getString("identity_subtitle");
        // A missing key leaves signedIn at its current value.
        if (savedState.containsKey("identity_signed_in")) {
            signedIn = savedState.getBoolean("identity_signed_in");
        }
        if (savedState.containsKey("identity_icon_drawable")) {
            final Bitmap bitmap = Bitmap.class.cast(
                    savedState.getParcelable("identity_icon_drawable"));
            // The restored icon is always a BitmapDrawable, whatever drawable type was saved.
            icon = new BitmapDrawable(bitmap);
        }
    }

    @Override
    public final int mapIndex(int index, int itemCount) {
        return -1;
    }
}
