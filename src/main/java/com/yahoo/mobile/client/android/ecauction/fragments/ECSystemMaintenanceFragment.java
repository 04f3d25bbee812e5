/*
 * Shows a full-screen system maintenance notice. The factory copies the title and description from
 * an ECSystemMaintenance into plain fields, which keep their empty defaults when the model is null
 * or the no-argument factory is used. onCreate hides the search menu, action bar and tabs and
 * turns off the activity's drawer. The view steps then put the title into the layout's text view
 * and the description into the base class's no-result view with a work-in-progress icon.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECSystemMaintenance;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

public class ECSystemMaintenanceFragment extends ECBaseFragment {
	
	/**
	 * Empty defaults mean a null model or the no-argument factory gives blank text, not null, to
	 * the title view and no-result view.
	 */
	private String mTitle = "";
	private long mStartTime = 0;
	private long mEndTime = 0;
	private String mDesc = "";
	
	// factory method
	public static ECSystemMaintenanceFragment newInstance(ECSystemMaintenance systemMaintenance) {
		ECSystemMaintenanceFragment fragment = new ECSystemMaintenanceFragment();
		// A null model leaves every field at its default.
		if (systemMaintenance != null) {
			fragment.mTitle = systemMaintenance.getTitle();
			fragment.mStartTime = systemMaintenance.getStartTime();
			fragment.mEndTime = systemMaintenance.getEndTime();
			fragment.mDesc = systemMaintenance.getDesc();
		}
		return fragment;
	}
	
	public static ECSystemMaintenanceFragment newInstance() {
		return new ECSystemMaintenanceFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setEnableSearchMenu(false);
		showActionBar(false);
		setShowTab(false);
		((ECAuctionActivity) getActivity()).setDrawerEnabled(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_system_maintenance, container, false);
		TextView tvTitle = ViewUtils.findViewById(view, R.id.tv_system_maintenance_title);
		tvTitle.setText(mTitle);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// onViewCreated runs after onCreateView, so the inflated layout is already in place when
		// the base class shows the description.
		showNoResultView(true, mDesc, R.drawable.icon_workinprogress);
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

}
