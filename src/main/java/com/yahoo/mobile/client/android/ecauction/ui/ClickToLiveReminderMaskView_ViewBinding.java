/*
 * Butter Knife binding for ClickToLiveReminderMaskView. It assigns the required highlight tab
 * RelativeLayout from the source view, failing if it is missing or of another type, and unbind
 * clears it.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ClickToLiveReminderMaskView_ViewBinding implements Unbinder {
	private ClickToLiveReminderMaskView target;

	public ClickToLiveReminderMaskView_ViewBinding(ClickToLiveReminderMaskView target) {
		this(target, target);
	}

	public ClickToLiveReminderMaskView_ViewBinding(ClickToLiveReminderMaskView target, View source) {
		this.target = target;

		target.highlightTab = Utils.findRequiredViewAsType(source, R.id.highlight_tab, "field \'highlightTab\'", RelativeLayout.class);
	}

	@Override
	public final void unbind() {
		ClickToLiveReminderMaskView target = this.target;
		// The target is nulled on the first unbind, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.highlightTab = null;
	}
}
