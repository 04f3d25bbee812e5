/*
 * Shows a tabbed modal dialog where the user edits a copy of a search's filter and sees a live
 * result count. The filter covers listing type, item status, sort order, price range, locations,
 * payment methods, shipment, seller rating and payment tools. onCreate builds a reset baseline and
 * a working clone from the ECSearchDataModel argument. Each filter-editing listener writes into
 * the working clone, refreshes its tab's check mark through updateCheck, and calls
 * updateTotalCount, which cancels any pending GetTotalCountTask and starts a one-item query whose
 * total fills the footer. Price changes from the seek bar, the text fields and updateUI all pass
 * through mPriceSubject, whose subscriber clamps them and writes them back everywhere. Confirm
 * hands the working model to the ProductListFilterListener and then dismisses the dialog.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.listener.KeyboardStateChangeListener;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.ECProducts;
import com.yahoo.mobile.client.android.ecauction.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecauction.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECGridView;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalRangeSeekBar;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalRangeSeekBarInt;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel.FilterType;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel.ListingType;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel.LocationRegion;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel.LocationType;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel.PayType;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel.RatingType;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel.ShipType;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel.SortType;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel.StatusType;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.KeyBoardUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Description: This is product list filter fragment.
 */
public class ECProductListFilterFragment extends ECModalDialogFragment implements KeyboardStateChangeListener.OnKeyboardStateChangeListener {
	
	/**
	 * Interface definition for a callback to be invoked when a change occurs.
	 */
	public interface ProductListFilterListener  {
		/**
		 * Called when a change occurs.
		 */
		public void onFilterUpdated(final FilterDataModel model);
	}

    /**
     * Bundle key under which newInstance stores the parcelable search model that onCreate reads
     * back.
     */
    private static final String ARG_SEARCH_MODEL = "arg_search_model";

    /**
     * Log tag used when reporting the promotion availability result.
     */
    private static final String TAG = ECProductListFilterFragment.class.getSimpleName();

    // default min price text, whose leading "0" must not be removed
    private static final String PRICE_DEFAULT_MIN_PRICE = ECAuctionApplication.getAppContext().getString(R.string.filterdlg_price_min_default);
    // strips everything but digits and dots from a price text
    private static final String PRICE_TEXT_REPLACEMENT_REGEX = "[^\\d.]";

    //Tab
    private RadioButton mTabType;
    /**
     * Tab buttons; besides switching panels through TabSwitchListener, each label can carry a
     * trailing check icon added by setCheck, whose last applied state is kept in the button's tag.
     */
    private RadioButton mTabSort;
    private RadioButton mTabPrice;
    private RadioButton mTabLocation;
    private RadioButton mTabPayFee;
    private RadioButton mTabTransferFee;
    private RadioButton mTabRate;
    private RadioButton mTabPaymentTool;

    //Content
    private ViewGroup mCurrentContent;
    /**
     * Content panels, one per tab; switchToContent hides the previously shown one and records the
     * new one in mCurrentContent.
     */
    private ViewGroup mContentType;
    private ViewGroup mContentSort;
    private ViewGroup mContentPrice;
    private ViewGroup mContentPayFee;
    private ViewGroup mContentLocation;
    private ViewGroup mContentShipment;
    private ViewGroup mContentRate;
    private ViewGroup mContentPaymentTool;

    //Footer
    private TextView mCountText;

    // Type Content Views
    private RadioGroup mRgProductType;
    /**
     * Listing type buttons inside rg_product_type; the click handler makes them toggles, so
     * clicking the selected one clears it and sets ListingType.ALL.
     */
    private RadioButton mRbTypeDirectBuy;
    private RadioButton mRbTypeBid;
    private RadioButton mRbTypeBargain;

    /**
     * Status check boxes that add or remove STATUS_SECOND_HAND and STATUS_NEW_PRODUCT in the
     * working filter.
     */
    private CheckBox mCbTypeSecondHand;
    private CheckBox mCbTypeNew;

    //Sort Content Views
    private RadioButton mRbSortRelativeness;
    /**
     * Sort buttons; relevance is shown only when the search keyword is non-null, and the bid-count
     * option only while the listing type is BID.
     */
    private RadioButton mRbPop;
    private RadioButton mRbSortBidcntDesc;
    private RadioButton mRbSortLatest;
    private RadioButton mRbSortLeast;
    private RadioButton mRbSortLowest;
    private RadioButton mRbSortHighest;

    //Price Content Views
    private EditText mMinPriceEt;
    /**
     * Price inputs show formatted text when unfocused and bare digits while being edited; both
     * mirror the range seek bar through mPriceSubject.
     */
    private EditText mMaxPriceEt;
    private VerticalRangeSeekBarInt mPriceSeekBar;

    //Location Content Views
    private Map<LocationRegion, ArrayList<LocationType>> mLocationData;
    /**
     * One adapter per LocationRegion; updateUI notifies each so its check boxes re-read the
     * working filter.
     */
    private ArrayList<LocationFilterAdapter> mLocationFilterAdapterList;

    //Payment Content Views
    private CheckBox mPayEasy;
    /**
     * Payment method boxes handled by PayCheckListener; mPayInstall, mPayFami and mPayPost are
     * hidden while PAY_TYPE_POCKII is selected, and mPayAccount and mPayCup while PAY_TYPE_EASYPAY
     * is selected.
     */
    private CheckBox mPayCard;
    private CheckBox mPayInstall;
    private CheckBox mPaySeven;
    private CheckBox mPayFami;
    private CheckBox mPayPost;
    private CheckBox mPayPockiiSeven;
    private CheckBox mPayAccount;
    private CheckBox mPayCup;

    //Shipment Content Views
    private CheckBox mShipFree;
    /**
     * Shipment boxes, each bound to one ShipType by ShipCheckListener.
     */
    private CheckBox mShipFace;
    private CheckBox mShipIntl;
    private CheckBox mShipCvs;
    private CheckBox mShipPost;

    //Rate Content Views
    private RadioButton mRatingSmall;
    /**
     * Seller rating buttons; RatingCheckListener lets the selected one be clicked again to set the
     * rating to null.
     */
    private RadioButton mRatingMedium;
    private RadioButton mRatingLarge;

    //Payment Tool Content Views
    private CheckBox mPayPockii;
    /**
     * Payment tool boxes; their PayType values live in the same pay set as the payment methods.
     */
    private CheckBox mPayEasyPay;

    // Listener
    private ProductListFilterListener mListener;

    // Model
    private ECSearchDataModel mOriginSearchDataModel;
    // used to assign to mCurrentFilterDataModel on reset
    private FilterDataModel mOriginFilterDataModel;
    /**
     * Working copy edited by every filter listener, read by the count query and handed to the
     * listener on confirm; the check marks compare it against mOriginFilterDataModel.
     */
    private FilterDataModel mCurrentFilterDataModel;

    // Tasks
    private GetTotalCountTask mGetTotalCountTask;

    // Footer
    private ViewGroup mFooter;

    /**
     * Optional callback forwarded from onDismiss.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    // Keyboard is active state
    private boolean mIsKeyboardShown = false;
    /**
     * Layout observer registered in onViewCreated and removed in onDestroyView; it reports
     * keyboard visibility to onKeyboardVisibilityChange.
     */
    private KeyboardStateChangeListener mKeyboardStateChangeListener;
    /**
     * Inflated root, kept so the keyboard observer is removed from the same view tree it was added
     * to.
     */
    private View mRootView;

    // Rx Subjects
    private final rx.subjects.PublishSubject<Pair<Integer, Integer>> mPriceSubject = rx.subjects.PublishSubject.create();

    // Subscriptions
    private final rx.subscriptions.CompositeSubscription mSubscriptions = new rx.subscriptions.CompositeSubscription();
    
    /**
     * Create a new filter dialog fragment.
     */
    public static ECProductListFilterFragment newInstance(final ECSearchDataModel searchModel) {
        // The search model travels in the arguments bundle for onCreate to read; the filter
        // listener is set separately through setOnFilterListener.
        final ECProductListFilterFragment fragment = new ECProductListFilterFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_SEARCH_MODEL, searchModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set listener
     */
    public void setOnFilterListener(ProductListFilterListener listener) {
        // Called with the working filter only from the confirm button; cancel and onDismiss do not
        // call it.
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both filter models are assigned only when this argument is non-null.
        mOriginSearchDataModel = getArguments().getParcelable(ARG_SEARCH_MODEL);
        if (mOriginSearchDataModel != null) {
            // extract original search filter before manipulating it
            final FilterDataModel searchFilterModel = mOriginSearchDataModel.filterModel;
            // The baseline starts from the default filter for the search's mode, not from the
            // incoming filter, so reset returns to defaults apart from the adjustments below.
            mOriginFilterDataModel = FilterDataModel.getDefaultFilterDataModel(searchFilterModel.getMode());

            // Without a keyword the baseline sort becomes SORT_TYPE_POP, matching initSortContent
            // hiding the relevance button in that case.
            if (mOriginSearchDataModel.getKeyword() == null) {
                mOriginFilterDataModel.setSortType(SortType.SORT_TYPE_POP);
            }

            // The allowed price range is copied from the search; a default min price below the
            // range's lower bound is raised to it, e.g. range min 100 with default min price 0
            // gives min price 100.
            mOriginFilterDataModel.setMinRange(searchFilterModel.getMinRange());
            if (mOriginFilterDataModel.getMinRange() > mOriginFilterDataModel.getMinPrice()) {
               mOriginFilterDataModel.setMinPrice(mOriginFilterDataModel.getMinRange());
            }
            // The max range is copied without adjusting the default max price.
            mOriginFilterDataModel.setMaxRange(searchFilterModel.getMaxRange());
            // The working copy is a clone of the caller's filter, so edits stay local until
            // confirm hands it over.
            mCurrentFilterDataModel = searchFilterModel.clone();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ecproduct_list_filter, container, false);
        mRootView = view;

        // Initialize views and listeners
        mLocationCheckListener = new LocationCheckListener();
        // The location listener is created before initLocactionContent builds the grids whose
        // adapters attach it in getView.
        mLocationFilterAdapterList = new ArrayList<>();

        // The init methods only look up views and attach listeners; updateUI below then fills
        // every control from the working model.
        initTabComponent(view);
        initContentView(view);
        initTypeContent(view);
        initSortContent(view);
        initPriceContent(view);
        initLocactionContent(view);
        initPaymentContent(view);
        initShipmentContent(view);
        initRateContent(view);
        initPaymentToolContent(view);

        ((Button)view.findViewById(R.id.product_list_filter_btn_reset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset replaces the working copy with a fresh baseline clone, clears the tab
                // marks, re-shows payment methods a tool may have hidden, then updateUI pushes the
                // baseline into every control and starts a new count query.
                mCurrentFilterDataModel = mOriginFilterDataModel.clone();
                clearAllCheck();
                displayAllPossibleHiddenPaymentMethods();
                updateUI();
            }
        });

        // The footer is hidden while a price field has focus and shown again when it loses focus.
        mFooter = (ViewGroup) ViewUtils.findViewById(view, R.id.product_list_filter_footer);

        ((Button)view.findViewById(R.id.product_list_filter_btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops any pending count query and closes without calling the filter listener.
                cancelGetTotalCountTask();
                dismiss();
            }
        });

        ((Button)view.findViewById(R.id.product_list_filter_btn_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Transfer explicit filter types to event names
                String eventName = null;

                // Analytics: each ticked status box, the listing type and the sort order are
                // logged as separate events under the same event name before the model is handed
                // over.
                if (mCbTypeSecondHand != null && mCbTypeSecondHand.isChecked()) {
                    FlurryTracker.logEvent("common_filter_click", new ECEventParams().screenName(FlurryTracker.getCurrentScreenName()).label("類型_二手品"));
                }
                if (mCbTypeNew != null && mCbTypeNew.isChecked()) {
                    FlurryTracker.logEvent("common_filter_click", new ECEventParams().screenName(FlurryTracker.getCurrentScreenName()).label("類型_全新品"));
                }

                // ListingType.ALL reaches the default branch and logs nothing for the listing
                // type.
                switch (mCurrentFilterDataModel.getListingType()) {
                    case DIRECT_BUY:
                        eventName = "類型_立刻買";
                        break;
                    case BID:
                        eventName = "類型_競標品";
                        break;
                    case BARGAIN:
                        eventName = "類型_可議價";
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(eventName)) {
                    FlurryTracker.logEvent("common_filter_click", new ECEventParams().screenName(FlurryTracker.getCurrentScreenName()).label(eventName));
                }

                // Tracking for Sort Tags
                eventName = null;
                // SORT_TYPE_DEFAULT and any unlisted sort reach the default branch and log no sort
                // event.
                switch (mCurrentFilterDataModel.getSortType()) {
                    case SORT_TYPE_RELATIVENESS:
                        eventName = "排序_相關度";
                        break;
                    case SORT_TYPE_LATEST:
                        eventName = "排序_最新上架";
                        break;
                    case SORT_TYPE_LEAST:
                        eventName = "排序_剩餘時間(少到多)";
                        break;
                    case SORT_TYPE_LOWEST:
                        eventName = "排序_價格(低到高)";
                        break;
                    case SORT_TYPE_HIGHEST:
                        eventName = "排序_價格(低到高)";
                        break;
                    case SORT_TYPE_POP:
                        eventName = "排序_人氣排行";
                        break;
                    case SORT_TYPE_BIDCNT_DESC:
                        eventName = "排序_出價次數(多到少)";
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(eventName)) {
                    FlurryTracker.logEvent("common_filter_click", new ECEventParams().screenName(FlurryTracker.getCurrentScreenName()).label(eventName));
                }
                // end additional analytics section

                // Track if user is using default tab for Confirm
                if (!mTabType.isChecked() && !mTabSort.isChecked()) {
                    // isChecked is the tab's radio selection, not its check mark; onViewCreated
                    // selects the sort tab, so this logs only when the user ends on a tab other
                    // than type or sort.
                    FlurryTracker.logEvent("common_filter_click", new ECEventParams().screenName(FlurryTracker.getCurrentScreenName()).label("預設情況"));
                }


                // The listener receives the working object itself.
                if (mListener != null) {
                    mListener.onFilterUpdated(mCurrentFilterDataModel);
                }
                // The pending count query is cancelled so no request keeps running after the
                // dialog closes.
                cancelGetTotalCountTask();
                dismiss();
            }
        });

        mCountText = (TextView) view.findViewById(R.id.total_count);

        // The first updateUI fills every control and starts the first count query;
        // updateCheck(ALL) then sets every tab mark.
        updateUI();
        updateCheck(FilterType.ALL);

        return view;
    }
    
    @Override
    public void onDestroyView() {
        // clear unsubscribes the price and text-field streams and leaves the composite usable, so
        // a recreated view can add new subscriptions in initPriceContent.
        mSubscriptions.clear();
        mMinPriceEt.setOnFocusChangeListener(null);
        mMaxPriceEt.setOnFocusChangeListener(null);
        // The observer is removed from the root it was added to in onViewCreated, then released
        // and nulled.
        if (mKeyboardStateChangeListener != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardStateChangeListener);
            mKeyboardStateChangeListener.destroy();
            mKeyboardStateChangeListener = null;
        }
        super.onDestroyView();
    }

    /**
     * This api is used to check check mark if the correspond filter is set.
     */
    private void updateCheck(FilterType type) {
        // Each tab's mark shows whether its filter differs from the reset target or holds any
        // selection. FilterType.ALL refreshes every tab.
        if (type == FilterType.ALL || type == FilterType.RATING)
            setCheck(mTabRate, (mCurrentFilterDataModel.getRatingType() != null));
        // The type tab counts as set when the listing type differs from the baseline or any status
        // box is ticked.
        if (type == FilterType.ALL || type == FilterType.TYPE)
            setCheck(mTabType, (mCurrentFilterDataModel.getListingType() != mOriginFilterDataModel.getListingType())
                    || (mCurrentFilterDataModel.getStatusFilter().size() > 0));
        if (type == FilterType.ALL || type == FilterType.SORT)
            setCheck(mTabSort, mCurrentFilterDataModel.getSortType() != mOriginFilterDataModel.getSortType());
        // Shipment, location and rating marks depend only on whether a selection exists; they are
        // not compared with the baseline.
        if (type == FilterType.ALL || type == FilterType.SHIPMENT)
            setCheck(mTabTransferFee, mCurrentFilterDataModel.getShipFilter().size() > 0);
        if (type == FilterType.ALL || type == FilterType.PAYMENT) {
            // payment tools (Pockii, EasyPay) do not count for the payment tab
            final EnumSet<PayType> payTypes = mCurrentFilterDataModel.getPayFilter();
            final boolean isPaymentSet;
            // Tool values are discounted before testing for a real payment method: with both tools
            // present more than two entries are needed, with neither any entry counts, and with
            // one of them more than one; e.g. {PAY_TYPE_POCKII, PAY_TYPE_CARD} has size 2 > 1, so
            // the tab is marked.
            if (payTypes == null || payTypes.size() == 0) {
                isPaymentSet = false;
            } else if (payTypes.contains(PayType.PAY_TYPE_POCKII) && payTypes.contains(PayType.PAY_TYPE_EASYPAY)) {
                isPaymentSet = payTypes.size() > 2;
            } else if (!payTypes.contains(PayType.PAY_TYPE_POCKII) && !payTypes.contains(PayType.PAY_TYPE_EASYPAY)) {
                isPaymentSet = payTypes.size() > 0;
            } else {
                isPaymentSet = payTypes.size() > 1;
            }
            setCheck(mTabPayFee, isPaymentSet);
        }
        // The payment tool tab is marked when either tool value is in the pay set.
        if (type == FilterType.ALL || type == FilterType.PAYMENT_TOOL)
            setCheck(mTabPaymentTool, mCurrentFilterDataModel.getPayFilter() != null
                    && (mCurrentFilterDataModel.getPayFilter().contains(PayType.PAY_TYPE_EASYPAY)
                    || mCurrentFilterDataModel.getPayFilter().contains(PayType.PAY_TYPE_POCKII)));
        if (type == FilterType.ALL || type == FilterType.LOCATION)
            setCheck(mTabLocation, mCurrentFilterDataModel.getLocations().size() > 0);
        if (type == FilterType.ALL || type == FilterType.PRICE) {
            // Both bounds are compared with the baseline by value; e.g. a baseline of 0..100000
            // against a working 0..5000 marks the tab.
            if (mCurrentFilterDataModel.getMaxPrice() == mOriginFilterDataModel.getMaxPrice()
                    && mCurrentFilterDataModel.getMinPrice() == mOriginFilterDataModel.getMinPrice()) {
                setCheck(mTabPrice, false);
            } else {
                setCheck(mTabPrice, true);
            }
        }
    }

    /**
     * This api is used to clear all the check marks.
     */
    private void clearAllCheck() {
        // mTabSort is not cleared here; after reset, updateUI's performClick on a sort button
        // recomputes its mark through SortSwitchListener.
        setCheck(mTabType, false);
        setCheck(mTabPrice, false);
        setCheck(mTabPayFee, false);
        setCheck(mTabTransferFee, false);
        setCheck(mTabLocation, false);
        setCheck(mTabRate, false);
        setCheck(mTabPaymentTool, false);
    }

    private void setCheck(RadioButton tab, Boolean isCheck) {
        // The tag holds the Boolean last applied, null at first, so a repeated call with the same
        // state neither appends a second icon nor strips the text again.
        if (tab.getTag() != isCheck) {
            if (isCheck) {
                // Two spaces are appended and the last one is replaced by the check icon through
                // an ImageSpan, leaving one space as a gap.
                SpannableString ss = new SpannableString(tab.getText().toString() + "  ");
                Drawable d = ContextCompat.getDrawable(ECAuctionApplication.getAppContext(), R.drawable.icon_check);

                if (d != null) {
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    // The bounds give the icon its intrinsic size; if the drawable is null the
                    // label keeps the two plain spaces.
                    ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), ss.length()-1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tab.setText(ss);
            } else {
                // Converting to a plain string drops the icon span, and removing every double
                // space strips the appended suffix.
                tab.setText(tab.getText().toString().replace("  ",""));
            }
            // Recording the new state lets the comparison above skip unchanged calls.
            tab.setTag(isCheck);
        }
    }

    /**
     * Displays all payment methods that may have been hidden by a selected payment tool.
     */
    private void displayAllPossibleHiddenPaymentMethods() {
        // Undoes the hiding done by PaymentToolListener; mPayAccount and mPayCup come back only
        // when the feature flag allows them.
        mPayFami.setVisibility(View.VISIBLE);
        mPayPost.setVisibility(View.VISIBLE);
        mPayInstall.setVisibility(View.VISIBLE);
        displayYapeeOnlyPaymentMethods();
    }

    /**
     * Helper function to stop the active filter network request
     */
    private void cancelGetTotalCountTask () {
        // cancel(true) may interrupt the background call; the field is nulled so the next
        // updateTotalCount starts from nothing pending.
        if (mGetTotalCountTask != null) {
            mGetTotalCountTask.cancel(true);
            mGetTotalCountTask = null;
        }
    }

    /**
     * Initial - Tab Component
     */
    private void initTabComponent(final View view) {
        // Tab buttons are looked up from the dialog root; all share one TabSwitchListener that
        // dispatches on view id.
        mTabType            = (RadioButton) ViewUtils.findViewById(view, R.id.tab_type);
        mTabSort            = (RadioButton) ViewUtils.findViewById(view, R.id.tab_sort);
        mTabPrice           = (RadioButton) ViewUtils.findViewById(view, R.id.tab_price);
        mTabLocation        = (RadioButton) ViewUtils.findViewById(view, R.id.tab_location);
        mTabPayFee          = (RadioButton) ViewUtils.findViewById(view, R.id.tab_payment);
        mTabTransferFee     = (RadioButton) ViewUtils.findViewById(view, R.id.tab_shipment);
        mTabRate            = (RadioButton) ViewUtils.findViewById(view, R.id.tab_rate);
        mTabPaymentTool     = (RadioButton) ViewUtils.findViewById(view, R.id.tab_payment_tool);
        
        final TabSwitchListener tabListener = new TabSwitchListener();

        mTabType.setOnClickListener(tabListener);
        mTabSort.setOnClickListener(tabListener);
        mTabPrice.setOnClickListener(tabListener);
        mTabLocation.setOnClickListener(tabListener);
        mTabPayFee.setOnClickListener(tabListener);
        mTabTransferFee.setOnClickListener(tabListener);
        mTabRate.setOnClickListener(tabListener);
        mTabPaymentTool.setOnClickListener(tabListener);
    }

    /**
     * Initial - Content Views
     */
    private void initContentView(final View view) {
        // Panels are looked up once; TabSwitchListener maps each tab id to one of them.
        mContentType            = (ViewGroup) ViewUtils.findViewById(view, R.id.content_type);
        mContentSort            = (ViewGroup) ViewUtils.findViewById(view, R.id.content_sort);
        mContentPrice           = (ViewGroup) ViewUtils.findViewById(view, R.id.content_price);
        mContentLocation        = (ViewGroup) ViewUtils.findViewById(view, R.id.content_location);
        mContentShipment        = (ViewGroup) ViewUtils.findViewById(view, R.id.content_shipment);
        mContentPayFee          = (ViewGroup) ViewUtils.findViewById(view, R.id.content_pay);
        mContentRate            = (ViewGroup) ViewUtils.findViewById(view, R.id.content_rate);
        mContentPaymentTool     = (ViewGroup) ViewUtils.findViewById(view, R.id.content_payment_tool);
    }

    /**
     * Initial - Type Content Views
     */
    private void initTypeContent(final View rootView) {
        // The type panel is inflated from a ViewStub with a fixed layout, so its views exist only
        // after inflate returns.
        ViewStub viewStub = (ViewStub) ViewUtils.findViewById(
                rootView, R.id.content_type_stub);
        viewStub.setLayoutResource(R.layout.search_filter_type_bucket_0);
        final View viewSource = viewStub.inflate();

        mRgProductType          = (RadioGroup) ViewUtils.findViewById(viewSource, R.id.rg_product_type);
        mRbTypeDirectBuy        = (RadioButton) ViewUtils.findViewById(viewSource, R.id.product_type_direct_buy);
        mRbTypeBid              = (RadioButton) ViewUtils.findViewById(viewSource, R.id.product_type_bid);
        mRbTypeBargain          = (RadioButton) ViewUtils.findViewById(viewSource, R.id.product_type_bargain);
        mCbTypeSecondHand       = (CheckBox) ViewUtils.findViewById(viewSource, R.id.product_type_second_hand);
        mCbTypeNew              = (CheckBox) ViewUtils.findViewById(viewSource, R.id.product_type_new);

        // Shared handler for the three listing type buttons; a RadioButton stays checked when
        // clicked again, so the code toggles explicitly: clicking the active type clears it to
        // ListingType.ALL, otherwise the group is cleared and the clicked button checked.
        final View.OnClickListener typeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.product_type_direct_buy:
                        if (ListingType.DIRECT_BUY.equals(mCurrentFilterDataModel.getListingType())) {

                            ((RadioButton) v).setChecked(false);
                            mCurrentFilterDataModel.setListingType(ListingType.ALL);
                        } else {
                            // clearCheck drops the previous choice before the new one is checked,
                            // leaving at most one type checked.
                            mRgProductType.clearCheck();
                            ((RadioButton) v).setChecked(true);
                            mCurrentFilterDataModel.setListingType(ListingType.DIRECT_BUY);
                        }
                        break;
                    case R.id.product_type_bid:
                        if (ListingType.BID.equals(mCurrentFilterDataModel.getListingType())) {
                            ((RadioButton) v).setChecked(false);
                            mCurrentFilterDataModel.setListingType(ListingType.ALL);
                        } else {
                            mRgProductType.clearCheck();
                            ((RadioButton) v).setChecked(true);
                            mCurrentFilterDataModel.setListingType(ListingType.BID);
                        }
                        break;
                    case R.id.product_type_bargain:
                        if (ListingType.BARGAIN.equals(mCurrentFilterDataModel.getListingType())) {
                            ((RadioButton) v).setChecked(false);
                            mCurrentFilterDataModel.setListingType(ListingType.ALL);
                        } else {
                            mRgProductType.clearCheck();
                            ((RadioButton) v).setChecked(true);
                            mCurrentFilterDataModel.setListingType(ListingType.BARGAIN);
                        }
                        break;
                    default:
                        break;
                }
                // handles bid count sort function
                if (mRbSortBidcntDesc != null) {
                    // The bid-count sort option is shown only while the listing type is BID.
                    if (ListingType.BID.equals(mCurrentFilterDataModel.getListingType())) {
                        mRbSortBidcntDesc.setVisibility(View.VISIBLE);
                    } else {
                        mRbSortBidcntDesc.setVisibility(View.GONE);

                        // toggle off previous selection and reset default sorting when uncheck bid count
                        if (mRbSortBidcntDesc.isChecked()) {
                            // If the now-hidden option was the active sort, the sort falls back to
                            // SORT_TYPE_DEFAULT and updateUI re-applies it; its default branch
                            // then clicks relevance when the keyword is non-empty, popularity
                            // otherwise.
                            mCurrentFilterDataModel.setSortType(SortType.SORT_TYPE_DEFAULT);
                            updateUI();
                        }
                    }
                }

                // The mark and count are refreshed after every click, including a toggle back to
                // ALL.
                updateCheck(FilterType.TYPE);
                updateTotalCount();
            }
        };

        mRbTypeDirectBuy.setOnClickListener(typeListener);
        mRbTypeBid.setOnClickListener(typeListener);
        mRbTypeBargain.setOnClickListener(typeListener);

        // The status boxes are independent check boxes, so one listener handles both without group
        // logic.
        final StatusCheckListener checkBoxListener = new StatusCheckListener();

        mCbTypeSecondHand.setOnClickListener(checkBoxListener);
        mCbTypeNew.setOnClickListener(checkBoxListener);
    }

    /**
     * Initial - Sort Content Views
     */
    private void initSortContent(final View rootView) {
        // One listener sets the sort type for every sort button by view id.
        final SortSwitchListener sortListener = new SortSwitchListener();

        mRbSortRelativeness = (RadioButton) ViewUtils.findViewById(rootView, R.id.btn_sort_relativeness);
        mRbPop      = (RadioButton) ViewUtils.findViewById(rootView, R.id.btn_sort_pop);
        mRbSortBidcntDesc = (RadioButton) ViewUtils.findViewById(rootView, R.id.btn_sort_bidcnt_desc);

        // if there are search keywords, then allow search result sorting by relevance
        if (mOriginSearchDataModel.getKeyword() != null) {
            // When the keyword is null the relevance button is hidden and left without a listener;
            // an empty-string keyword still shows it.
            mRbSortRelativeness.setVisibility(View.VISIBLE);
            mRbSortRelativeness.setOnClickListener(sortListener);
        } else {
            mRbSortRelativeness.setVisibility(View.GONE);
            mRbSortRelativeness.setOnClickListener(null);
        }

        // The bid-count option starts visible here; updateUI hides it unless the listing type is
        // BID.
        mRbSortBidcntDesc.setVisibility(View.VISIBLE);
        mRbSortBidcntDesc.setOnClickListener(sortListener);
        mRbPop.setVisibility(View.VISIBLE);
        mRbPop.setOnClickListener(sortListener);
        mRbSortLatest = (RadioButton) ViewUtils.findViewById(rootView, R.id.btn_sort_latest);
        mRbSortLeast  = (RadioButton) ViewUtils.findViewById(rootView, R.id.btn_sort_least);
        mRbSortLowest = (RadioButton) ViewUtils.findViewById(rootView, R.id.btn_sort_lowest);
        mRbSortHighest = (RadioButton) ViewUtils.findViewById(rootView, R.id.btn_sort_highest);

        mRbSortLatest.setOnClickListener(sortListener);
        mRbSortLeast.setOnClickListener(sortListener);
        mRbSortLowest.setOnClickListener(sortListener);
        mRbSortHighest.setOnClickListener(sortListener);
    }

    /**
     * Appends the $ to the prices but does not append when the EditText is in focus.
     */
    private void appendPriceSuffix(EditText editText, final int price) {
        // Skipped while the field has focus so typing is not disturbed, and skipped for a null
        // field.
        if (editText !=null && !editText.isFocused()) {
            final int dollar;
            // Only the max field switches to the plus format, at 100000 or above; e.g. max 100000
            // uses dollar_plus and max 99999 uses dollar.
            if (price >= 100000 && editText == mMaxPriceEt) {
                dollar = R.string.dollar_plus;
            } else {
                dollar = R.string.dollar;
            }
            // The format resource receives the int price as its argument.
            String text = ECAuctionApplication.getAppContext().getString(dollar, price);
            // setText runs only when the text would change, which avoids firing another
            // after-change event for the same value.
            if (!editText.getText().toString().equals(text)) {
                editText.setText(text); 
            }
        }
    }

    /**
     * Initial - Price Content Views
     */
    private void initPriceContent(final View rootView) {
        mMinPriceEt = (EditText) ViewUtils.findViewById(rootView, R.id.et_min_price);
        mMaxPriceEt = (EditText) ViewUtils.findViewById(rootView, R.id.et_max_price);

        // The seek bar is set not to notify while dragging before its listener is attached.
        mPriceSeekBar = (VerticalRangeSeekBarInt) rootView.findViewById(R.id.seekbar_price);

        mPriceSeekBar.setNotifyWhileDragging(false);
        mPriceSeekBar.setOnRangeSeekBarChangeListener(new VerticalRangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public final void onValuesChanged(final Integer min, final Integer max) {
                // The seek bar never writes the model itself; each change goes into mPriceSubject
                // and takes the same clamp-and-apply path as text edits.
                mPriceSubject.onNext(new Pair<Integer, Integer>(min, max));
            }
        });

        // Transform any numbers past limits to the left and right boundaries
        mSubscriptions.add(
                mPriceSubject.asObservable()
                    .map(new Func1<Pair<Integer, Integer>, Pair<Integer, Integer>>() {
                        @Override
                        public Pair<Integer, Integer> call(final Pair<Integer, Integer> input) {
                            // Clamps only the outer bounds: (-5, 250000) becomes (0, 100000); min
                            // above max is not handled here but by the focus listener before it
                            // emits.
                            return new Pair<>(input.first < 0 ? 0 : input.first,
                                    input.second > 100000 ? 100000 : input.second);
                        }
                    })
                    .subscribe(new rx.functions.Action1<Pair<Integer, Integer>>() {
                        @Override
                        public void call(final Pair<Integer, Integer> input) {
                            final int min = input.first;
                            final int max = input.second;

                            // Comparing digits-only text leaves alone a field that already shows
                            // the same number with formatting, so only a real value change
                            // rewrites it.
                            if (!mMinPriceEt.getText().toString().replaceAll(PRICE_TEXT_REPLACEMENT_REGEX, "").equals(String.valueOf(min))) {
                                mMinPriceEt.setText(String.valueOf(min));
                            }
                            if (!mMaxPriceEt.getText().toString().replaceAll(PRICE_TEXT_REPLACEMENT_REGEX, "").equals(String.valueOf(max))) {
                                mMaxPriceEt.setText(String.valueOf(max));
                            }
                            // The suffix pass then reformats any field that is not focused; a
                            // focused field keeps its bare digits.
                            appendPriceSuffix(mMinPriceEt, min);
                            appendPriceSuffix(mMaxPriceEt, max);

                            // Thumbs and working model are set from the same clamped pair, so a
                            // typed value moves the thumbs and a dragged value fills the fields.
                            mPriceSeekBar.setSelectedMinValue(min);
                            mPriceSeekBar.setSelectedMaxValue(max);
                            mCurrentFilterDataModel.setMinPrice(min);
                            mCurrentFilterDataModel.setMaxPrice(max);
                            // Each emission refreshes the price mark and starts a new count query.
                            updateCheck(FilterType.PRICE);
                            updateTotalCount();
                        }
                    },
                    new rx.functions.Action1<Throwable>() {
                        // On an error the full range 0..100000 is pushed back into the subject.
                        @Override
                        public void call(final Throwable throwable) {
                            // Reset range on error
                            mPriceSubject.onNext(new Pair<>(0, 100000));
                        }
                    })
        );

        // Monitor text changes for empty fields and replace with a "0"
        final rx.functions.Action1<TextViewAfterTextChangeEvent> textWatcher = new rx.functions.Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(final TextViewAfterTextChangeEvent viewTextChangedEvent) {
                // Runs after every change of either price field: an emptied field becomes "0", and
                // a leading zero is dropped unless the text equals PRICE_DEFAULT_MIN_PRICE, e.g.
                // "0450" becomes "450" while "0" stays.
                final Editable s = viewTextChangedEvent.editable();
                if (s.length() == 0) {
                    s.append('0');
                } else if (s.length() > 1 && s.charAt(0) == '0' && !s.toString().equals(PRICE_DEFAULT_MIN_PRICE)) {
                    // Editing the Editable fires another after-change event, so "00450" goes to
                    // "0450" and then to "450", stopping once no leading zero remains.
                    s.delete(0, 1);
                }
            }
        };

        // Both fields share the watcher; the subscriptions live in mSubscriptions and end in
        // onDestroyView.
        mSubscriptions.add(
                com.jakewharton.rxbinding.widget.RxTextView.afterTextChangeEvents(mMinPriceEt).subscribe(textWatcher)
        );
        mSubscriptions.add(
                com.jakewharton.rxbinding.widget.RxTextView.afterTextChangeEvents(mMaxPriceEt).subscribe(textWatcher)
        );

        // Monitor Done key and clear focus if pressed
        final Func1<TextViewEditorActionEvent, Boolean> isEnterKey = new Func1<TextViewEditorActionEvent, Boolean>() {
            @Override
            public Boolean call(final TextViewEditorActionEvent keyEvent) {
                // Only the IME Done action passes the filter; other editor actions are ignored.
                return keyEvent.actionId() == EditorInfo.IME_ACTION_DONE;
            }
        };
        final rx.functions.Action1<TextViewEditorActionEvent> onEnter = new rx.functions.Action1<TextViewEditorActionEvent>() {
            @Override
            public void call(final TextViewEditorActionEvent keyEvent) {
                // Clearing focus runs the focus listener's lose-focus branch, which parses, orders
                // and emits the price; the keyboard is then hidden using the tracked visibility
                // flag.
                keyEvent.view().clearFocus();
                KeyBoardUtils.hideKeyboard(mIsKeyboardShown);
            }
        };

        // Each field gets its own Done subscription, both collected in mSubscriptions.
        mSubscriptions.add(com.jakewharton.rxbinding.widget.RxTextView.editorActionEvents(mMinPriceEt)
                .filter(isEnterKey)
                .subscribe(onEnter));
        mSubscriptions.add(com.jakewharton.rxbinding.widget.RxTextView.editorActionEvents(mMaxPriceEt)
                .filter(isEnterKey)
                .subscribe(onEnter));


        final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                // Digits-only text of both fields is read on every focus change, whichever field
                // it concerns.
                final String minText = mMinPriceEt.getText().toString().replaceAll(PRICE_TEXT_REPLACEMENT_REGEX, "");
                final String maxText = mMaxPriceEt.getText().toString().replaceAll(PRICE_TEXT_REPLACEMENT_REGEX, "");

                // Gaining focus hides the footer and replaces the formatted text with bare digits
                // so the user edits a plain number.
                if (hasFocus) {
                    mFooter.setVisibility(View.GONE);

                    // dollar sign on prices is removed to allow user input.
                    if (view == mMinPriceEt) {
                        mMinPriceEt.setText(minText);

                        // The caret is moved to the end in a runnable posted to handler, after the
                        // setText above has been processed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mMinPriceEt.setSelection(minText.length());
                            }
                        });
                    } else if (view == mMaxPriceEt) {
                        mMaxPriceEt.setText(maxText);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mMaxPriceEt.setSelection(maxText.length());
                            }
                        });
                    }
                } else {
                    // max starts at 100000 for the case where parsing stops before it is assigned.
                    int min;
                    int max = 100000;

                    // A min that fails to parse leaves (0, 100000); a max that fails to parse also
                    // resets min to 0, e.g. texts "500" and "" give (0, 100000).
                    try {
                        min = Integer.parseInt(minText);
                        max = Integer.parseInt(maxText);
                    } catch (NumberFormatException e) {
                        min = 0;
                    }

                    // clamp the edited value so min price never exceeds max price
                    if (view == mMinPriceEt) {
                        // Only the field losing focus is adjusted: leaving min at 800 with max 500
                        // gives (500, 500), while leaving max at 300 with min 400 gives (400,
                        // 400).
                        if (min > max) {
                            min = max;
                        }
                    } else if (view == mMaxPriceEt && max < min) {
                        max = min;
                    }
                    // The footer returns and the pair goes through mPriceSubject, where a max
                    // above 100000 is clamped, e.g. a typed 250000 becomes 100000.
                    mFooter.setVisibility(View.VISIBLE);
                    mPriceSubject.onNext(new Pair<>(min, max));
                }
                }
        };

        // The same listener serves both fields and is removed in onDestroyView.
        mMinPriceEt.setOnFocusChangeListener(focusChangeListener);
        mMaxPriceEt.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Initial - Location Content Views
     */
    private void initLocactionContent(final View rootView) {
        // EnumSet iteration follows declaration order, so regions and their types appear in the
        // order the enums declare them.
        final EnumSet<LocationRegion> regionSet = EnumSet.allOf(LocationRegion.class);
        final EnumSet<LocationType> typeSet =  EnumSet.allOf(LocationType.class);
        

        //initialize
        mLocationData = new HashMap<>();
        // Every region gets a list first so the grouping loop can add to it; a region with no
        // types keeps an empty list and an empty grid.
        for (final LocationRegion region : regionSet) {
            mLocationData.put(region, new ArrayList<LocationType>());
        }
        // Each LocationType is filed under the region its getRegion() returns.
        for (final LocationType type : typeSet) {
            mLocationData.get(type.getRegion()).add(type);
        }

        final LinearLayout locationLayout = (LinearLayout)rootView.findViewById(R.id.location_main_content);

        // For each region the layout gets a title, a two-column grid of check boxes and a
        // one-pixel divider, in that order.
        for (final LocationRegion region : regionSet) {
            final TextView titleView = new TextView(getActivity());
            titleView.setText(getResources().getString(region.getResourceid()));
            titleView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.margin_item_large),
                    0, getResources().getDimensionPixelSize(R.dimen.margin_item_large));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_16));
            titleView.setTextColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.font_dark));
            titleView.setGravity(Gravity.LEFT);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT));

            locationLayout.addView(titleView);

            //grid view
            final LocationFilterAdapter locationFilterAdapter = new LocationFilterAdapter(getActivity(), region);
            // The adapter is kept so updateUI can refresh this region's boxes after reset.
            mLocationFilterAdapterList.add(locationFilterAdapter);

            final ECGridView locationGrid =  new ECGridView(getActivity());
            // Two columns per row; spacing and bottom padding come from dimension resources.
            locationGrid.setNumColumns(2);
            locationGrid.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.margin_item_large));
            locationGrid.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.margin_item_large));
            locationGrid.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.common_margin_l));
            locationGrid.setExpanded(true);
            locationGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT));

            locationGrid.setAdapter(locationFilterAdapter);
            locationLayout.addView(locationGrid);

            // The divider is a one-pixel-high view coloured with item_divider_color.
            final View view = new View(getActivity());
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            view.setBackgroundColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.item_divider_color));
            locationLayout.addView(view);
        }
    }

    /**
     * Shared by all location boxes; the state read is the one after the click toggled the box, and
     * the working filter's location set is edited in place.
     */
    private class LocationCheckListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // The checkbox tag carries its LocationType, which is set in the adapter's getView.
            if (((CheckBox)v).isChecked()) {
                mCurrentFilterDataModel.getLocations().add((LocationType)v.getTag());
            } else {
                mCurrentFilterDataModel.getLocations().remove((LocationType) v.getTag());
            }
            updateCheck(FilterType.LOCATION);
            updateTotalCount();
        }
        
    }

    /**
     * Assigned in onCreateView before the location grids are built, so getView can attach it.
     */
    private LocationCheckListener mLocationCheckListener;

    /**
     * Adapter over one region's list in mLocationData; getItem returns null and getItemId 0, so
     * rows are identified only by position.
     */
    private class LocationFilterAdapter extends BaseAdapter {
        private final Context context;
        private final LocationRegion region;
        /**
         * Locale captured when the adapter is created; getView restores it after its temporary
         * switch.
         */
        private final Locale locale = getResources().getConfiguration().locale;
        private Configuration configuration = new Configuration();

        public LocationFilterAdapter(final Context context, final LocationRegion region) {
            this.context = context;
            this.region = region;
            this.configuration = new Configuration();
        }

        @Override
        public int getCount() {
            // The row count is the size of this region's list.
            return mLocationData.get(region).size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CheckBox checkBoxLocation;
            // Recycled rows are reused as check boxes; new ones are inflated from the toggle
            // layout without attaching them to the parent.
            if (convertView == null) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                checkBoxLocation = (CheckBox) inflater.inflate(R.layout.toggle_style_checkbox,
                                                               parent, false);
            } else {
                checkBoxLocation = (CheckBox) convertView;
            }
            // The label is resolved before the locale switch below, with the resources as
            // currently configured.
            checkBoxLocation.setText(getResources().getString(mLocationData.get(region).get(position).getResourceid()));

            // Temporarily switch the resources to Traditional Chinese
            configuration.locale = Locale.TRADITIONAL_CHINESE;
            // The switch to Locale.TRADITIONAL_CHINESE spans setting the tag, listener and checked
            // state; the configuration is applied with null display metrics.
            getResources().updateConfiguration(configuration, null);
            // The tag carries the LocationType that LocationCheckListener adds to or removes from
            // the filter.
            checkBoxLocation.setTag(mLocationData.get(region).get(position));
            checkBoxLocation.setOnClickListener(
                mLocationCheckListener
            );

            // Update checkboxes
            if (mCurrentFilterDataModel.getLocations() != null) {
                // The checked state is rewritten on every bind so a recycled row does not keep
                // another location's state; with a null location set the state is left as it is.
                if(mCurrentFilterDataModel.getLocations().contains(mLocationData.get(region).get(position))){
                    checkBoxLocation.setChecked(true);
                }else {
                    checkBoxLocation.setChecked(false);
                }
            }
            // Return back to the original locale
            configuration.locale = locale;
            // Applies the locale captured at construction again.
            getResources().updateConfiguration(configuration, null);
            return checkBoxLocation;
        }
    }

    /**
     * Initial - Payment Content Views
     */
    private void initPaymentContent(final View rootView) {

        // mPayPockiiSeven's visibility depends on an asynchronous promotion check; mPayAccount and
        // mPayCup on a feature flag.
        mPayEasy        = (CheckBox) ViewUtils.findViewById(rootView, R.id.btn_pay_easy);
        mPayCard        = (CheckBox) ViewUtils.findViewById(rootView, R.id.btn_pay_card);
        mPayInstall     = (CheckBox) ViewUtils.findViewById(rootView, R.id.btn_pay_install);
        mPaySeven       = (CheckBox) ViewUtils.findViewById(rootView, R.id.btn_pay_711);
        mPayFami        = (CheckBox) ViewUtils.findViewById(rootView, R.id.btn_pay_fami);
        mPayPost        = (CheckBox) ViewUtils.findViewById(rootView, R.id.btn_pay_post);
        mPayPockiiSeven = (CheckBox) ViewUtils.findViewById(rootView, R.id.btn_pay_pockii_711);
        mPayAccount     = (CheckBox) ViewUtils.findViewById(rootView, R.id.btn_pay_account);
        mPayCup         = (CheckBox) ViewUtils.findViewById(rootView, R.id.btn_pay_cup);

        // Starts the promotion check; its result may arrive after this method returns.
        displayYapeeFreeShippingPromotionIfAvailable();
        displayYapeeOnlyPaymentMethods();

        // One listener maps each payment box id to its PayType.
        final PayCheckListener payCheckListener = new PayCheckListener();

        mPayEasy.setOnClickListener(payCheckListener);
        mPayCard.setOnClickListener(payCheckListener);
        mPayInstall.setOnClickListener(payCheckListener);
        mPaySeven.setOnClickListener(payCheckListener);
        mPayFami.setOnClickListener(payCheckListener);
        mPayPost.setOnClickListener(payCheckListener);
        mPayPockiiSeven.setOnClickListener(payCheckListener);
        mPayAccount.setOnClickListener(payCheckListener);
        mPayCup.setOnClickListener(payCheckListener);
    }

    /**
     * Check whether free shipping is available during occasional promotion.
     * If available, display the option to user; otherwise, hide the option.
     */
    private void displayYapeeFreeShippingPromotionIfAvailable() {
        // The result is logged on the emitting thread, then handled on the main thread where views
        // may be changed.
        ApiClient.getInstance().isEnableYapeePromotion()
                .doOnNext(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(final Boolean isAvailable) {
                        Log.i(TAG, "Free Shipping Available: " + isAvailable);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(final Boolean isAvailable) {
                        // true shows the option; false hides it with GONE so it takes no space.
                        if (mPayPockiiSeven != null) {
                            if (isAvailable) {
                                mPayPockiiSeven.setVisibility(View.VISIBLE);
                            } else {
                                mPayPockiiSeven.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Shows the payment methods that are only available when Yapee is enabled.
     */
    private void displayYapeeOnlyPaymentMethods() {
        // Only shows; when the flag is off the boxes keep whatever visibility they already have.
        if (FeatureControlUtils.INSTANCE.isEnableYapee()) {
            mPayAccount.setVisibility(View.VISIBLE);
            mPayCup.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Initial - Shipment Content Views
     */
    private void initShipmentContent(final View rootView) {
        // One listener maps each shipment box id to its ShipType.
        mShipFree = (CheckBox) rootView.findViewById(R.id.btn_ship_free);
        mShipFace = (CheckBox) rootView.findViewById(R.id.btn_ship_face);
        mShipIntl = (CheckBox) rootView.findViewById(R.id.btn_ship_intl);
        mShipCvs  = (CheckBox) rootView.findViewById(R.id.btn_ship_cvs);
        mShipPost = (CheckBox) rootView.findViewById(R.id.btn_ship_post);

        final ShipCheckListener shipCheckListener = new ShipCheckListener();

        mShipFree.setOnClickListener(shipCheckListener);
        mShipFace.setOnClickListener(shipCheckListener);
        mShipIntl.setOnClickListener(shipCheckListener);
        mShipCvs.setOnClickListener(shipCheckListener);
        mShipPost.setOnClickListener(shipCheckListener);
    }

    /**
     * Initial - Rate Content Views
     */
    private void initRateContent(final View rootView) {
        // These buttons are cleared by casting mContentRate to RadioGroup in updateUI and
        // RatingCheckListener, so that panel must be a RadioGroup.
        mRatingSmall  = (RadioButton) ViewUtils.findViewById(rootView, R.id.btn_rating_s);
        mRatingMedium = (RadioButton) ViewUtils.findViewById(rootView, R.id.btn_rating_m);
        mRatingLarge  = (RadioButton) ViewUtils.findViewById(rootView, R.id.btn_rating_l);

        final RatingCheckListener ratingCheckListener = new RatingCheckListener();

        mRatingSmall.setOnClickListener(ratingCheckListener);
        mRatingMedium.setOnClickListener(ratingCheckListener);
        mRatingLarge.setOnClickListener(ratingCheckListener);
    }

    /**
     * Initial - Payment Tool Content Views
     */
    private void initPaymentToolContent(final View rootView) {
        // PaymentToolListener also hides or shows the payment methods it removes when a tool is
        // chosen.
        mPayPockii  = (CheckBox) ViewUtils.findViewById(rootView, R.id.btn_pay_pockii);
        mPayEasyPay = (CheckBox) ViewUtils.findViewById(rootView, R.id.btn_pay_easypay);

        final PaymentToolListener paymentToolListener = new PaymentToolListener();

        mPayPockii.setOnClickListener(paymentToolListener);
        mPayEasyPay.setOnClickListener(paymentToolListener);
    }

    /**
     * Helper for update views using user selection.
     */
    private void updateUI() {
        // The count query starts first; later steps such as the sort performClick and the price
        // emission start more, each cancelling the previous one, so only the last is left
        // uncancelled.
        updateTotalCount();

        // Product type
        ListingType type = mCurrentFilterDataModel.getListingType();

        // The group is cleared first so ListingType.ALL leaves no button checked.
        mRgProductType.clearCheck();

        switch(type) {
            case DIRECT_BUY:
                mRbTypeDirectBuy.setChecked(true);
                break;
            case BID:
                mRbTypeBid.setChecked(true);
                break;
            case BARGAIN:
                mRbTypeBargain.setChecked(true);
                break;
            default:
                break;
        }

        // Same visibility rule as the type listener, without resetting the sort.
        if (mRbSortBidcntDesc != null) {
            if (ListingType.BID.equals(type)) {
                mRbSortBidcntDesc.setVisibility(View.VISIBLE);
            } else {
                mRbSortBidcntDesc.setVisibility(View.GONE);
            }
        }

        // Status boxes are cleared and then re-checked from the status set.
        mCbTypeSecondHand.setChecked(false);
        mCbTypeNew.setChecked(false);

        for (final StatusType statusType : mCurrentFilterDataModel.getStatusFilter()) {

            if (StatusType.STATUS_SECOND_HAND.equals(statusType)) {
                mCbTypeSecondHand.setChecked(true);
            } else if (StatusType.STATUS_NEW_PRODUCT.equals(statusType)) {
                mCbTypeNew.setChecked(true);
            }
        }

        // Sort
        SortType sortType = mCurrentFilterDataModel.getSortType();

        // Sort buttons are selected with performClick, which runs SortSwitchListener: it stores
        // the same sort type again, refreshes the sort mark and starts another count query.
        switch(sortType) {
            case SORT_TYPE_RELATIVENESS:
                mRbSortRelativeness.performClick();
                break;
            case SORT_TYPE_POP:
                mRbPop.performClick();
                break;
            case SORT_TYPE_LATEST:
                mRbSortLatest.performClick();
                break;
            case SORT_TYPE_LEAST:
                mRbSortLeast.performClick();
                break;
            case SORT_TYPE_LOWEST:
                mRbSortLowest.performClick();
                break;
            case SORT_TYPE_HIGHEST:
                mRbSortHighest.performClick();
                break;
            case SORT_TYPE_BIDCNT_DESC:
                if (mRbSortBidcntDesc != null) {
                    mRbSortBidcntDesc.performClick();

                    // just to be sure, display this
                    mRbSortBidcntDesc.setVisibility(View.VISIBLE);
                }
                break;
            // SORT_TYPE_DEFAULT and any other value resolve to relevance when the keyword is
            // non-empty, otherwise to popularity, and the click writes that concrete sort into the
            // model.
            default: // any other sort type
                // Check if user input relevant words, set to relevance sorting
                if (!TextUtils.isEmpty(mOriginSearchDataModel.getKeyword())) {
                    mRbSortRelativeness.performClick();
                } else {
                    mRbPop.performClick();
                }

                break;
        }
        // Rating
        RatingType ratingType = mCurrentFilterDataModel.getRatingType();
        // A null rating clears the whole rating group instead of checking a button.
        if (null != ratingType) {
            switch (ratingType) {
                case RATING_TYPE_SMALL:
                    mRatingSmall.setChecked(true);
                    break;
                case RATING_TYPE_MEDIUM:
                    mRatingMedium.setChecked(true);
                    break;
                case RATING_TYPE_LARGE:
                    mRatingLarge.setChecked(true);
                    break;
                default:
                    break;
            }
        }else {
            ((RadioGroup)mContentRate).clearCheck();
        }

        // Shipment
        final EnumSet<ShipType> shipTypes = mCurrentFilterDataModel.getShipFilter();

        // Each box group is cleared and then re-checked from its set, so boxes absent from the set
        // end unchecked.
        mShipFree.setChecked(false);
        mShipFace.setChecked(false);
        mShipIntl.setChecked(false);
        mShipCvs.setChecked(false);
        mShipPost.setChecked(false);

        for (final ShipType shipType : shipTypes) {
            switch (shipType) {
                case SHIP_TYPE_FREE:
                    mShipFree.setChecked(true);
                    break;
                case SHIP_TYPE_FACE:
                    mShipFace.setChecked(true);
                    break;
                case SHIP_TYPE_INTL:
                    mShipIntl.setChecked(true);
                    break;
                case SHIP_TYPE_CVS:
                    mShipCvs.setChecked(true);
                    break;
                case SHIP_TYPE_POST:
                    mShipPost.setChecked(true);
                    break;
                default:
                    break;
            }
        }

        // Payment
        final EnumSet<PayType> payTypes = mCurrentFilterDataModel.getPayFilter();

        // Payment methods and tools are restored from one pay set; their visibility is not touched
        // here.
        mPayEasy.setChecked(false);
        mPayCard.setChecked(false);
        mPayInstall.setChecked(false);
        mPaySeven.setChecked(false);
        mPayFami.setChecked(false);
        mPayPost.setChecked(false);
        mPayPockiiSeven.setChecked(false);
        mPayPockii.setChecked(false);
        mPayEasyPay.setChecked(false);
        mPayAccount.setChecked(false);
        mPayCup.setChecked(false);

        for (final PayType payType : payTypes) {
            switch (payType) {
                case PAY_TYPE_EASY:
                    mPayEasy.setChecked(true);
                    break;
                case PAY_TYPE_ACCOUNT:
                    mPayAccount.setChecked(true);
                    break;
                case PAY_TYPE_CUP:
                    mPayCup.setChecked(true);
                    break;
                case PAY_TYPE_CARD:
                    mPayCard.setChecked(true);
                    break;
                case PAY_TYPE_INSTALL:
                    mPayInstall.setChecked(true);
                    break;
                case PAY_TYPE_711:
                    mPaySeven.setChecked(true);
                    break;
                case PAY_TYPE_FAMI:
                    mPayFami.setChecked(true);
                    break;
                case PAY_TYPE_POST:
                    mPayPost.setChecked(true);
                    break;
                case PAY_TYPE_POCKII_711:
                    mPayPockiiSeven.setChecked(true);
                    break;
                case PAY_TYPE_POCKII:
                    mPayPockii.setChecked(true);
                    break;
                case PAY_TYPE_EASYPAY:
                    mPayEasyPay.setChecked(true);
                    break;
                default:
                    break;
            }
        }

        // Price
        mPriceSubject.onNext(new Pair<>(mCurrentFilterDataModel.getMinPrice(),
                mCurrentFilterDataModel.getMaxPrice()));

        // Location
        for (LocationFilterAdapter locationFilterAdapter : mLocationFilterAdapterList) {
            // After the price pair is emitted into mPriceSubject above, each region adapter is
            // notified so visible location boxes re-read their checked state.
            locationFilterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Helper function to get total count of current selected filters
     */
    private synchronized void updateTotalCount() {

        // Any in-flight count query is cancelled first, so a burst of edits leaves only the newest
        // one to report.
        cancelGetTotalCountTask();

        // A fresh search model per call; it refers to the origin model's categories and to the
        // working filter object itself.
        final ECSearchDataModel model = new ECSearchDataModel();

        // build category list
        if (mOriginSearchDataModel.categories != null && mOriginSearchDataModel.categories.size() > 0) {
            // Category and keyword come from the original search; only the filter is the
            // working copy.
            model.categories = mOriginSearchDataModel.categories;
        }

        // handle keyword parameter

        model.setKeyword(mOriginSearchDataModel.getKeyword());

        // handle filter parameter
        // The sort order, relevance included, is taken from the filter when the query is built.
        model.filterModel = mCurrentFilterDataModel;

        // Start 0 with count 1 requests a single item; only the returned total is used.
        model.setStartIndex(0);
        model.setCount(1);

        mGetTotalCountTask = new GetTotalCountTask();
        // Runs on the thread pool executor, so it does not queue behind other AsyncTasks on the
        // serial executor.
        mGetTotalCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ECSearchDataModel[]{model});
    }

    /**
     * Background work uses the client field to query, and onPostExecute writes the total into the
     * footer on the main thread.
     */
    private class GetTotalCountTask extends YQLAsyncTask {

        @Override
        protected Object doInBackground(final Object[] params) {
            final ECSearchDataModel model = (ECSearchDataModel) params[0];

            if (model.getKeyword() != null) {
                // use search API if keyword is available
                return client.searchProducts(model);
            }

            // Without a keyword the listing request is built from the same model's categories and
            // filter.
            return client.listingProducts(model, true, null);
        }

        @Override
        public void onPostExecute(final Object object) {

            // The result is cast to ECProducts; a null result leaves the footer unchanged.
            final ECProducts products = (ECProducts) object;

            super.onPostExecute(products);

            // The fragment may have gone away while the request ran, so nothing is touched unless
            // isFragmentValid holds.
            if (!isFragmentValid() || products == null) {
                return;
            }

            if (mCountText != null) {
                mCountText.setText(String.format(
                                       getActivity().getResources().getString(R.string.sub_category_desc_item_count),
                                       products.total));

                // A zero total turns the count text adult_text_color; any other total uses
                // light_grey.
                if (products.total != 0) {
                    mCountText.setTextColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.light_grey));
                } else {
                    mCountText.setTextColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.adult_text_color));
                }
            }
        }
    }

    /**
     * Shows targetContent and hides the previously shown panel; a null target or one already
     * visible changes nothing, so clicking the current tab again is a no-op.
     */
    private void switchToContent(final ViewGroup targetContent) {

        if (targetContent != null && targetContent.getVisibility() != View.VISIBLE) {
            if (mCurrentContent != null) {
                mCurrentContent.setVisibility(View.GONE);
            }

            // The new panel is recorded so the next switch can hide it.
            mCurrentContent = targetContent;
            mCurrentContent.setVisibility(View.VISIBLE);
        }
    }

    private class TabSwitchListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Clicks are ignored when the fragment is not valid.
            if (!isFragmentValid()) {
                return;
            }
            // hide keyboard when switching tab
            KeyBoardUtils.hideKeyboard(mIsKeyboardShown);

            // Each tab id maps to one panel; unknown ids do nothing.
            switch (v.getId()) {

                case R.id.tab_type:
                        switchToContent(mContentType);
                    break;

                case R.id.tab_sort:
                        switchToContent(mContentSort);
                    break;

                case R.id.tab_price:
                         switchToContent(mContentPrice);

                    break;

                case R.id.tab_location:
                        switchToContent(mContentLocation);

                    break;

                case R.id.tab_payment:
                        switchToContent(mContentPayFee);
                    break;

                case R.id.tab_shipment:
                        switchToContent(mContentShipment);
                    break;

                case R.id.tab_rate:
                        switchToContent(mContentRate);
                    break;

                case R.id.tab_payment_tool:
                        switchToContent(mContentPaymentTool);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Handles both status boxes; each box's state is read after the click toggled it, and the type
     * mark is refreshed afterwards.
     */
    private class StatusCheckListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {

            switch(v.getId()) {

                case R.id.product_type_second_hand:

                    if (((CheckBox) v).isChecked()) {
                        mCurrentFilterDataModel.addStatusFilter(StatusType.STATUS_SECOND_HAND);
                    } else {
                        mCurrentFilterDataModel.removeStatusFilter(StatusType.STATUS_SECOND_HAND);
                    }

                    break;

                case R.id.product_type_new:

                    if (((CheckBox) v).isChecked()) {
                        mCurrentFilterDataModel.addStatusFilter(StatusType.STATUS_NEW_PRODUCT);
                    } else {
                        mCurrentFilterDataModel.removeStatusFilter(StatusType.STATUS_NEW_PRODUCT);
                    }

                    break;

                default:
                    break;
            }

            updateCheck(FilterType.TYPE);
            updateTotalCount();
        }
    }

    private class SortSwitchListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {

            // Each sort button id sets its SortType; this also runs for the performClick calls in
            // updateUI.
            switch(v.getId()) {

                case R.id.btn_sort_relativeness:
                    mCurrentFilterDataModel.setSortType(SortType.SORT_TYPE_RELATIVENESS);
                    break;

                case R.id.btn_sort_pop:
                    mCurrentFilterDataModel.setSortType(SortType.SORT_TYPE_POP);
                    break;

                case R.id.btn_sort_latest:
                    mCurrentFilterDataModel.setSortType(SortType.SORT_TYPE_LATEST);
                    break;

                case R.id.btn_sort_least:
                    mCurrentFilterDataModel.setSortType(SortType.SORT_TYPE_LEAST);
                    break;

                case R.id.btn_sort_lowest:
                    mCurrentFilterDataModel.setSortType(SortType.SORT_TYPE_LOWEST);
                    break;

                case R.id.btn_sort_highest:
                    mCurrentFilterDataModel.setSortType(SortType.SORT_TYPE_HIGHEST);
                    break;

                case R.id.btn_sort_bidcnt_desc:
                    mCurrentFilterDataModel.setSortType(SortType.SORT_TYPE_BIDCNT_DESC);
                    break;

                default:
                    break;
            }
            updateCheck(FilterType.SORT);
            updateTotalCount();
        }
    }

    /**
     * Adds or removes the clicked box's ShipType from the ship set, using the state after the
     * click toggled it.
     */
    private class ShipCheckListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {

            switch(v.getId()) {

                case R.id.btn_ship_free:

                    if (((CheckBox) v).isChecked()) {
                        mCurrentFilterDataModel.addShipFilter(ShipType.SHIP_TYPE_FREE);
                    } else {
                        mCurrentFilterDataModel.removeShipFilter(ShipType.SHIP_TYPE_FREE);
                    }

                    break;

                case R.id.btn_ship_face:
                    if (((CheckBox) v).isChecked()) {
                        mCurrentFilterDataModel.addShipFilter(ShipType.SHIP_TYPE_FACE);
                    } else {
                        mCurrentFilterDataModel.removeShipFilter(ShipType.SHIP_TYPE_FACE);
                    }

                    break;

                case R.id.btn_ship_intl:
                    if (((CheckBox) v).isChecked()) {
                        mCurrentFilterDataModel.addShipFilter(ShipType.SHIP_TYPE_INTL);
                    } else {
                        mCurrentFilterDataModel.removeShipFilter(ShipType.SHIP_TYPE_INTL);
                    }

                    break;

                case R.id.btn_ship_cvs:
                    if (((CheckBox) v).isChecked()) {
                        mCurrentFilterDataModel.addShipFilter(ShipType.SHIP_TYPE_CVS);
                    } else {
                        mCurrentFilterDataModel.removeShipFilter(ShipType.SHIP_TYPE_CVS);
                    }

                    break;
                case R.id.btn_ship_post:
                    if (((CheckBox) v).isChecked()) {
                        mCurrentFilterDataModel.addShipFilter(ShipType.SHIP_TYPE_POST);
                    } else {
                        mCurrentFilterDataModel.removeShipFilter(ShipType.SHIP_TYPE_POST);
                    }

                    break;

                default:
                    break;
            }
            updateCheck(FilterType.SHIPMENT);
            updateTotalCount();
        }
    }

    /**
     * Maps each payment box id to its PayType and adds or removes it from the pay set.
     */
    private class PayCheckListener implements View.OnClickListener {
        /**
         * Holds the state of the box just clicked and is overwritten on every click.
         */
        private boolean mIsChecked;

        @Override
        public void onClick(final View v) {
            mIsChecked = ((Checkable) v).isChecked();

            switch(v.getId()) {

                case R.id.btn_pay_easy:

                    if (mIsChecked) {
                        mCurrentFilterDataModel.addPayFilter(PayType.PAY_TYPE_EASY);
                    } else {
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_EASY);
                    }

                    break;

                case R.id.btn_pay_card:

                    if (mIsChecked) {
                        mCurrentFilterDataModel.addPayFilter(PayType.PAY_TYPE_CARD);
                    } else {
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_CARD);
                    }

                    break;

                case R.id.btn_pay_install:

                    if (mIsChecked) {
                        mCurrentFilterDataModel.addPayFilter(PayType.PAY_TYPE_INSTALL);
                    } else {
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_INSTALL);
                    }

                    break;

                case R.id.btn_pay_711:

                    if (mIsChecked) {
                        mCurrentFilterDataModel.addPayFilter(PayType.PAY_TYPE_711);
                    } else {
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_711);
                    }

                    break;

                case R.id.btn_pay_fami:

                    if (mIsChecked) {
                        mCurrentFilterDataModel.addPayFilter(PayType.PAY_TYPE_FAMI);
                    } else {
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_FAMI);
                    }

                    break;

                case R.id.btn_pay_post:

                    if (mIsChecked) {
                        mCurrentFilterDataModel.addPayFilter(PayType.PAY_TYPE_POST);
                    } else {
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_POST);
                    }

                    break;
                case R.id.btn_pay_pockii_711:

                    if (mIsChecked) {
                        mCurrentFilterDataModel.addPayFilter(PayType.PAY_TYPE_POCKII_711);
                    } else {
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_POCKII_711);
                    }

                    break;
                case R.id.btn_pay_account:
                    if (mIsChecked) {
                        mCurrentFilterDataModel.addPayFilter(PayType.PAY_TYPE_ACCOUNT);
                    } else {
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_ACCOUNT);
                    }
                    break;
                case R.id.btn_pay_cup:
                    if (mIsChecked) {
                        mCurrentFilterDataModel.addPayFilter(PayType.PAY_TYPE_CUP);
                    } else {
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_CUP);
                    }
                    break;
                default:
                    break;
            }

            // Only the payment mark is refreshed, since tool values are not changed here.
            updateCheck(FilterType.PAYMENT);
            updateTotalCount();

        }
    }

    /**
     * Selecting a tool removes and hides the payment methods tied to it; deselecting shows them
     * again.
     */
    private class PaymentToolListener implements View.OnClickListener {
        private boolean mIsChecked;

        @Override
        public void onClick(final View v) {
            mIsChecked = ((CheckBox) v).isChecked();

            switch(v.getId()) {

                case R.id.btn_pay_pockii:
                    // Checking PAY_TYPE_POCKII unticks mPayInstall, mPayFami and mPayPost, removes
                    // their PayTypes and hides the boxes, so they can be neither seen nor kept in
                    // the filter.
                    if (mIsChecked) {
                        mCurrentFilterDataModel.addPayFilter(PayType.PAY_TYPE_POCKII);
                        mPayInstall.setChecked(false);
                        mPayFami.setChecked(false);
                        mPayPost.setChecked(false);
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_INSTALL);
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_FAMI);
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_POST);
                        mPayInstall.setVisibility(View.GONE);
                        mPayFami.setVisibility(View.GONE);
                        mPayPost.setVisibility(View.GONE);
                    } else {
                        // Unchecking only re-shows these boxes; they stay unticked.
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_POCKII);
                        mPayInstall.setVisibility(View.VISIBLE);
                        mPayFami.setVisibility(View.VISIBLE);
                        mPayPost.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.btn_pay_easypay:
                    // Checking PAY_TYPE_EASYPAY does the same for mPayAccount and mPayCup.
                    if (mIsChecked) {
                        mCurrentFilterDataModel.addPayFilter(PayType.PAY_TYPE_EASYPAY);
                        mPayAccount.setChecked(false);
                        mPayCup.setChecked(false);
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_ACCOUNT);
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_CUP);
                        mPayAccount.setVisibility(View.GONE);
                        mPayCup.setVisibility(View.GONE);
                    } else {
                        mCurrentFilterDataModel.removePayFilter(PayType.PAY_TYPE_EASYPAY);
                        // They come back only if the feature flag is on.
                        displayYapeeOnlyPaymentMethods();
                    }
                    break;

                default:
                    break;
            }

            // Both marks are refreshed because the tool values and the removed methods share one
            // pay set.
            updateCheck(FilterType.PAYMENT);
            updateCheck(FilterType.PAYMENT_TOOL);
            updateTotalCount();

        }
    }

    /**
     * Rating buttons act as toggles: clicking the active rating sets it to null.
     */
    private class RatingCheckListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch(v.getId()) {

                case R.id.btn_rating_s:
                    if( mCurrentFilterDataModel.getRatingType() == RatingType.RATING_TYPE_SMALL){
                        // reset rating
                        mCurrentFilterDataModel.setRatingType(null);
                    }else {
                        mCurrentFilterDataModel.setRatingType(RatingType.RATING_TYPE_SMALL);
                    }

                    break;

                case R.id.btn_rating_m:
                    if( mCurrentFilterDataModel.getRatingType() == RatingType.RATING_TYPE_MEDIUM){
                        // reset rating
                        mCurrentFilterDataModel.setRatingType(null);
                    }else {
                        mCurrentFilterDataModel.setRatingType(RatingType.RATING_TYPE_MEDIUM);
                    }
                    break;

                case R.id.btn_rating_l:
                    if( mCurrentFilterDataModel.getRatingType() == RatingType.RATING_TYPE_LARGE){
                        // reset rating
                        mCurrentFilterDataModel.setRatingType(null);
                    }else {
                        mCurrentFilterDataModel.setRatingType(RatingType.RATING_TYPE_LARGE);
                    }
                    break;

                default:
                    break;
            }
            // A RadioButton stays checked after a click, so the group is cleared explicitly once
            // the rating became null.
            if(mCurrentFilterDataModel.getRatingType() == null){
                ((RadioGroup)mContentRate).clearCheck();
            }
            updateCheck(FilterType.RATING);
            updateTotalCount();
        }
    }

    /**
     * Stored listener called from onDismiss after the base handling.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwarded only for a non-null dialog and when a listener was set.
        if (dialog != null) {
            if (mOnDismissListener != null)
                mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Selecting the sort tab at start shows the sort panel first through TabSwitchListener.
        mTabSort.performClick();

        // Registered once the view exists; onDestroyView removes it.
        mKeyboardStateChangeListener = new KeyboardStateChangeListener(view, this);

        // register itself to local ViewTree Listener
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardStateChangeListener);
    }

    /**
     * Callback method from {@link com.yahoo.mobile.client.android.ecauction.listener.KeyboardStateChangeListener.OnKeyboardStateChangeListener}
     * that keeps track of the keyboard visibility for reset.
     * @param isOn true if keyboard is visible, false otherwise
     */
    @Override
    public void onKeyboardVisibilityChange(final boolean isOn) {
        // The flag is handed to KeyBoardUtils.hideKeyboard on tab switches and on the Done action.
        mIsKeyboardShown = isOn;
    }
}
