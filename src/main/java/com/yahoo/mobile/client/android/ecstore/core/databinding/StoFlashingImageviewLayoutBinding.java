/*
 * Wraps the sto_flashing_imageview_layout, whose root is a FlashingImageLayout with no child views
 * looked up by id. inflate creates the layout, and bind only checks and casts the root, so the
 * binding holds that single view.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.FlashingImageLayout;

public final class StoFlashingImageviewLayoutBinding implements ViewBinding {

	@NonNull
	private final FlashingImageLayout rootView;

	private StoFlashingImageviewLayoutBinding(@NonNull FlashingImageLayout rootView) {
		this.rootView = rootView;
	}

	@Override
	@NonNull
	public FlashingImageLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static StoFlashingImageviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static StoFlashingImageviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
															@Nullable ViewGroup parent, boolean attachToParent) {
		// The view is added afterwards when attachToParent is true, so parent must then be
		// non-null.
		View root = inflater.inflate(R.layout.sto_flashing_imageview_layout, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static StoFlashingImageviewLayoutBinding bind(@NonNull View rootView) {
		// @NonNull is not enforced at run time, so null is rejected explicitly.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// A root of any other type throws ClassCastException here.
		return new StoFlashingImageviewLayoutBinding((FlashingImageLayout) rootView);
	}
}
