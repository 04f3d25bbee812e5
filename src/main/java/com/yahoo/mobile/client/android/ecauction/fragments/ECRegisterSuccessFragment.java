/*
 * Shows the registration-success screen. Both the OK button and the back key finish the register
 * activity with a true result, and each press is ignored while the fragment is not valid. The flag
 * given to the factory switches the heading to the recertified text when the view is created.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

public class ECRegisterSuccessFragment extends ECBaseFragment {

    private Button mRegisterBtn;
    private boolean mIsRecertified;


    /**
     * Plain success screen, without the recertified heading.
     */
    public static ECRegisterSuccessFragment newInstance() {
        return newInstance(false);
    }

    public static ECRegisterSuccessFragment newInstance(boolean isRecertified) {
        ECRegisterSuccessFragment fragment = new ECRegisterSuccessFragment();
        // The flag is stored on the instance itself, not in an arguments bundle. It is read in
        // onCreateView.
        fragment.mIsRecertified = isRecertified;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_successful, container, false);

        mRegisterBtn = ViewUtils.findViewById(view, R.id.btn_register);
        // Only the recertified case changes the heading. Otherwise the layout's own title text
        // stays.
        if (mIsRecertified) {
            TextView titleTv = ViewUtils.findViewById(view, R.id.tv_title);
            titleTv.setText(getText(R.string.register_successful_certified_title));
        }
        setUpListener();
        return view;
    }

    /**
     * Needs mRegisterBtn, so it runs only after onCreateView has found the button.
     */
    private void setUpListener() {
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A validity check guards the cast of getActivity() to AucRegisterActivity. The
                // click is logged before the activity finishes.
                if (isFragmentValid()) {
                    FlurryTracker.logEvent("registerok_confirm_click");
                    ((AucRegisterActivity) getActivity()).finishActivity(true, null);
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_successful_title);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false when the fragment is not valid leaves the back press to the caller.
        // Returning true after finishing marks the press as handled.
        if (!isFragmentValid()) {
            return false;
        }
        // press back are same as press OK
        ((AucRegisterActivity) getActivity()).finishActivity(true, null);
        return true;
    }

    @Override
    protected void logScreen() {
        // Logs the page view under the register-OK page constant.
        FlurryTracker.logPageView(FlurryTracker.PAGE_REGISTER_OK, "registerok_view_classic");
    }
}
