/*
 * Butter Knife view binding that fills five view fields of LivePlayerForHostPlayerForHostFragment
 * from the source view: close button, preparation layout, preview texture view, switch pager and
 * drawer layout. unbind nulls them again, and the binding holds the target only between
 * construction and unbind.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.LivePreparationView;

public class LivePlayerForHostPlayerForHostFragment_ViewBinding implements Unbinder {
  private LivePlayerForHostPlayerForHostFragment target;

  public LivePlayerForHostPlayerForHostFragment_ViewBinding(
      LivePlayerForHostPlayerForHostFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the stated type; the quoted field description is
    // used in the error when it does not.
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mCloseButton'", ImageButton.class);
    target.mPreparationLayout = Utils.findRequiredViewAsType(source, R.id.preparation_layout, "field 'mPreparationLayout'", LivePreparationView.class);
    target.mPreviewVg = Utils.findRequiredViewAsType(source, R.id.tv_preview, "field 'mPreviewVg'", TextureView.class);
    target.mSwitchPager = Utils.findRequiredViewAsType(source, R.id.switch_pager, "field 'mSwitchPager'", ViewPager.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
  }

  @Override
  public final void unbind() {
    LivePlayerForHostPlayerForHostFragment target = this.target;
    // Unbinding twice throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the fragment holding no references to the bound views.
    target.mCloseButton = null;
    target.mPreparationLayout = null;
    target.mPreviewVg = null;
    target.mSwitchPager = null;
    target.mDrawerLayout = null;
  }
}
