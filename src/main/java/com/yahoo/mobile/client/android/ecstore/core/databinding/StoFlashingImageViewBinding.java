/*
 * Holds typed references to the sto_flashing_image_view layout, a StoTouchEffectFrameLayout root
 * around one StoImageView. inflate creates the layout and passes it to bind. bind looks up the
 * image by id and either builds the binding or throws a NullPointerException that names the
 * missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.ui.StoTouchEffectFrameLayout;

public final class StoFlashingImageViewBinding implements ViewBinding {

	@NonNull
	private final StoTouchEffectFrameLayout rootView;

	@NonNull
	public final StoImageView flashingImageView;

	private StoFlashingImageViewBinding(@NonNull StoTouchEffectFrameLayout rootView,
										@NonNull StoImageView flashingImageView) {
		this.rootView = rootView;
		this.flashingImageView = flashingImageView;
	}

	@Override
	@NonNull
	public StoTouchEffectFrameLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static StoFlashingImageViewBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates without a parent and leaves the view detached.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static StoFlashingImageViewBinding inflate(@NonNull LayoutInflater inflater,
													  @Nullable ViewGroup parent, boolean attachToParent) {
		// The inflater never attaches here; when attachToParent is true the view is added
		// afterwards, which requires a non-null parent.
		View root = inflater.inflate(R.layout.sto_flashing_image_view, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static StoFlashingImageViewBinding bind(@NonNull View rootView) {
		// The id of the last lookup is kept so a missing view can be reported by name.
		int id;
		missingId:
		{
			id = R.id.flashing_image_view;
			StoImageView flashingImageView = rootView.findViewById(id);
			if (flashingImageView == null) {
				break missingId;
			}

			// Casting the root means the layout must have a StoTouchEffectFrameLayout at its top,
			// or this throws ClassCastException.
			return new StoFlashingImageViewBinding((StoTouchEffectFrameLayout) rootView,
					flashingImageView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
