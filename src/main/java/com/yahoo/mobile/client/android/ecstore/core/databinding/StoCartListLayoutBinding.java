/*
 * Binds the sto_cart_list_layout, whose views are inflated straight into a caller-given parent
 * rather than under a root of their own. inflate adds them to the parent, and bind searches from
 * there for the cart_list_container LinearLayout, throwing a NullPointerException with its
 * resource name if it is absent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoCartListLayoutBinding implements ViewBinding {

	@NonNull
	private final View rootView;

	@NonNull
	public final LinearLayout cartListContainer;

	private StoCartListLayoutBinding(@NonNull View rootView,
									 @NonNull LinearLayout cartListContainer) {
		this.rootView = rootView;
		this.cartListContainer = cartListContainer;
	}

	@Override
	@NonNull
	public View getRoot() {
		return rootView;
	}

	@NonNull
	public static StoCartListLayoutBinding inflate(@NonNull LayoutInflater inflater,
												   @NonNull ViewGroup parent) {
		// @NonNull is not checked at run time, so a null parent is rejected here before the
		// inflater sees it.
		if (parent == null) {
			throw new NullPointerException("parent");
		}
		inflater.inflate(R.layout.sto_cart_list_layout, parent);
		// Binds the parent, not the inflated layout, so getRoot later returns the caller's parent.
		return bind(parent);
	}

	@NonNull
	public static StoCartListLayoutBinding bind(@NonNull View rootView) {
		// The id of the last lookup is kept so a missing view can be reported by name.
		int id;
		missingId:
		{
			id = R.id.cart_list_container;
			LinearLayout cartListContainer = rootView.findViewById(id);
			if (cartListContainer == null) {
				break missingId;
			}

			return new StoCartListLayoutBinding(rootView, cartListContainer);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
