/*
 * Butter Knife binding for CircleStamp. The constructor finds the icon ImageView and the text
 * TextView in the source view and assigns them to the target's fields, failing if either is
 * missing or has another type. unbind clears them.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class CircleStamp_ViewBinding implements Unbinder {
	private CircleStamp target;

	public CircleStamp_ViewBinding(CircleStamp target) {
		this(target, target);
	}

	public CircleStamp_ViewBinding(CircleStamp target, View source) {
		this.target = target;

		target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field \'mIconIv\'", ImageView.class);
		target.mTextTv = Utils.findRequiredViewAsType(source, R.id.tv_text, "field \'mTextTv\'", TextView.class);
	}

	@Override
	public final void unbind() {
		CircleStamp target = this.target;
		// The target reference is cleared on the first unbind, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mIconIv = null;
		target.mTextTv = null;
	}
}
