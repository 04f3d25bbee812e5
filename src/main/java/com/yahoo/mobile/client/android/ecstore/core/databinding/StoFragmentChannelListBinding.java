/*
 * Wraps the sto_fragment_channel_list layout, whose root FrameLayout is itself the channel list
 * container. bind performs no id lookup: it checks and casts the root, so getRoot and
 * channelListContainer return the same object.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentChannelListBinding implements ViewBinding {

	@NonNull
	private final FrameLayout rootView;

	@NonNull
	public final FrameLayout channelListContainer;

	private StoFragmentChannelListBinding(@NonNull FrameLayout rootView,
										  @NonNull FrameLayout channelListContainer) {
		this.rootView = rootView;
		this.channelListContainer = channelListContainer;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static StoFragmentChannelListBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static StoFragmentChannelListBinding inflate(@NonNull LayoutInflater inflater,
														@Nullable ViewGroup parent, boolean attachToParent) {
		// The view is added afterwards when attachToParent is true, so parent must then be
		// non-null.
		View root = inflater.inflate(R.layout.sto_fragment_channel_list, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static StoFragmentChannelListBinding bind(@NonNull View rootView) {
		// The check is explicit because the annotation does not stop null at run time.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// The container is the root view itself, not a child, so no missing-view error can occur
		// here.
		FrameLayout channelListContainer = (FrameLayout) rootView;

		return new StoFragmentChannelListBinding((FrameLayout) rootView, channelListContainer);
	}
}
