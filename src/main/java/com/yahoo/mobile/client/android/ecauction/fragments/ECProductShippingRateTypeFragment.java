/*
 * Shows a product's allowed shipping methods and payment methods as rows in two containers.
 * newInstance stores the product detail in the arguments, onCreate reads it back into a field, and
 * onCreateView inflates the layout and keeps the inflater and both containers. It then fills
 * shipping before payment, because both helpers inflate their rows with that saved inflater into
 * those containers. Shipping rows follow a fixed type order, while payment rows follow list order
 * and only recognised types get a row. logScreen reports the screen to two trackers while the
 * fragment is visible.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECPayment;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECShipping;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.HashMap;
import java.util.List;

public class ECProductShippingRateTypeFragment extends ECBaseFragment {

    private static final String TAG = ECProductShippingRateTypeFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the product detail and onCreate reads it back.
     */
    private static final String ARG_PRODUCT_DETAIL = "ARG_PRODUCT_DETAIL";

    /**
     * Payment type ids compared with ECPayment type ids; the credit card id is matched as a
     * substring, the others must be equal.
     */
    private static final String PAY_TYPE_CREDITCARD = ".pctc_cc";
    private static final String PAY_TYPE_ATM = ".pctc";
    private static final String PAY_TYPE_SEVEN = ".pctc_711cvs";
    private static final String PAY_TYPE_FAMILY_RECEIVE = ".pctc_famicvs";
    private static final String PAY_TYPE_POST_COD = ".pctc_postOffice";

    private ECProductDetail mECProductDetail;
    private LayoutInflater mInflater;
    private LinearLayout mPaymentContainer;
    private LinearLayout mShippingContainer;

    /**
     * The product detail goes through the arguments bundle, so it is available again in onCreate
     * when the system re-creates the fragment.
     */
    public static ECProductShippingRateTypeFragment newInstance(ECProductDetail ecProductDetail) {
        ECProductShippingRateTypeFragment fragmet = new ECProductShippingRateTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_PRODUCT_DETAIL,
                ecProductDetail);
        fragmet.setArguments(bundle);
        return fragmet;
    }

    private ECProductDetail getCurrentProductDetail() {
        return mECProductDetail;
    }

    /**
     * Adds one row per allowed payment in list order; a null list adds nothing. Each row reuses
     * the shipping row layout. The ATM row shows a fixed title with a warning icon and the type
     * title below it. Every other known type hides the title line and shows its own title in bold,
     * with a logo or icon at the end.
     */
    private void showPayment(List<ECPayment> payments) {
        if (payments != null) {
            // Only the first credit card row carries the info icon; e.g. with two allowed card
            // types, the second row shows bold text without an icon.
            boolean isFirstShowCreditCard = true;
            for (ECPayment payment : payments) {
                if (payment.isAllowed()) {
                    View view = mInflater.inflate(R.layout.view_product_shipping_rate_type,
                            mPaymentContainer, false);
                    TextView tvPayTitle = (TextView) ViewUtils.findViewById(view, R.id.tv_shipping_rate_type_title);
                    TextView tvPayType = (TextView) ViewUtils.findViewById(view, R.id.tv_shipping_rate_type);

                    // Exact match, so ids that merely start with ".pctc", such as the credit card
                    // or store ids, fall through to the later branches.
                    if (payment.getType().getId().equals(PAY_TYPE_ATM)) {
                        tvPayTitle.setText(getResources().getString(R.string.product_Payment_ATM));
                        tvPayTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                                0,
                                R.drawable.icon_warning,
                                0);
                        tvPayTitle.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen._8));
                        tvPayType.setText(payment.getType().getTitle());
                    } else if (payment.getType().getId().contains(PAY_TYPE_CREDITCARD)) {
                        tvPayTitle.setVisibility(View.GONE);
                        tvPayType.setText(payment.getType().getTitle());
                        tvPayType.setTypeface(null,
                                Typeface.BOLD);
                        if (isFirstShowCreditCard) {
                            tvPayType.setCompoundDrawablesWithIntrinsicBounds(0,
                                    0,
                                    R.drawable.icon_info,
                                    0);
                            tvPayType.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen._8));
                            isFirstShowCreditCard = false;
                        }
                    } else if (payment.getType().getId().equals(PAY_TYPE_SEVEN)) {
                        tvPayTitle.setVisibility(View.GONE);
                        tvPayType.setText(payment.getType().getTitle());
                        tvPayType.setTypeface(null,
                                Typeface.BOLD);
                        tvPayType.setCompoundDrawablesWithIntrinsicBounds(0,
                                0,
                                R.drawable.icon_779_logo_h_simple,
                                0);
                        tvPayType.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen._8));
                    } else if (payment.getType().getId().equals(PAY_TYPE_FAMILY_RECEIVE)) {
                        tvPayTitle.setVisibility(View.GONE);
                        tvPayType.setText(payment.getType().getTitle());
                        tvPayType.setTypeface(null,
                                Typeface.BOLD);
                        tvPayType.setCompoundDrawablesWithIntrinsicBounds(0,
                                0,
                                R.drawable.icon_family_logo_h_simple,
                                0);
                        tvPayType.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen._8));
                    } else if (payment.getType().getId().equals(PAY_TYPE_POST_COD)) {
                        tvPayTitle.setVisibility(View.GONE);
                        tvPayType.setText(payment.getType().getTitle());
                        tvPayType.setTypeface(null,
                                Typeface.BOLD);
                        tvPayType.setCompoundDrawablesWithIntrinsicBounds(0,
                                0,
                                R.drawable.icon_jp_post_logo_h_simple,
                                0);
                        tvPayType.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen._8));
                    } else {
                        // unknown payment types are not shown
                        continue;
                    }

                    // Rows are inflated with attachToRoot false, so only rows that reach this line
                    // appear; for unknown types the inflated view is left unused.
                    mPaymentContainer.addView(view);
                }
            }
        }
    }

    /**
     * Builds a row for each allowed shipping type that has a title, then adds the rows in the
     * fixed order of typeIds rather than in list order. Rows are keyed by type id, so a later
     * entry with the same id replaces an earlier one, and ids missing from typeIds are never
     * shown. For example, a list of ".sn", ".sh", ".xx" shows ".sh" then ".sn" and drops ".xx". A
     * null list adds nothing.
     */
    private void showShipping(List<ECShipping> shippings) {
        HashMap<String, View> views = new HashMap<>();
        // Display order of shipping type ids; rows are added to the container in this order.
        String[] typeIds = ".srm .sh .sc .sfc .s7c .spc .si .sn .sbh .sff_sg".split(" ");
        if (shippings != null) {
            for (ECShipping shipping : shippings) {
                if (shipping.isAllowed()) {
                    View view = mInflater.inflate(R.layout.view_product_shipping_rate_type,
                            mShippingContainer, false);
                    if (shipping.getType().getTitle() != null) {
                        TextView tvShippingTitle = (TextView) ViewUtils.findViewById(view,
                                R.id.tv_shipping_rate_type_title);
                        TextView tvShippingType = (TextView) ViewUtils.findViewById(view, R.id.tv_shipping_rate_type);

                        tvShippingTitle.setText(shipping.getType().getTitle());
                        // The second line holds the shipping rules that ECShippingHelper formats
                        // from the whole shipping entry.
                        tvShippingType.setText(com.yahoo.mobile.client.android.ecauction.util.ECShippingHelper.INSTANCE.getFormatShippingRules(shipping));
                        views.put(shipping.getType().getId(), view);
                    }
                }
            }
            for (String t : typeIds) {
                if (views.get(t) != null) {
                    mShippingContainer.addView(views.get(t));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance, which sets the arguments read here.
        mECProductDetail = (ECProductDetail) getArguments().get(ARG_PRODUCT_DETAIL);

        setEnableSearchMenu(false);
        setShowTab(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for showShipping and showPayment, which run below and inflate their rows with it.
        mInflater = inflater;
        View v = inflater.inflate(R.layout.fragment_product_shipping_rate_type, container, false);
        mPaymentContainer = (LinearLayout) v.findViewById(R.id.ly_product_payment_container);
        mShippingContainer = (LinearLayout) v.findViewById(R.id.ly_product_shipping_container);

        // Shipping is filled before payment; with no product detail both containers stay empty.
        ECProductDetail ecProductDetail = getCurrentProductDetail();
        if (ecProductDetail != null) {
            showShipping(ecProductDetail.getShipping());
            showPayment(ecProductDetail.getPayment());
        }
        getActivity().setTitle(getResources().getString(R.string.product_information));
        return v;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.product_information);
    }

    @Override
    protected void logScreen() {
        // Logs only while visible; the Y13N call also needs the product detail for its default
        // item parameters.
        if (isVisible()) {
            FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_PAY_SHIP, new ECEventParams());
            if (mECProductDetail != null) {
                Y13NTracker.logScreen(ECY13NParams.Companion.getY13N_TITLE_ITEM_PAYMENT_SHIPMENT(), new ECY13NParams()
                        .setItemTarget("pay_ship")
                        .setItemDefault(ECY13NParams.ItemDefault.Companion.from(mECProductDetail)));
            }
        }
    }
}
