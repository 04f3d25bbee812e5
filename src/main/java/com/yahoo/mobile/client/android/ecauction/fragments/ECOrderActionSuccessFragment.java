/*
 * Shows the success screen after a shipping action on an auction order: the order's item rows sit
 * between a header of cards and a footer of cards. onCreate reads the order from the arguments and
 * picks a ShipOrderAction variant, which sets the texts and decides which cards appear.
 * onActivityCreated fetches the order again by id. onOrderDetailFetched stores the result,
 * rebuilds the header and footer through buildCards and asks the parent dialog's view model to
 * refresh. Taps on card views arrive either directly through onClick or as name/value pairs
 * emitted into mEventFlow and handled by handleEvent on the main thread. Both subscriptions live
 * in compositeDisposable and are cleared in onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;

import com.yahoo.mobile.client.android.ecauction.adapters.AucOrderListingListAdapter;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.AucOrder;
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.manager.BasicCard;
import com.yahoo.mobile.client.android.ecauction.ui.manager.OrderDetailLayoutFactory;
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper;
import com.yahoo.mobile.client.android.ecauction.util.LoadingLayoutUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderActionViewModel;
import com.yahoo.mobile.client.android.ecauction.worker.OrderToShipType;
import com.yahoo.mobile.client.android.ecauction.worker.ShipOrderAction;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.rx2.RxConvertKt;
import kotlinx.coroutines.rx2.RxSingleKt;

public class ECOrderActionSuccessFragment extends ECBaseFragment implements View.OnClickListener {

    /**
     * Used as the label for clipboard copies and for the error-logging consumer.
     */
    private static final String TAG = ECOrderActionSuccessFragment.class.getSimpleName();
    /**
     * Bundle key that newInstance writes the order under and that onCreate and onActivityCreated
     * read it back from.
     */
    private static final String ARGUMENT_ORDER = "order";

    /**
     * The same list instance is handed to mAdapter in onCreate, so buildCards must clear and
     * refill it in place rather than replace it, or the adapter would keep showing stale rows.
     */
    private final ArrayList<AucOrder.Item> mOrderListings = new ArrayList<>();
    // The cards emit their events into this flow (one buffered event, the oldest dropped).
    private final MutableSharedFlow<Pair<String, ?>> mEventFlow = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);
    // UI
    private ListView mListView;
    /**
     * Both containers are created in onViewCreated; buildCards empties them before adding cards,
     * so a repeated fetch does not stack duplicate cards.
     */
    private LinearLayout mHeaderView;
    private LinearLayout mFooterView;
    /**
     * Appended to the root in onCreateView and hidden by onOrderDetailFetched whether the fetch
     * succeeded or failed.
     */
    private View mLoaderView;


    // Helper
    private AucOrderListingListAdapter mAdapter;
    /**
     * Set in onCreateView; every gen method inflates with it, so buildCards can only run once the
     * view exists.
     */
    private LayoutInflater mInflater;
    /**
     * Picked once in onCreate from the argument order, not from the fetched one; it chooses the
     * header texts and which optional cards buildCards adds.
     */
    private ShipOrderAction mShipOrderAction;

    // Order data result
    private AucOrder mOrder;

    /**
     * Opened with ACTION_VIEW when the first line of the PostCod notice card is tapped.
     */
    private final static String URL_POST_COD_FEE = "https://auction.example/help/new_auc/cod/fee_postcod.html";

    /**
     * The pair's first value is the event name and its second the payload; null events, events
     * that arrive when isFragmentValid() is false, and unknown names all return without effect.
     */
    private void handleEvent(Pair event) throws Exception {
        if (event == null || !isFragmentValid()) {
            return;
        }

        switch ((String) event.first) {
            case "EVENT_COPY_SHIPPING_NUMBER":
                // The payload must be a non-empty String, and the toast appears only when the copy
                // call reports success.
                if (event.second instanceof String && !TextUtils.isEmpty((String) (event.second)) && StringUtils.copyToClipBoard((String) event.second, getContext(), TAG)) {
                    ToastUtils.showToast(R.string.auc_my_order_detail_shipping_info_shipping_no_copy_to_clipboard);
                }
                break;

            case "EVENT_GO_TO_CHECK_SHIPPING_STATUS":
                if (event.second instanceof String && !TextUtils.isEmpty((String) (event.second))) {
                    // The payload is parsed as a URI and handed to whatever activity handles
                    // ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) event.second));
                    startActivity(intent);
                }
                break;
            case "EVENT_SHOW_POSTCOD_SHIPPING_SHEET":
                // The event only moves the parent dialog to its next page when this fragment is
                // hosted inside AucOrderActionMainDialogFragment; anywhere else it does nothing.
                if (getParentFragment() != null && getParentFragment() instanceof AucOrderActionMainDialogFragment) {
                    ((AucOrderActionMainDialogFragment) getParentFragment()).advancePage();
                }
                break;
        }
    }

    /**
     * Returns early, leaving any earlier cards in place, when there is no order or no items. The
     * header is filled in a fixed order (status, shipping number, optional PostCod notice, then
     * the listing header) and the footer gets the shipping-sheet card and then the instructions.
     */
    private void buildCards() {
        if ((mOrder == null) || (ArrayUtils.getLengthSafe(mOrder.getItems()) == 0)) {
            return;
        }

        // Runs before the items are copied, so the rows see whatever it sets on them.
        ECOrderHelper.updateStatusDescOfItems(mOrder);

        mOrderListings.clear();
        mOrderListings.addAll(mOrder.getItems());

        mHeaderView.removeAllViews();

        genHeader();
        genShippingNumberCard();
        genPostCodNoticeCard();

        // Added last, so it sits directly above the item rows.
        LinearLayout listingHeader = (LinearLayout) mInflater.inflate(R.layout.auc_listitem_my_order_detail_listing_header, mListView, false);

        mHeaderView.addView(listingHeader);

        mFooterView.removeAllViews();

        genShowShippingSheetCard();
        genInstruction();

        // Needed after the in-place refill so the ListView redraws its rows from the new items.
        mAdapter.notifyDataSetChanged();
    }

    private void genHeader() {
        LinearLayout header = (LinearLayout) mInflater.inflate(R.layout.auc_listitem_order_action_success_header, mListView, false);
        if (header == null) {
            return;
        }

        TextView tvStatus = header.findViewById(R.id.tv_order_action_success_header_status);
        TextView tvSubStatus = header.findViewById(R.id.tv_order_action_success_header_substatus);
        // For the NORMAL type the status string is a format that takes the latest delivered date
        // as yyyy/MM/dd; when no delivered instant exists, 0L is passed to the formatter instead.
        if (mShipOrderAction.getOrderToShipType() == OrderToShipType.NORMAL) {
            org.threeten.bp.Instant delivered = mOrder.getLatestItemDeliveredInstant();
            String date = TimesUtils.getFormatDateTimeStringFromEpochSecond(delivered == null ? 0L : delivered.getEpochSecond(), "yyyy/MM/dd");
            tvStatus.setText(getString(mShipOrderAction.getSuccessStatusTextRes(), date));
        } else {
            tvStatus.setText(getString(mShipOrderAction.getSuccessStatusTextRes()));
        }

        tvSubStatus.setText(getString(mShipOrderAction.getSuccessSubStatusTextRes()));
        mHeaderView.addView(header);
    }

    private void genInstruction() {
        int instuctionLayoutId;
        // Only FAMI, SEVEN and HILIFE have instruction blocks; any other type returns before
        // inflating, so the footer gets no instructions.
        switch (mShipOrderAction.getOrderToShipType()) {
            case FAMI:
                instuctionLayoutId = R.id.layout_order_action_success_family;
                break;
            case SEVEN:
                instuctionLayoutId = R.id.layout_order_action_success_711;
                break;
            case HILIFE:
                instuctionLayoutId = R.id.layout_order_action_success_hilife;
                break;
            default:
                return;
        }

        View rootView = mInflater.inflate(R.layout.auc_listitem_order_action_success_instruction, mListView, false);
        // The instruction layout holds one block per store type, and only the one chosen above is
        // made visible here.
        rootView.findViewById(instuctionLayoutId).setVisibility(View.VISIBLE);
        mFooterView.addView(rootView);
    }

    private void genPostCodNoticeCard() {
        // The notice string is parsed as legacy HTML, and this fragment is set as the click
        // listener so onClick can open URL_POST_COD_FEE.
        if (mShipOrderAction instanceof ShipOrderAction.PostCodShipOrderAction) {
            LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.auc_listitem_order_action_success_postcod_notice, mListView, false);
            TextView tvNoticeFirst = view.findViewById(R.id.tv_order_action_postcod_notice_detail_first);
            tvNoticeFirst.setText(HtmlCompat.fromHtml(getString(R.string.auc_order_action_success_postcod_notice_detail_first), HtmlCompat.FROM_HTML_MODE_LEGACY));
            tvNoticeFirst.setOnClickListener(this);
            mHeaderView.addView(view);
        }
    }

    private void genShippingNumberCard() {
        // Attaching mEventFlow is what lets the card's copy and tracking taps reach handleEvent.
        BasicCard card = OrderDetailLayoutFactory.INSTANCE.getYellowHighlightCardShippingInfoForOrderActionSuccessFragment(mOrder, mHeaderView);
        card.setEventFlow(mEventFlow);
        mHeaderView.addView(card.getView());
    }

    private void genShowShippingSheetCard() {
        // Only FAMI and SEVEN get the shipping-sheet card. Its message is chosen by the action's
        // class, so an action of another class keeps the layout's own text.
        switch (mShipOrderAction.getOrderToShipType()) {
            case FAMI:
            case SEVEN:
                LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.auc_listitem_order_action_success_show_shipping_sheet, mListView, false);
                TextView tvShowShippingSheetMsg = view.findViewById(R.id.tv_order_success_show_shipping_sheet_notice);
                Button btnGetPCNumber = view.findViewById(R.id.btn_order_success_show_shipping_sheet_pc);
                btnGetPCNumber.setOnClickListener(this);
                if (mShipOrderAction instanceof ShipOrderAction.FamiShipOrderAction) {
                    tvShowShippingSheetMsg.setText(getString(R.string.auc_order_action_success_show_shipping_sheet_notice_fami));
                } else if (mShipOrderAction instanceof ShipOrderAction.SevenShipOrderAction) {
                    tvShowShippingSheetMsg.setText(getString(R.string.auc_order_action_success_show_shipping_sheet_notice_seven));
                }

                mFooterView.addView(view);
                break;
            default:
                break;
        }
    }

    @Override
    protected void logScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ORDER_DELIVERY_DETAILS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        mOrder = args.getParcelable(ARGUMENT_ORDER);

        if (mOrder == null) {
            return;
        }

        // The checks run in this order and the first match wins; if none matches, mShipOrderAction
        // stays null.
        if (ECOrderHelper.isNormalOrder(mOrder)) {
            mShipOrderAction = ShipOrderAction.NormalShipOrderAction.INSTANCE;
        } else if (ECOrderHelper.isNormalFamiOrder(mOrder)) {
            mShipOrderAction = ShipOrderAction.FamiShipOrderAction.INSTANCE;
        } else if (ECOrderHelper.isVipFamiOrder(mOrder)) {
            mShipOrderAction = ShipOrderAction.FamiVipShipOrderAction.INSTANCE;
        } else if (ECOrderHelper.isNormalHilifeOrder(mOrder)) {
            mShipOrderAction = ShipOrderAction.HiLifeShipOrderAction.INSTANCE;
        } else if (ECOrderHelper.isVipHilifeOrder(mOrder)) {
            mShipOrderAction = ShipOrderAction.HiLifeVipShipOrderAction.INSTANCE;
        } else if (ECOrderHelper.isSevenOrder(mOrder)) {
            mShipOrderAction = ShipOrderAction.SevenShipOrderAction.INSTANCE;
        } else if (ECOrderHelper.isPostCodOrder(mOrder)) {
            mShipOrderAction = ShipOrderAction.PostCodShipOrderAction.INSTANCE;
        }

        // Built here, before any view exists, so that onViewCreated can attach it to the ListView.
        mAdapter = new AucOrderListingListAdapter(
                mOrderListings,
                AucOrderListingListAdapter.ListItemViewType.ORDER_DETAIL, false);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Kept so the gen methods can inflate cards later, once the fetch returns.
        mInflater = inflater;
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.auc_fragment_order_action_success, container, false);
        mListView = rootView.findViewById(R.id.lv_order_action_success);

        // Appended as the root's last child, after the layout's own views.
        mLoaderView = LoadingLayoutUtils.getLoaderView(requireContext(), 0);
        rootView.addView(mLoaderView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // clear() disposes the event and fetch subscriptions so they cannot touch views after they
        // are gone, yet leaves the composite usable if the view is created again.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fresh containers are made for each view; they are added as header and footer before
        // setAdapter is called, which older platform versions require.
        mHeaderView = new LinearLayout(getActivity());
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mHeaderView.setOrientation(LinearLayout.VERTICAL);

        mFooterView = new LinearLayout(getActivity());
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mFooterView.setOrientation(LinearLayout.VERTICAL);

        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(mFooterView);

        mListView.setAdapter(mAdapter);
        // The shared flow is converted to an Observable and observed on the main thread, because
        // handleEvent touches views and starts activities; errors are only logged.
        compositeDisposable.add(RxConvertKt.asObservable(mEventFlow, EmptyCoroutineContext.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleEvent, new LogErrorConsumer(TAG)));
    }

    /**
     * Returns null for a null order or an order without an id, so callers must check the result;
     * the order travels to the fragment as a Parcelable argument.
     */
    public static ECOrderActionSuccessFragment newInstance(AucOrder order) {
        if (order == null || order.getOrderId() == null) {
            return null;
        }

        ECOrderActionSuccessFragment fragment = new ECOrderActionSuccessFragment();

        Bundle args = new Bundle();
        args.putParcelable(ECOrderActionSuccessFragment.ARGUMENT_ORDER, order);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assumes onCreate found a non-null order argument; a fragment built without newInstance
        // would throw here. The order id is used to fetch fresh order detail, which is delivered
        // to onOrderDetailFetched; a failed fetch only hides the loader.
        final String orderId = mOrder != null ? mOrder.getOrderId()
                : getArguments().<AucOrder>getParcelable(ARGUMENT_ORDER).getOrderId();
        // A new repository is made for each fetch.
        final OrdersRepository ordersRepository = new OrdersRepository();
        // rxSingle runs the suspending getOrderInfo call as a Single. The result is delivered on
        // the main thread, and any error is turned into a null order.
        compositeDisposable.add(RxSingleKt.<AucOrder>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ordersRepository.getOrderInfo(orderId, null, false, continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOrderDetailFetched, e -> onOrderDetailFetched(null)));
    }

    private void onOrderDetailFetched(@Nullable AucOrder order) {
        // Hidden first, so the loader goes away on every outcome.
        mLoaderView.setVisibility(View.GONE);

        if (order == null) {
            // On failure mOrder is cleared, so onClick finds no order to read the shipping-label
            // URL from, while the existing cards stay on screen.
            mOrder = null;
            return;
        }
        mOrder = order;
        buildCards();
        // The list is shown only after the cards have been built.
        mListView.setVisibility(View.VISIBLE);

        // The order-action dialog reads the order again, and hands it on to its refresh listener.
        if (getParentFragment() != null && getParentFragment() instanceof AucOrderActionMainDialogFragment) {
            // Runs only when the parent is the order-action dialog; in any other host the fetch
            // ends here.
            new ViewModelProvider(getParentFragment()).get(AucOrderActionViewModel.class).refreshOrder(0L, 0L, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles two click sources: the button on the shipping-sheet card and the first line of
        // the PostCod notice. Both open a browser only when PreferenceUtils.isEnableMonkey()
        // returns false.
        int id = v.getId();
        if (id == R.id.btn_order_success_show_shipping_sheet_pc) {
            // The URL is read from the shipping detail's sender and is null when the order, the
            // detail or the sender is missing; in that case nothing opens.
            String shippingLabelUrl = mOrder == null || mOrder.getShipping().getDetail() == null
                    || mOrder.getShipping().getDetail().getSender() == null ? null : mOrder.getShipping().getDetail().getSender().getPrintDeliveryUrl();
            if (mOrder != null && !TextUtils.isEmpty(shippingLabelUrl) && !PreferenceUtils.isEnableMonkey()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shippingLabelUrl));
                startActivity(intent);
            }
        } else if (id == R.id.tv_order_action_postcod_notice_detail_first) {
            if (!PreferenceUtils.isEnableMonkey()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_POST_COD_FEE));
                startActivity(intent);
            }
        }
    }
}
