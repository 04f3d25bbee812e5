/*
 * Shows the terms-of-service text and, when it is confirmed, pushes the register form onto the
 * register activity. The form is pushed only once an ECID is held. onCreate starts
 * GetAccountEcidTask if the stored ECID is empty. The task reports through mHandler with
 * MSG_GET_ECID, which onHandleMessage handles. A confirm that arrives before the ECID sets
 * mIsNeedPushRegisterFragment, and onHandleMessage performs that deferred push.
 * mIsFragmentHasBeenPushed keeps the button and the message handler from pushing twice, and
 * onCreateView resets both flags.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.ECAccountEcid;
import com.yahoo.mobile.client.android.ecauction.tasks.GetAccountEcidTask;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECFileUtils;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

public class ECRegisterTOSFragment extends ECBaseFragment {

    private static final String ARG_STATUS = "arg_status";
    /**
     * The `what` code the task posts to mHandler, matched in onHandleMessage.
     */
    private static final int MSG_GET_ECID = 1;

    private GetAccountEcidTask mGetEcidTask;

    private LayoutInflater mInflater;
    private Button mRegisterBtn;
    private ECAccountEcid mEcid;
    private int setStatus;

    // To avoid click new fragment twice.
    private boolean mIsNeedPushRegisterFragment = false;
    private boolean mIsFragmentHasBeenPushed = false;

    public static ECRegisterTOSFragment newInstance(int status) {
        final ECRegisterTOSFragment fragment = new ECRegisterTOSFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the arguments bundle supplied by newInstance.
        setStatus = getArguments().getInt(ARG_STATUS);
        mEcid = new ECAccountEcid(ECAccountUtils.getEcid());
        // A fetch starts only when the ECID value is empty and no task is still running. A task in
        // FINISHED state may be replaced.
        if ((mEcid == null || TextUtils.isEmpty(mEcid.getEcid()))
                && (mGetEcidTask == null || mGetEcidTask.getStatus() == AsyncTask.Status.FINISHED)) {
            mGetEcidTask = new GetAccountEcidTask(mHandler, MSG_GET_ECID);
            mGetEcidTask.executeParallel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;

        View view = mInflater.inflate(R.layout.fragment_register_tos, container, false);
        final AucRegisterActivity activity = (AucRegisterActivity) getActivity();

        // The terms text is loaded from the app's assets/tos.txt file at each view creation.
        String tos = ECFileUtils.INSTANCE.readStringFromAssetFolder(ECAuctionApplication.getInstance().getAssets(), "tos.txt");

        TextView termControl = ViewUtils.findViewById(view, R.id.tos);
        termControl.setText(tos);

        mRegisterBtn = ViewUtils.findViewById(view, R.id.btn_register);
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are dropped before any other check.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                if (!isFragmentValid()) {
                    return;
                }
                FlurryTracker.logEvent("agreement_confirm_click");
                // With no ECID yet, the confirm is recorded and a fetch is started unless one is
                // in flight. The push then happens in onHandleMessage once the ECID arrives.
                if (mEcid == null || mEcid.getEcid() == null) {
                    mIsNeedPushRegisterFragment = true;
                    // retry get ECID.
                    if (mGetEcidTask == null || mGetEcidTask.getStatus() == AsyncTask.Status.FINISHED) {
                        mGetEcidTask = new GetAccountEcidTask(mHandler, MSG_GET_ECID);
                        mGetEcidTask.executeParallel();
                    }
                    return;
                }

                mIsNeedPushRegisterFragment = false;
                // Guards against a second push from repeated taps. resetFlag clears it when the
                // view is rebuilt.
                if (!mIsFragmentHasBeenPushed) {
                    mIsFragmentHasBeenPushed = true;
                    AucRegisterFragment fragment = newRegisterFragment();
                    activity.pushChildFragment(fragment);
                }
            }
        });

        // Each new view starts with both flags cleared. After the view is recreated, a confirm can
        // therefore push the form again.
        resetFlag();

        return view;
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Results arriving after the fragment is no longer valid are dropped, including a pending
        // deferred push.
        if (!isFragmentValid()) {
            return;
        }
        switch (msg.what) {
            case MSG_GET_ECID:
                // A missing or non-ECID result, or an ECID with an empty value, goes to the common
                // error handler. The register form is pushed only if a confirm was waiting and
                // nothing has been pushed yet.
                if (msg.obj != null && msg.obj instanceof ECAccountEcid) {
                    mEcid = (ECAccountEcid) msg.obj;
                    if (!TextUtils.isEmpty(mEcid.getEcid())) {
                        if (mIsNeedPushRegisterFragment && !mIsFragmentHasBeenPushed) {
                            mIsFragmentHasBeenPushed = true;
                            mIsNeedPushRegisterFragment = false;
                            // start register fragment.
                            AucRegisterFragment fragment = newRegisterFragment();
                            ((AucRegisterActivity) getActivity()).pushChildFragment(fragment);
                        }
                    } else {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                    }
                } else {
                    ErrorHandleUtils.errorHandlingWithCommonError();
                }
                // Dropping the finished task lets the next confirm or onCreate start a new fetch.
                mGetEcidTask = null;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still running when the fragment is destroyed is cancelled, with interruption
        // allowed.
        if (mGetEcidTask != null) {
            mGetEcidTask.cancel(true);
            mGetEcidTask = null;
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * The register form of the current version, for the register type the activity was opened
     * with; it reads the ECID itself.
     */
    private AucRegisterFragment newRegisterFragment() {
        // A null activity or an extra that is not a RegisterType both give the form a null type.
        Object type = getActivity() == null ? null
                : getActivity().getIntent().getSerializableExtra(AucRegisterActivity.INTENT_REGISTER_TYPE);
        return AucRegisterFragment.Companion.newInstance(
                type instanceof AucRegisterActivity.RegisterType ? (AucRegisterActivity.RegisterType) type : null);
    }

    /**
     * Clears both push flags.
     */
    private void resetFlag() {
        mIsNeedPushRegisterFragment = false;
        mIsFragmentHasBeenPushed = false;
    }

    @Override
    protected void logScreen() {
        // Logs the page view under the terms-of-service page constant.
        FlurryTracker.logPageView(FlurryTracker.PAGE_REGISTER_TOS, "agreement_view_classic");
    }
}
