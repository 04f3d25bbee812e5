/*
 * Shows a modal dialog listing a booth's promotions. newInstance stores the promotions and the
 * ecid as arguments, onCreate reads them, and onCreateView fills a header with the promotion total
 * and a list through PromotionListAdapter, logs a screen view tagged with the ecid, and wires the
 * cancel icon to dismiss.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.PromotionListAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions;
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams;
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

public class ECBoothPromotionDialogFragment extends ECModalDialogFragment implements View.OnClickListener {

    private static final String TAG = ECBoothPromotionDialogFragment.class.getSimpleName();

    private static final String ARGUMENT_ECID ="ecid";
    public static final String ARGUMENT_PROMOTIONS = "promotions";

    private ECUserListingsPromotions mPromotions;
    private String mEcid;

    public static ECBoothPromotionDialogFragment newInstance(ECUserListingsPromotions promotions, String ecid) {
        // Without promotions there is nothing to show, so null is returned and callers must check;
        // the ecid may be null.
        if (promotions == null) {
            return null;
        }
        ECBoothPromotionDialogFragment promotionDialogFragment = new ECBoothPromotionDialogFragment();

        Bundle argument = new Bundle();
        argument.putParcelable(ARGUMENT_PROMOTIONS, promotions);
        argument.putString(ARGUMENT_ECID, ecid);
        promotionDialogFragment.setArguments(argument);

        return promotionDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Relies on arguments set by newInstance; onCreateView dereferences mPromotions.
        mPromotions = arguments.getParcelable(ARGUMENT_PROMOTIONS);
        mEcid = arguments.getString(ARGUMENT_ECID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_booth_promotion, container, false);
        View cancel = ViewUtils.findViewById(root, R.id.iv_booth_promotion_cancel);
        cancel.setOnClickListener(this);

        ListView promotionList = ViewUtils.findViewById(root, R.id.lv_booth_promotion);
        TextView header = ViewUtils.findViewById(root, R.id.tv_booth_promotion_header);
        // The total is filled into the formatted header string.
        header.setText(getString(R.string.booth_promotions_header, mPromotions.getTotal()));
        PromotionListAdapter adapter = new PromotionListAdapter(mPromotions.getPromotion());
        promotionList.setAdapter(adapter);

        ECY13NParams params = new ECY13NParams().setSection("prom_list");
        params.setEcid(mEcid);
        // Logged each time the view is created, including after recreation.
        Y13NTracker.logScreen(ECY13NParams.Companion.getY13N_TITLE_STORE_PROMOTION_LIST(), params);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel icon uses this listener; any other id does nothing.
        int id = v.getId();
        switch (id) {
            case R.id.iv_booth_promotion_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
