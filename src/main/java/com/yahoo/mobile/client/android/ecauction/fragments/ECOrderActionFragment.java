/*
 * Lets a seller ship one order: it lists the order's undelivered items, lets the seller choose
 * which to ship, and posts a shipment request when the confirm button is tapped. onCreate reads
 * the order from the arguments, picks a ship action and list row type from the order kind, and
 * marks every undelivered item to ship. onViewCreated builds a header and a footer around the
 * list: a carrier spinner and a shipping description editor for normal orders, plus an optional
 * shipping info card and fixed footer text. onClick reads the shared selection state (marked
 * items, mCarrierId, mShippingComment) to build the request. The result is handled on the main
 * thread only once the window regains focus, and success advances the parent dialog.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;

import com.yahoo.mobile.client.android.ecauction.adapters.AucOrderListingListAdapter;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.AucCarrier;
import com.yahoo.mobile.client.android.ecauction.models.AucExecuteShipmentRequest;
import com.yahoo.mobile.client.android.ecauction.models.AucExecuteShipmentResult;
import com.yahoo.mobile.client.android.ecauction.models.AucOrder;
import com.yahoo.mobile.client.android.ecauction.models.ECShippingDescription;
import com.yahoo.mobile.client.android.ecauction.models.ECUserPreference;
import com.yahoo.mobile.client.android.ecauction.models.repositories.UserPreferencesRepository;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.manager.OrderActionFragmentShippingInfoCard;
import com.yahoo.mobile.client.android.ecauction.ui.manager.OrderDetailLayoutFactory;
import com.yahoo.mobile.client.android.ecauction.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.viewmodel.PostActionFragmentViewModel;
import com.yahoo.mobile.client.android.ecauction.viewmodel.PostActionFragmentViewModelFactory;
import com.yahoo.mobile.client.android.ecauction.worker.OrderToShipType;
import com.yahoo.mobile.client.android.ecauction.worker.ShipOrderAction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.rx2.RxConvertKt;
import kotlinx.coroutines.rx2.RxSingleKt;

/**
 * Acts as the click listener for the confirm button and as the selection listener for both
 * spinners; onItemSelected tells the two spinners apart by view id.
 */
public class ECOrderActionFragment extends ECBaseFragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    public static final String TAG = ECOrderActionFragment.class.getSimpleName();
    private static final String ARGUMENT_ORDER = "order";
    /**
     * Caps the description text through a LengthFilter and is the starting value of the countdown
     * shown beside it, so 37 typed characters show 163.
     */
    private static final int MAX_SHIPPING_DESC = 200;
    /**
     * Compared with the size of mUserPreferenceValue, which also holds the prompt entry. Checking
     * the save box is therefore refused at 11 entries (the prompt plus 10 saved descriptions) or
     * more, and allowed at 10.
     */
    private static final int MAX_SHIPPING_DESC_RECORD = 10;
    /**
     * Delay in milliseconds before the listing checkboxes animate after onResume.
     */
    private static final int LISTING_CHECKBOX_DELAY = 600;
    /**
     * In dp; converted to pixels and added on every side of the save checkbox's touch area.
     */
    private static final int DEFAULT_ENLARGE_SIZE = 30;

    private AucOrder mOrder;

    /**
     * Chosen in onCreate from the order kind. It supplies the footer texts and decides, through
     * its type, whether the carrier spinner and description editor are built.
     */
    private ShipOrderAction mShipOrderAction;

    private AucOrderListingListAdapter.ListItemViewType mListItemViewType;

    private AucOrderListingListAdapter mAdapter;
    /**
     * Undelivered items of the order, all marked to ship in onCreate. The adapter shows this same
     * list object, and onClick reads each item's mark flag from it.
     */
    private ArrayList<AucOrder.Item> mShippingOrderListings = new ArrayList<>();

    private LayoutInflater mInflater;
    private LinearLayout mHeaderView;
    private LinearLayout mFooterView;
    private ListView mListView;
    private Button mConfirmBtn;
    private ProgressDialog mProgressDialog;

    private Spinner mCarriersSpinner;
    /**
     * Spinner labels. Index 0 is the prompt added in onCreate, so spinner position p maps to
     * mCarriersData.get(p - 1).
     */
    private List<String> mCarriersAdapterData = new ArrayList<>();
    private List<AucCarrier> mCarriersData = new ArrayList<>();
    private ArrayAdapter mCarriersSpinnerAdapter;
    /**
     * The selected carrier, or null while the prompt is selected. It is sent as the carrier of a
     * normal shipment.
     */
    private AucCarrier mCarrierId = null;

    private CheckBox mShipDescCheckBox;
    private ECUserPreference mUserPreference;
    private EditText mEtUserPreference;
    private TextView mTvWordCounter;
    /**
     * Kept equal to the description text by the text watcher, and read by onClick.
     */
    private String mShippingComment = "";
    private ArrayAdapter mUserPreferenceValueAdapter;

    private String mEcid = "";

    /**
     * Backing list of the description spinner: the prompt at index 0, then the saved descriptions
     * in the order received.
     */
    private List<String> mUserPreferenceValue = new ArrayList<>();

    private PostActionFragmentViewModel mViewModel;

    /**
     * The single pending listener that defers handling of a shipment result. It is replaced by
     * newer results and removed in onDestroyView.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener mFocusChangeListener;
    // The shipping info card emits its events into this flow (one buffered event, the oldest
    // dropped).
    private MutableSharedFlow<Pair<String, ?>> mEventFlow = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);

    /**
     * Appends each carrier after the prompt, so labels and carriers stay one position apart. The
     * spinner is enabled and its listener set only here, which needs the spinner and adapter that
     * genHeader created.
     */
    private void onCarriersFetched(@NonNull List<AucCarrier> carriers) throws Exception {
        for (AucCarrier detail : carriers) {
            mCarriersData.add(detail);
            mCarriersAdapterData.add(getString(detail.getTextResId()));
        }
        mCarriersSpinnerAdapter.notifyDataSetChanged();
        mCarriersSpinner.setEnabled(true);
        mCarriersSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Receives either the result list or the throwable from the shipment call, already on the main
     * thread.
     */
    private BiConsumer<List<AucExecuteShipmentResult>, Throwable> postOrderActionBiConsumer =
            (result, throwable) -> onOrderActionPosted(result, throwable);

    /** The shipment succeeded when every result of the request did. */
    private static boolean isPostSuccess(@NonNull List<AucExecuteShipmentResult> results) {
        // An empty result list counts as success, because the loop finds no failure.
        for (AucExecuteShipmentResult result : results) {
            if (!result.isSuccessful()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Restores the confirm button and hides the progress dialog at once, but defers the error
     * message or page advance until this window reports focus again. Hiding the dialog is what
     * normally returns focus to it.
     */
    private void onOrderActionPosted(List<AucExecuteShipmentResult> result, Throwable throwable)
            throws Exception {
        mConfirmBtn.setEnabled(true);
        View rootView = getView();

        // Drops any earlier pending listener, so only the latest result is acted on.
        if (rootView != null) {
            if (mFocusChangeListener != null) {
                rootView.getViewTreeObserver().removeOnWindowFocusChangeListener(mFocusChangeListener);
                mFocusChangeListener = null;
            }
            mFocusChangeListener =
                    new ViewTreeObserver.OnWindowFocusChangeListener() {
                        @Override
                        public void onWindowFocusChanged(boolean hasFocus) {
                            // Removes itself on its first call. If that first call reports a loss
                            // of focus, the result is not acted on.
                            rootView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                            if (hasFocus) {
                                if (throwable != null) {
                                    ErrorHandleUtils.errorHandlingWithCommonError();
                                    return;
                                }
                                // Advances the parent dialog only when every result succeeded and
                                // the parent is the order action dialog; a partial failure shows
                                // the common error.
                                if (isPostSuccess(result)
                                        && getParentFragment() != null
                                        && getParentFragment() instanceof AucOrderActionMainDialogFragment) {
                                    ((AucOrderActionMainDialogFragment) getParentFragment()).advancePage();
                                } else {
                                    ErrorHandleUtils.errorHandlingWithCommonError();
                                }
                            }
                            // The field normally still points to this listener; clearing it keeps
                            // onDestroyView and the next result from touching a spent listener.
                            rootView.getViewTreeObserver().removeOnWindowFocusChangeListener(mFocusChangeListener);
                            mFocusChangeListener = null;
                        }
                    };
            rootView.getViewTreeObserver().addOnWindowFocusChangeListener(mFocusChangeListener);
        }
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

    /**
     * Called when the save box changes. Once the list is full, checking it shows a toast and
     * unchecks the box again; the unchecking call re-enters with isChecked false and does nothing.
     */
    private void onShipDescCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mUserPreferenceValue.size() > MAX_SHIPPING_DESC_RECORD && isChecked) {
            ToastUtils.showToast(R.string.auc_order_action_over_saved_shipping_description);
            mShipDescCheckBox.setChecked(false);
        }
    }

    /**
     * Adds the explanatory block last in the footer. Its title and detail come from the ship
     * action's string resources, decoded from HTML.
     */
    private void genFooter() {
        LinearLayout footerView =
                (LinearLayout)
                        mInflater.inflate(R.layout.auc_listitem_order_action_footer, mListView, false);
        TextView footerTitle = (TextView) footerView.findViewById(R.id.tv_order_action_footer_title);
        TextView footerDetail =
                (TextView) footerView.findViewById(R.id.tv_order_action_footer_detail);
        footerTitle.setText(
                StringUtils.decodeHtmlText(getString(mShipOrderAction.getFooterTitleTextRes())));
        footerDetail.setText(
                StringUtils.decodeHtmlText(getString(mShipOrderAction.getFooterDetailTextRes())));
        mFooterView.addView(footerView);
    }

    /**
     * Normal orders get the carrier spinner, disabled until the carriers arrive. Every other order
     * kind gets only the cash-on-delivery title.
     */
    private void genHeader() {
        LinearLayout headerView =
                (LinearLayout)
                        mInflater.inflate(R.layout.auc_listitem_order_action_header, mListView, false);
        if (headerView == null) {
            return;
        }
        TextView titleText =
                (TextView) headerView.findViewById(R.id.tv_order_action_listing_header);

        if (mShipOrderAction.getOrderToShipType() == OrderToShipType.NORMAL) {
            titleText.setText(getString(R.string.auc_order_action_select_listing));
            mCarriersSpinner = (Spinner) headerView.findViewById(R.id.spinner_order_action_carrier);
            // The adapter is backed by mCarriersAdapterData itself, so appending to that list and
            // calling notifyDataSetChanged updates the spinner.
            mCarriersSpinnerAdapter =
                    new ArrayAdapter<String>(
                            requireActivity(),
                            R.layout.auc_order_action_spinner,
                            R.id.tv_spinner_value,
                            mCarriersAdapterData);
            mCarriersSpinnerAdapter.setDropDownViewResource(
                    R.layout.auc_order_action_spinner_dropdown);
            mCarriersSpinner.setAdapter(mCarriersSpinnerAdapter);
            mCarriersSpinner.setEnabled(false);
            mCarriersSpinner.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(getString(R.string.auc_order_action_select_listing_cod));
        }
        mHeaderView.addView(headerView);
    }

    /**
     * Built only for normal orders. It wires the saved-description spinner, the length-limited
     * editor with its counter, and the save checkbox, then appends the block to the footer.
     */
    private void genShippingDescription() {
        LinearLayout footerView =
                (LinearLayout)
                        mInflater.inflate(
                                R.layout.auc_listitem_order_action_shipping_description, mListView, false);
        if (footerView == null) {
            return;
        }

        Spinner userPreferenceSpinner =
                (Spinner) footerView.findViewById(R.id.spinner_order_action_user_preference);

        mEtUserPreference =
                (EditText) footerView.findViewById(R.id.et_order_action_user_preference);
        mTvWordCounter = (TextView) footerView.findViewById(R.id.tv_order_action_word_counter);

        mShipDescCheckBox =
                (CheckBox) footerView.findViewById(R.id.cb_order_action_save_user_preference);
        // The prompt goes in first, so saved descriptions added later in onUserPreferenceFetched
        // start at index 1.
        mUserPreferenceValue.add(
                getResources().getString(R.string.auc_order_action_select_shipping_description));
        mTvWordCounter.setText(Integer.toString(MAX_SHIPPING_DESC));
        mUserPreferenceValueAdapter =
                new ArrayAdapter<String>(
                        getActivity(),
                        R.layout.auc_order_action_spinner,
                        R.id.tv_spinner_value,
                        mUserPreferenceValue);
        mUserPreferenceValueAdapter.setDropDownViewResource(
                R.layout.auc_order_action_spinner_dropdown);
        userPreferenceSpinner.setAdapter(mUserPreferenceValueAdapter);
        // Shares the fragment's listener with the carrier spinner; onItemSelected separates them
        // by id.
        userPreferenceSpinner.setOnItemSelectedListener(this);

        mEtUserPreference.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_SHIPPING_DESC)});
        mEtUserPreference.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence charSequence, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(
                            CharSequence charSequence, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Counter shows the characters left; with the 200 limit and 150 typed, it
                        // shows 50.
                        mTvWordCounter.setText(
                                Integer.toString(MAX_SHIPPING_DESC - editable.length()));
                        mShippingComment = editable.toString();
                    }
                });

        // Grows the checkbox's hit rectangle by 30 dp on each side and hands touches in that area
        // from the parent to the checkbox.
        int enlargedSize = ViewUtils.dpToPx(getActivity(), DEFAULT_ENLARGE_SIZE);
        Rect delegateArea = new Rect();
        mShipDescCheckBox.getHitRect(delegateArea);
        delegateArea.left -= enlargedSize;
        delegateArea.top -= enlargedSize;
        delegateArea.right += enlargedSize;
        delegateArea.bottom += enlargedSize;
        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, mShipDescCheckBox);
        ((View) mShipDescCheckBox.getParent()).setTouchDelegate(touchDelegate);
        mShipDescCheckBox.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onShipDescCheckedChanged(buttonView, isChecked));
        mFooterView.addView(footerView);
    }

    /**
     * Adds the shipping info card only when it reports its data ready. It first gives the card
     * mEventFlow, so its copy and status events reach onActionEventReceived, then inserts a spacer
     * of the small common margin height above it.
     */
    private void genShippingInfoCard() {
        OrderActionFragmentShippingInfoCard orderActionFragmentShippingInfoCard =
                OrderDetailLayoutFactory.INSTANCE.getShippingInfoCardForOrderActionFragment(mOrder, mFooterView);

        if (orderActionFragmentShippingInfoCard.isRequireDataPrepared()) {
            orderActionFragmentShippingInfoCard.setEventFlow(mEventFlow);

            ViewGroup spaceContainer = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams paramsSpace =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelOffset(R.dimen.auc_common_margin_s));
            spaceContainer.setLayoutParams(paramsSpace);
            mFooterView.addView(spaceContainer);

            mFooterView.addView(orderActionFragmentShippingInfoCard.getView());
        }
    }

    /**
     * Runs from the delayed post in onResume. It returns if the fragment is no longer valid or has
     * no list, and plays a scale animation on the shipping checkbox of each visible row. Rows
     * without that checkbox are skipped.
     */
    private void animateListingCheckboxes() {
        if (!isFragmentValid()) {
            return;
        }

        if (mListView == null) {
            return;
        }

        for (int i = 0; i < mListView.getChildCount(); ++i) {
            CheckBox checkBox =
                    (CheckBox)
                            mListView.getChildAt(i).findViewById(R.id.cb_order_listing_shipping);
            if (getActivity() != null && checkBox != null) {
                ECAnimationUtils.INSTANCE.getScaleAnimatorSet(checkBox, null).start();
            }
        }
    }

    /**
     * Handles events from the info card, dispatched by name. A copy event shows a toast only when
     * a non-empty string was copied. A status event opens its non-empty string as a URI in a view
     * intent. Unknown names are ignored.
     */
    private void onActionEventReceived(Pair event) throws Exception {
        if (event == null || !isFragmentValid()) {
            return;
        }

        String eventName = (String) event.first;
        switch (eventName) {
            case "EVENT_COPY_SHIPPING_NUMBER":
                if (event.second instanceof String
                        && !TextUtils.isEmpty((String) event.second)
                        && StringUtils.copyToClipBoard((String) event.second, getContext(), TAG)) {
                    ToastUtils.showToast(
                            R.string.auc_my_order_detail_shipping_info_shipping_no_copy_to_clipboard);
                }
                break;
            case "EVENT_GO_TO_CHECK_SHIPPING_STATUS":
                if (event.second instanceof String && !TextUtils.isEmpty((String) event.second)) {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse((String) event.second)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for a null order, so callers must check the result before adding it.
     */
    public static ECOrderActionFragment newInstance(AucOrder order) {
        if (order == null) {
            return null;
        }
        ECOrderActionFragment fragment = new ECOrderActionFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_ORDER, order);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes only the first preference delivered, and only for normal orders. Saved descriptions
     * are appended after the prompt when the description spinner's adapter already exists.
     */
    private void onUserPreferenceFetched(ECUserPreference userPreference) {
        if (mUserPreference != null || !(mShipOrderAction instanceof ShipOrderAction.NormalShipOrderAction)) {
            return;
        }
        mUserPreference = userPreference;
        if (mUserPreference.getShippingDescription() != null && mUserPreferenceValueAdapter != null) {
            for (ECShippingDescription desc : mUserPreference.getShippingDescription()) {
                mUserPreferenceValue.add(desc.getValue());
            }
            mUserPreferenceValueAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Disables confirm so a second request cannot start. The dialog is created once and reused; it
     * can be cancelled with back but not by touching outside, and cancelling only closes it.
     */
    private void startPostingOrderActionUi() {
        mConfirmBtn.setEnabled(false);
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("");
            mProgressDialog.setMessage(getString(R.string.auc_order_action_progress_title));
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.show();
    }

    @Override
    protected void logScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ORDER_DELIVERY);
    }

    /**
     * Builds the view model with the ecid read in onCreate. Observing with the view lifecycle
     * owner stops delivery when the view is destroyed.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PostActionFragmentViewModelFactory postActionFragmentViewModelFactory =
                new PostActionFragmentViewModelFactory(mEcid, new UserPreferencesRepository());

        mViewModel =
                new ViewModelProvider(this, postActionFragmentViewModelFactory)
                        .get(PostActionFragmentViewModel.class);

        mViewModel.getUserPreferenceLiveData().observe(
                getViewLifecycleOwner(), userPreference -> onUserPreferenceFetched(userPreference));
    }

    /**
     * Ignores rapid repeat taps, and ignores taps while there is no ecid, no order, or no order
     * id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_order_action_confirm) {
            if (FastClickUtils.isFastClick()
                    || TextUtils.isEmpty(mEcid)
                    || mOrder == null
                    || TextUtils.isEmpty(mOrder.getOrderId())) {
                return;
            }
            startPostingOrderActionUi();
            if (mShipOrderAction.getOrderToShipType() == OrderToShipType.NORMAL) {
                // The shipment carries the listings still marked to ship. When there are none, the
                // call stops here and restores the button and dialog that startPostingOrderActionUi
                // just changed.
                List<String> itemIds = new ArrayList<>();
                for (AucOrder.Item listing : mShippingOrderListings) {
                    if (listing.getMarkToShip()) {
                        itemIds.add(listing.getSku());
                    }
                }
                // A normal shipment carries the order id, the typed comment, the chosen carrier
                // (possibly null) and the SKUs of the marked items.
                final AucExecuteShipmentRequest shipment = new AucExecuteShipmentRequest(
                        mOrder.getOrderId(), mShippingComment, mCarrierId, null, itemIds);
                if (ArrayUtils.isEmpty(itemIds)) {
                    ToastUtils.showToast(R.string.auc_order_action_error_choose_no_listings);
                    mConfirmBtn.setEnabled(true);
                    mProgressDialog.hide();
                    return;
                }
                Disposable disposable =
                        RxSingleKt.<List<AucExecuteShipmentResult>>rxSingle(EmptyCoroutineContext.INSTANCE,
                                        (scope, continuation) -> ApiClient.INSTANCE.executeShipment(Collections.singletonList(shipment), continuation))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(postOrderActionBiConsumer);
                compositeDisposable.add(disposable);
                // The description is saved once the request is sent, whatever its outcome, and
                // only while the save box is checked.
                if (mShippingComment.length() <= MAX_SHIPPING_DESC && mShipDescCheckBox.isChecked()) {
                    mViewModel.insertUserPreference(mEcid, mShippingComment);
                }
            } else {
                // Shipments for other order kinds send only the order id.
                final AucExecuteShipmentRequest shipment =
                        new AucExecuteShipmentRequest(mOrder.getOrderId(), null, null, null, null);
                Disposable disposable =
                        RxSingleKt.<List<AucExecuteShipmentResult>>rxSingle(EmptyCoroutineContext.INSTANCE,
                                        (scope, continuation) -> ApiClient.INSTANCE.executeShipment(Collections.singletonList(shipment), continuation))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(postOrderActionBiConsumer);
                compositeDisposable.add(disposable);
            }
        }
    }

    /**
     * Reads the ecid before the argument checks, so it is set even when no order arrives. The
     * order kind checks run in a fixed order, and only a normal order subscribes for carriers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEcid = ECAccountManager.Companion.getInstance().getEcid();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mOrder = bundle.getParcelable(ARGUMENT_ORDER);
        if (mOrder == null) {
            return;
        }

        if (ECOrderHelper.isNormalOrder(mOrder)) {
            mShipOrderAction = ShipOrderAction.NormalShipOrderAction.INSTANCE;
            mListItemViewType = AucOrderListingListAdapter.ListItemViewType.ORDER_ACTION_NORMAL;
            // Carriers are offered only for normal orders; the current carriers are a fixed list,
            // delivered once the spinner exists.
            Disposable disposable =
                    io.reactivex.Single.just(AucCarrier.getEntries())
                            .filter(carriers -> !ArrayUtils.isEmpty(carriers))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(carriers -> onCarriersFetched(carriers));
            compositeDisposable.add(disposable);
        } else if (ECOrderHelper.isFamiOrder(mOrder)) {
            mShipOrderAction = ShipOrderAction.FamiShipOrderAction.INSTANCE;
            mListItemViewType = AucOrderListingListAdapter.ListItemViewType.ORDER_ACTION_COD;
        } else if (ECOrderHelper.isHilifeOrder(mOrder)) {
            mShipOrderAction = ShipOrderAction.HiLifeShipOrderAction.INSTANCE;
            mListItemViewType = AucOrderListingListAdapter.ListItemViewType.ORDER_ACTION_COD;
        } else if (ECOrderHelper.isSevenOrder(mOrder)) {
            mShipOrderAction = ShipOrderAction.SevenShipOrderAction.INSTANCE;
            mListItemViewType = AucOrderListingListAdapter.ListItemViewType.ORDER_ACTION_COD;
        } else if (ECOrderHelper.isPostCodOrder(mOrder)) {
            mShipOrderAction = ShipOrderAction.PostCodShipOrderAction.INSTANCE;
            mListItemViewType = AucOrderListingListAdapter.ListItemViewType.ORDER_ACTION_COD;
        }

        // The adapter gets the list before it is filled; it is the same object filled below.
        mAdapter = new AucOrderListingListAdapter(mShippingOrderListings, mListItemViewType, false);

        ECOrderHelper.updateStatusDescOfItems(mOrder);
        for (AucOrder.Item orderListing : mOrder.getItems()) {
            // Delivered items are left out, so they cannot be shipped again.
            if (!orderListing.getShipping().isDelivered()) {
                mShippingOrderListings.add(orderListing);
            }
        }
        for (AucOrder.Item listing : mShippingOrderListings) {
            listing.setMarkToShip(true);
        }
        // Adds the prompt at index 0. Carriers are appended to this list later, on the main
        // thread, which keeps the prompt first.
        mCarriersAdapterData.add(getString(R.string.auc_order_action_carrier_spinner_title));
    }

    /**
     * Keeps the inflater for the gen methods that onViewCreated calls afterwards.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mInflater = inflater;
        ViewGroup rootView =
                (ViewGroup) inflater.inflate(R.layout.auc_fragment_order_action, container, false);

        mListView = (ListView) rootView.findViewById(R.id.lv_order_action);
        mConfirmBtn = (Button) rootView.findViewById(R.id.btn_order_action_confirm);
        mConfirmBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the disposables stops a pending shipment result and the event subscription from
        // reaching a destroyed view.
        compositeDisposable.clear();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mFocusChangeListener != null) {
            View rootView = getView();
            if (rootView != null) {
                rootView.getViewTreeObserver().removeOnWindowFocusChangeListener(mFocusChangeListener);
            }
            mFocusChangeListener = null;
        }
    }

    /**
     * For the carrier spinner, position 0 clears the carrier. Any other position picks the carrier
     * one lower, so position 2 selects mCarriersData.get(1) and the adapter is redrawn with it.
     * For the description spinner, a position above 0 copies the chosen text into the editor,
     * which also updates the counter and mShippingComment through the watcher; position 0 clears
     * it.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        int viewId = adapterView.getId();
        if (viewId == R.id.spinner_order_action_carrier) {
            if (pos != 0) {
                mCarrierId = mCarriersData.get(pos - 1);
                mAdapter.setCurrentCarrier(mCarriersData.get(pos - 1));
                mAdapter.notifyDataSetChanged();
            } else {
                mCarrierId = null;
            }
        } else if (viewId == R.id.spinner_order_action_user_preference) {
            if (pos > 0) {
                mEtUserPreference.setText((String) adapterView.getItemAtPosition(pos));
            } else {
                mEtUserPreference.setText("");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    public void onResume() {
        super.onResume();
        // Animates the checkboxes 600 ms after each resume, through the base fragment's handler.
        mHandler.postDelayed(() -> animateListingCheckboxes(), LISTING_CHECKBOX_DELAY);
    }

    /**
     * Builds the header and then the footer, whose parts go in this order: description (normal
     * orders only), info card, explanatory text. Both are attached to the list before its adapter
     * is set.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHeaderView = new LinearLayout(getActivity());
        mHeaderView.setLayoutParams(
                new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        genHeader();

        mFooterView = new LinearLayout(getActivity());
        mFooterView.setLayoutParams(
                new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mFooterView.setOrientation(LinearLayout.VERTICAL);

        if (mShipOrderAction instanceof ShipOrderAction.NormalShipOrderAction) {
            genShippingDescription();
        }

        genShippingInfoCard();
        genFooter();
        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(mFooterView);

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // Turns the shared flow into an observable on the main thread; errors are logged under
        // this fragment's tag.
        compositeDisposable.add(
                RxConvertKt.asObservable(mEventFlow, EmptyCoroutineContext.INSTANCE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                event -> onActionEventReceived(event), new LogErrorConsumer(TAG)));
    }

    @Override
    public String getTitle() {
        return null;
    }
}
