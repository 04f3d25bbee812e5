/*
 * Shows a modal confirmation after a listing is posted, with an HTML declaration whose links can
 * be tapped and two buttons that lead to the new product page or the current account's booth.
 * newInstance packs the listing id and a has-video flag into the arguments, and onCreate reads
 * back only the id into mListingId. Button clicks are subscribed in onCreateView into
 * compositeDisposable, which onDestroyView clears, so subscriptions last only as long as the view.
 * Each click handler dismisses the dialog first, then pushes a child fragment through the
 * activity's navigation controller when one is found.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;

public class ECPostSuccessfulResultFragment extends ECModalDialogFragment {
    private static final String ARG_HAS_VIDEO = "ARG_HAS_VIDEO";
    private static final String ARG_LISTING_ID = "ARG_LISTING_ID";

    private String mListingId;

    public static ECPostSuccessfulResultFragment newInstance(String listingId, PostDataModel model) {
        ECPostSuccessfulResultFragment fragment = new ECPostSuccessfulResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LISTING_ID, listingId);
        // True only when a model is given and its video path is non-empty, so a null model gives
        // false; this class never reads the flag back.
        args.putBoolean(ARG_HAS_VIDEO, model != null && !TextUtils.isEmpty(model.getVideoPath()));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Dialog.getWindow can return null, so the background and animation setup are skipped
        // then; the transparent background leaves only the inflated layout visible.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            attributes.windowAnimations = R.style.Animation_ECAuction_Window_ModelDialogFragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments mListingId stays null, and openProductPage then only dismisses the
        // dialog.
        if (args != null) {
            mListingId = args.getString(ARG_LISTING_ID);
        }

        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate rather than later.
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_DeviceDefault_Light_DialogWhenLarge);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.auc_fragment_post_successful_result, container, false);
        TextView tvMainPostBillDeclaration = (TextView) rootView.findViewById(R.id.tv_mainpost_bill_declaration);

        String billDeclaration = getString(R.string.auc_mainpost_bill_declaration);

        // Flag 0 is HtmlCompat's legacy parsing mode; LinkMovementMethod is what makes the
        // resulting link spans respond to taps.
        tvMainPostBillDeclaration.setText(HtmlCompat.fromHtml(billDeclaration, 0));
        tvMainPostBillDeclaration.setMovementMethod(LinkMovementMethod.getInstance());

        // Each button's click stream is added to compositeDisposable so onDestroyView can release
        // it.
        compositeDisposable.add(FastClickUtils.fastClicks(rootView.findViewById(R.id.btn_check_product_page)).subscribe(this::openProductPage));
        compositeDisposable.add(FastClickUtils.fastClicks(rootView.findViewById(R.id.btn_my_booth)).subscribe(this::openMyBooth));

        getDialog().setOnKeyListener(this::handleBackKey);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing before super stops click handling while the views still exist; clear, unlike
        // dispose, keeps the container usable if the view is created again.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    private void openProductPage(Object o) throws Exception {
        // Dismissing first closes the dialog even when the navigation below is skipped.
        dismiss();

        FragmentActivity activity = getActivity();
        // With no activity or no listing id there is no page to open.
        if (activity == null || TextUtils.isEmpty(mListingId)) {
            return;
        }

        NavigationController controller = NavigationControllerKt.findNavigationController(activity);
        if (controller != null) {
            NavigationControllerCompat.pushChildFragment(controller, ProductItemContainerFragment.newInstance(mListingId));
        }
    }

    private void openMyBooth(Object o) throws Exception {
        dismiss();

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        NavigationController controller = NavigationControllerKt.findNavigationController(activity);
        if (controller != null) {
            // The booth comes from the signed-in account's ecid, not from mListingId.
            NavigationControllerCompat.pushChildFragment(controller, MyAuctionBoothFragment.newInstance(ECAccountManager.Companion.getInstance().getEcid()));
        }
    }

    // Dismisses the dialog when the back key is released without being canceled.
    private boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the release; the key-down event and other keys return false and
        // fall through to the dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && !event.isCanceled()) {
            dismiss();
            return true;
        }
        return false;
    }
}
