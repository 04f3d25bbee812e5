/*
 * Lets the seller choose which payment methods a listing accepts, with one row per method. Each
 * row is enabled only when the store setting allows that method's id. onCreateView reads the post
 * data model and starts from its earlier picks, or from cash alone. It then draws the rows with
 * settingLayout and restores the earlier picks with updateHistory. Tapping an enabled row toggles
 * its radio image and adds or removes the row's id. Each later onStart fetches the store setting
 * again; onHandleMessage redraws the rows and passes the new setting to the main post screen. The
 * cash row cannot be toggled: tapping it shows a warning toast, and onResume animates its radio to
 * on.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECAllStoreSetting;
import com.yahoo.mobile.client.android.ecauction.models.ECPaymentPickerItem;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.ecauction.tasks.GetAllStoreSettingTask;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView.PageType;
import com.yahoo.mobile.client.android.ecauction.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ECPaymentFragment extends ECPostDialogFragment {

    public static final String TAG = ECPaymentFragment.class.getSimpleName();
    /**
     * Sent as the message's what by GetAllStoreSettingTask; onHandleMessage matches on it.
     */
    private final static int MSG_FINISHED_GET_SETTING = 1;
    /**
     * Delay in milliseconds, as postDelayed takes it, before onResume marks the cash row as
     * selected.
     */
    private final static int SHOW_SELECT_CASH_POSTDELAY_TIME = 700;
    private PostDataModel mPostDataModel;
    /**
     * Built in onCreateView and stored into mPostDataModel, so every toggle here changes the picks
     * the model carries.
     */
    ECPaymentPickerItem mPaymentPickerItem;

    private RelativeLayout mCreditPayment0;
    private RelativeLayout mCreditPayment1;
    private RelativeLayout mCreditPayment2;
    private RelativeLayout mCreditPayment3;
    private RelativeLayout mCreditPayment4;
    RelativeLayout mCashPayment;
    private RelativeLayout mFamilyPayment;
    private RelativeLayout mSevenPayment;
    private RelativeLayout mPostCOD;
    /**
     * Maps each radio drawable to the other one, so looking up a radio's current drawable gives
     * the drawable to switch to.
     */
    SparseIntArray mImagePair;
    /**
     * The payment ids picked before this screen opened, or only cash when nothing was picked yet;
     * used to build mPaymentPickerItem.
     */
    private HashSet<String> mAvailablePayment;

    private Resources mRes;
    private GetAllStoreSettingTask mGetAllStoreSettingTask;
    /**
     * Stays false only until the first onStart; after that, every onStart fetches the setting
     * again.
     */
    private boolean isNeedRefreshAllStoreSetting = false;
    /**
     * Held only in this field, not in the arguments, so a recreated fragment starts with null here
     * and onStart fetches it.
     */
    private ECAllStoreSetting mSetting;

    /**
     * Sets only the setting. The caller must also supply arguments holding the post data model
     * under KEY_DATA_MODEL, because onCreateView reads them.
     */
    public static ECPaymentFragment newInstance(ECAllStoreSetting setting) {
        final ECPaymentFragment fragment = new ECPaymentFragment();
        fragment.mSetting = setting;
        return fragment;
    }

    @Override
    public void setTitle(TextView titleView) {
        titleView.setText(R.string.ec_payment_paymentMethod_paymentTitle);
    }

    @Override
    public PostDataModel getPostDataModel() {
        // Null until onCreateView runs; after that, this is the model whose picker item was
        // replaced there.
        return mPostDataModel;
    }

    /** The post screen this picker was opened from, when it is still in the same fragment manager. */
    @androidx.annotation.Nullable
    private ECMainPostFragment getMainPostFragment() {
        for (androidx.fragment.app.Fragment fragment : getParentFragmentManager().getFragments()) {
            // Returns the first match, so the lookup order of the fragment manager decides the
            // result if there are several.
            if (fragment instanceof ECMainPostFragment) {
                return (ECMainPostFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRes = getResources();
        // Built here, before any view exists, because the row click listeners read mImagePair.
        initImagePair();
    }

    private void initImagePair() {
        mImagePair = new SparseIntArray();
        mImagePair.put(R.drawable.ec_icon_radio_btn_off, R.drawable.ec_icon_radio_btn_on);
        mImagePair.put(R.drawable.ec_icon_radio_btn_on, R.drawable.ec_icon_radio_btn_off);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View ret = super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.ec_fragment_payment, container, false);
        getContent().addView(root);

        // The picker item is rebuilt from a fresh copy of the earlier picks and stored back into
        // the model, so selections made here travel with getPostDataModel. When nothing was
        // picked, the set starts as just the cash id.
        mPostDataModel = getArguments().getParcelable(KEY_DATA_MODEL);
        if (mPostDataModel.getPaymentPickerItem() == null) {
            mAvailablePayment = new HashSet<String>();
            mAvailablePayment.add(".pctc");
        } else {
            mAvailablePayment = new HashSet<String>(
                    mPostDataModel.getPaymentPickerItem().getAvailablePayment());
        }
        mPaymentPickerItem = new ECPaymentPickerItem(mAvailablePayment);
        mPostDataModel.setPaymentPickerItem(mPaymentPickerItem);

        mCashPayment = (RelativeLayout) root.findViewById(R.id.ec_payment_cash);
        ((ImageView) ViewUtils.findViewById(mCashPayment, R.id.ec_payment_paymenticon))
                .setImageResource(R.drawable.ec_icon_cod);
        ((TextView) ViewUtils.findViewById(mCashPayment, R.id.ec_payment_paymenttext))
                .setText(R.string.ec_payment_paymentMethod_paymentTitle_cash);
        ((TextView) mCashPayment.findViewById(R.id.ec_payment_paymentdescription))
                .setText(R.string.ec_payment_paymentMethod_paymentDes_default);
        // Cash is never toggled by the user; a tap only warns, while onResume shows cash as
        // selected.
        mCashPayment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtils.showToast(getString(R.string.ec_payment_cod_warning));
            }
        });

        mFamilyPayment = (RelativeLayout) ViewUtils.findViewById(root,
                R.id.ec_payment_FamilyPayment);
        mSevenPayment = (RelativeLayout) ViewUtils
                .findViewById(root, R.id.ec_payment_Seven_Eleven_Payment);
        mPostCOD = (RelativeLayout) ViewUtils.findViewById(root, R.id.ec_payment_PostCOD);
        mCreditPayment0 = (RelativeLayout) root.findViewById(R.id.ec_payment_time_0);
        mCreditPayment1 = (RelativeLayout) root.findViewById(R.id.ec_payment_time_1);
        mCreditPayment2 = (RelativeLayout) root.findViewById(R.id.ec_payment_time_2);
        mCreditPayment3 = (RelativeLayout) root.findViewById(R.id.ec_payment_time_3);
        mCreditPayment4 = (RelativeLayout) root.findViewById(R.id.ec_payment_time_4);
        // settingLayout must run before updateHistory, because it resets every drawn radio to off
        // and updateHistory then turns the earlier picks back on.
        settingLayout();
        updateHistory();
        return ret;
    }

    /**
     * Each method row is drawn enabled when its id is in the allowed set. A disabled row instead
     * gets a settings link: the store rows open ECPaymentCVSFragment, while post office and credit
     * open a web page in a browser.
     */
    private void settingLayout() {
        final HashSet<String> paymentSetForm = getAllowablePayment();
        if (paymentSetForm.contains(".pctc_famicvs")) {
            setListItemOfPayment(mFamilyPayment,
                    R.drawable.ec_icon_ibon_pay_normal,
                    R.string.ec_payment_paymentMethod_paymentTitle_convenientStore,
                    ".pctc_famicvs", R.drawable.ec_icon_radio_btn_off, true);
        } else {
            setListItemOfPayment(mFamilyPayment,
                    R.drawable.ec_icon_ibon_pay_disable,
                    R.string.ec_payment_paymentMethod_paymentTitle_convenientStore,
                    ".pctc_famicvs", R.drawable.ec_icon_radio_btn_off, false);
            ViewUtils.findViewById(mFamilyPayment, R.id.ec_payment_setting).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The screen is pushed only when FastClickUtils.isFastClick() is
                            // false, so a quick repeat tap does not stack two copies.
                            if (!FastClickUtils.isFastClick()) {
                                ECPaymentCVSFragment fragment = ECPaymentCVSFragment
                                        .newInstance(PageType.PAYMENT_FAMI);
                                ECFragmentNavigator.push(getActivity(), fragment);
                            }
                        }
                    });
            ((TextView) ViewUtils.findViewById(mFamilyPayment, R.id.ec_payment_setting_text))
                    .setText(R.string.ec_setting);
        }
        if (paymentSetForm.contains(".pctc_711cvs")) {
            setListItemOfPayment(mSevenPayment,
                    R.drawable.ec_icon_seveneleven,
                    R.string.ec_payment_paymentMethod_paymentTitle_711,
                    ".pctc_711cvs", R.drawable.ec_icon_radio_btn_off, true);
        } else {
            setListItemOfPayment(mSevenPayment,
                    R.drawable.ec_icon_seveneleven_disable,
                    R.string.ec_payment_paymentMethod_paymentTitle_711,
                    ".pctc_711cvs", R.drawable.ec_icon_radio_btn_off, false);
            ViewUtils.findViewById(mSevenPayment, R.id.ec_payment_setting).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!FastClickUtils.isFastClick()) {
                                ECPaymentCVSFragment fragment = ECPaymentCVSFragment
                                        .newInstance(PageType.PAYMENT_SEVEN);
                                ECFragmentNavigator.push(getActivity(), fragment);
                            }
                        }
                    });
            ((TextView) ViewUtils.findViewById(mSevenPayment, R.id.ec_payment_setting_text))
                    .setText(R.string.ec_setting);
        }
        if (paymentSetForm.contains(".pctc_postOffice")) {
            setListItemOfPayment(mPostCOD,
                    R.drawable.ec_icon_delivery,
                    R.string.ec_payment_paymentMethod_paymentTitle_postCOD,
                    ".pctc_postOffice", R.drawable.ec_icon_radio_btn_off, true);
        } else {
            setListItemOfPayment(mPostCOD,
                    R.drawable.ec_icon_delivery_disable,
                    R.string.ec_payment_paymentMethod_paymentTitle_postCOD,
                    ".pctc_postOffice", R.drawable.ec_icon_radio_btn_off, false);
            ViewUtils.findViewById(mPostCOD, R.id.ec_payment_setting).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The browser opens only when the tap is not a fast repeat and
                            // PreferenceUtils.isEnableMonkey() is false.
                            if (!FastClickUtils.isFastClick() && !PreferenceUtils.isEnableMonkey()) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(
                                        "https://billing.example/c2c/auc/post_office_cod_setting"));
                                startActivity(i);
                            }
                        }
                    });
        }
        // The four installment rows are drawn only when plain credit is allowed, and each one is
        // enabled by its own id. For example, an allowed set of {.pctc_cc, .pctc_cc_6} enables
        // rows 0 and 2 and disables rows 1, 3 and 4.
        if (paymentSetForm.contains(".pctc_cc")) {
            setListItemOfPayment(mCreditPayment0,
                    R.drawable.ec_icon_creditcard,
                    R.string.ec_payment_paymentMethod_paymentTitle_credit,
                    ".pctc_cc", R.drawable.ec_icon_radio_btn_off, true);
            setListItemOfPayment(mCreditPayment1,
                    R.drawable.ec_icon_creditcard,
                    R.string.ec_payment_paymentMethod_paymentTitle_creditSelection_3,
                    ".pctc_cc_3", R.drawable.ec_icon_radio_btn_off,
                    paymentSetForm.contains(".pctc_cc_3"));
            setListItemOfPayment(mCreditPayment2,
                    R.drawable.ec_icon_creditcard,
                    R.string.ec_payment_paymentMethod_paymentTitle_creditSelection_6,
                    ".pctc_cc_6", R.drawable.ec_icon_radio_btn_off,
                    paymentSetForm.contains(".pctc_cc_6"));
            setListItemOfPayment(mCreditPayment3,
                    R.drawable.ec_icon_creditcard,
                    R.string.ec_payment_paymentMethod_paymentTitle_creditSelection_12,
                    ".pctc_cc_12", R.drawable.ec_icon_radio_btn_off,
                    paymentSetForm.contains(".pctc_cc_12"));
            setListItemOfPayment(mCreditPayment4,
                    R.drawable.ec_icon_creditcard,
                    R.string.ec_payment_paymentMethod_paymentTitle_creditSelection_24,
                    ".pctc_cc_24", R.drawable.ec_icon_radio_btn_off,
                    paymentSetForm.contains(".pctc_cc_24"));
        } else {
            // When credit is not allowed, only row 0 is drawn, in its disabled state; rows 1 to 4
            // are not touched here.
            setListItemOfPayment(mCreditPayment0,
                    R.drawable.ec_icon_creditcard,
                    R.string.ec_payment_paymentMethod_paymentTitle_credit,
                    ".pctc_cc", R.drawable.ec_icon_radio_btn_off, false);
            ViewUtils.findViewById(mCreditPayment0, R.id.ec_payment_setting).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!FastClickUtils.isFastClick() && !PreferenceUtils.isEnableMonkey()) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(
                                        "https://auction.example/help/c2c/seller/ccard.html"));
                                startActivity(i);
                            }
                        }
                    });
        }
    }

    /**
     * Collects the ids of allowed payment types from mSetting and skips entries whose item, type
     * or id is null. An empty payment list gives an empty set, and every row is then drawn
     * disabled. A null mSetting, as in a recreated fragment before the refresh arrives, also
     * gives an empty set.
     */
    private HashSet<String> getAllowablePayment() {
        HashSet<String> ret = new HashSet<String>();
        if (mSetting == null) {
            return ret;
        }
        for (int i = 0; i < mSetting.getPayment().size(); i++) {
            if (mSetting.getPayment().get(i) != null
                    && mSetting.getPayment().get(i).isAllowed()
                    && mSetting.getPayment().get(i).getType() != null
                    && mSetting.getPayment().get(i).getType().getId() != null) {
                ret.add(mSetting.getPayment().get(i).getType().getId());
            }
        }
        return ret;
    }

    /**
     * The row's tag holds the payment id, and changeImageListener reads it to know which id to add
     * or remove. The radio's tag holds its current drawable id, since an ImageView cannot report
     * which resource it shows. Every call resets an enabled radio to the given image, so calling
     * this again clears an on-state until updateHistory reapplies it.
     */
    private void setListItemOfPayment(View parent, int icon, int titleText, String id,
            int imageButton, boolean enable) {
        parent.setTag(id);
        parent.setVisibility(View.VISIBLE);
        ImageView icon_iv = ViewUtils.findViewById(parent, R.id.ec_payment_paymenticon);
        icon_iv.setImageResource(icon);
        icon_iv.setTag(Integer.valueOf(icon));
        ((TextView) ViewUtils.findViewById(parent, R.id.ec_payment_paymenttext))
                .setText(titleText);
        if (enable) {
            // Only enabled rows get the toggle listener. Disabled rows hide the radio and show the
            // settings link with grey text instead.
            parent.setOnClickListener(new changeImageListener());
            final ImageView img = ViewUtils.findViewById(parent,
                    R.id.ec_payment_radio_btn);
            img.setImageResource(imageButton);
            img.setTag(Integer.valueOf(imageButton));
            ViewUtils.findViewById(parent, R.id.ec_payment_radio_btn).setVisibility(View.VISIBLE);
            ViewUtils.findViewById(parent, R.id.ec_payment_setting).setVisibility(View.GONE);
            ((TextView) ViewUtils.findViewById(parent, R.id.ec_payment_paymenttext))
                    .setTextColor(mRes.getColor(R.color.ec_black_content_otherspage));
        } else {
            ViewUtils.findViewById(parent, R.id.ec_payment_radio_btn).setVisibility(View.GONE);
            ViewUtils.findViewById(parent, R.id.ec_payment_setting).setVisibility(View.VISIBLE);
            ((TextView) ViewUtils.findViewById(parent, R.id.ec_payment_paymenttext))
                    .setTextColor(mRes.getColor(R.color.ec_grey_unvailable));
        }

    }

    /**
     * Only rows enabled in setListItemOfPayment get this listener, so the radio tag it reads has
     * always been set there first.
     */
    class changeImageListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // toggle the radio button and add or remove the payment accordingly
            final ImageView img = (ImageView) view.findViewById(R.id.ec_payment_radio_btn);
            // Works by tag lookup: a tag of radio_btn_off maps to radio_btn_on, so the image turns
            // on and the row's id is added; the next tap maps on back to off and removes the id.
            // The tag is updated together with the image so the two stay in step.
            if (mImagePair.indexOfKey(((Integer) img.getTag()).intValue()) >= 0) {
                final int newImage = mImagePair.get(((Integer) img.getTag()).intValue());
                img.setImageResource(newImage);
                img.setTag(newImage);
                if (newImage == R.drawable.ec_icon_radio_btn_on) {
                    mPaymentPickerItem.addPayment((String) view.getTag());
                } else {
                    mPaymentPickerItem.getAvailablePayment().remove((String) view.getTag());
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start uses the setting passed to newInstance and only arms the flag, unless
        // the fragment was recreated without a setting, which fetches it at once. Later starts,
        // such as returning from the store or browser setting screens opened below, fetch the
        // setting again. Any task still running is cancelled first so only one result arrives.
        if (isNeedRefreshAllStoreSetting || mSetting == null) {
            // The flag is set before fetching, so a fetch started because mSetting was null still
            // leads to a fetch on every later start.
            isNeedRefreshAllStoreSetting = true;
            if (mGetAllStoreSettingTask != null) {
                mGetAllStoreSettingTask.cancel(true);
            }
            // The result comes back as MSG_FINISHED_GET_SETTING through handler, and
            // onHandleMessage applies it.
            mGetAllStoreSettingTask = new GetAllStoreSettingTask(handler,
                    MSG_FINISHED_GET_SETTING, null, false);
            mGetAllStoreSettingTask.executeParallel();
        } else {
            isNeedRefreshAllStoreSetting = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Show the cash option as selected with a scale animation
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The runnable can fire after the fragment has been detached, removed or left
                // without an activity, so these checks stop it from touching views that may no
                // longer be shown.
                if (!isDetached() && !isRemoving() && getActivity() != null && mCashPayment != null) {
                    final ImageView img = ViewUtils.findViewById(mCashPayment,
                            R.id.ec_payment_radio_btn);
                    img.setImageResource(R.drawable.ec_icon_radio_btn_on);
                    ECAnimationUtils.INSTANCE.getScaleAnimatorSet(
                            ViewUtils.findViewById(mCashPayment, R.id.ec_payment_radio_btn),
                            null).start();
                }
            }
        }, SHOW_SELECT_CASH_POSTDELAY_TIME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and clearing the task here keeps a late result from reaching a destroyed
        // fragment.
        if (null != mGetAllStoreSettingTask) {
            mGetAllStoreSettingTask.cancel(true);
            mGetAllStoreSettingTask = null;
        }
    }

    /**
     * Turns on the radio of each earlier pick that has a row here, and drops ids with no row from
     * the picker's set. Cash is kept but left alone, because onResume sets its radio. For example,
     * picks of {.pctc, .pctc_cc_3, .x} turn on row 1, keep .pctc and remove .x.
     */
    private void updateHistory() {
        final HashMap<String, RelativeLayout> map = new HashMap<String, RelativeLayout>();
        map.put(".pctc", mCashPayment);
        map.put(".pctc_711cvs", mSevenPayment);
        map.put(".pctc_famicvs", mFamilyPayment);
        map.put(".pctc_postOffice", mPostCOD);
        map.put(".pctc_cc", mCreditPayment0);
        map.put(".pctc_cc_3", mCreditPayment1);
        map.put(".pctc_cc_6", mCreditPayment2);
        map.put(".pctc_cc_12", mCreditPayment3);
        map.put(".pctc_cc_24", mCreditPayment4);
        final Set<String> set = mPaymentPickerItem.getAvailablePayment();
        final Set<String> invalidData = new HashSet<String>();
        for (String s : set) {
            if (map.get(s) != null) {
                // The radio is turned on even when the row was drawn disabled; its radio is hidden
                // then, but the id stays among the picks.
                if (!s.equals(".pctc")) {
                    ((ImageView) map.get(s).findViewById(R.id.ec_payment_radio_btn))
                            .setImageResource(R.drawable.ec_icon_radio_btn_on);
                    ((ImageView) map.get(s).findViewById(R.id.ec_payment_radio_btn))
                            .setTag(Integer.valueOf(R.drawable.ec_icon_radio_btn_on));
                }
            } else {
                // Unknown ids are gathered first and removed after the loop, so the set being
                // iterated is not changed during iteration.
                invalidData.add(s);
            }
        }
        for (String s : invalidData) {
            mPaymentPickerItem.getAvailablePayment().remove(s);
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Drops results that arrive after the fragment is detached, removed or no longer valid, so
        // the rows are never redrawn for a screen that is gone.
        if (isDetached() || isRemoving() || !isFragmentValid()) {
            return;
        }
        switch (msg.what) {
            case MSG_FINISHED_GET_SETTING: {
                ECAllStoreSetting setting = null;
                // Only an ECAllStoreSetting result is applied. Any other result leaves the current
                // setting and rows unchanged, but the task reference is still cleared below.
                if (msg.obj != null && msg.obj instanceof ECAllStoreSetting
                        && (setting = (ECAllStoreSetting) msg.obj) != null) {
                    mSetting = setting;
                    // Redraws the rows and then reapplies the picks, in the same order as in
                    // onCreateView and for the same reason.
                    settingLayout();
                    updateHistory();
                    ECMainPostFragment mainPostFragment = getMainPostFragment();
                    if (mainPostFragment != null) {
                        // Hands the new setting to the main post screen, if one is found, so it
                        // holds the same setting this picker used.
                        mainPostFragment.setAllStoreSetting(mSetting);
                    }
                }
                // Cleared on every outcome, so the next onStart starts a new task and finds
                // nothing of this one to cancel.
                mGetAllStoreSettingTask = null;
                break;
            }
        }
    }

}
