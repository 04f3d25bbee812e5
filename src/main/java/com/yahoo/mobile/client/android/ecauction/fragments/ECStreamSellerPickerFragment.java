/*
 * Lets the user choose which of a list of interested sellers to follow, with the tab bar and
 * action bar hidden. The chosen ids live in the adapter's likedSellerIds set, which this fragment
 * reads and changes directly. The screen opens with every seller selected and the toggle showing
 * its clear-all text. Row clicks add or remove one id, and the toggle collects all ids or clears
 * the set. Skip and confirm both mark the first launch as done, post a STREAM_SELLER_RESULTS event
 * on EventBus (null for skip, the chosen ids in list order for confirm) and call
 * ECFragmentNavigator.pop twice. The confirm button is enabled only while the set is non-empty.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.StreamSellerPickerAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.uda.yi13n.PageParams;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;

public class ECStreamSellerPickerFragment extends ECBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = ECStreamSellerPickerFragment.class.getSimpleName();

    private TextView mAddAllSeller;
    private ListView mListView;
    private View mConfirm;
    private StreamSellerPickerAdapter mAdapter;
    private ArrayList<ECSeller> mInterestedSellers;


    /**
     * Null sellers and sellers with a null id are dropped, so every stored seller has an id.
     * Example: [A with id "1", null, B with a null id] becomes [A]. The list is kept in a field
     * rather than in the arguments, so a fragment that the system re-creates starts with it null.
     */
    public static ECStreamSellerPickerFragment newInstance(ArrayList<ECSeller> interestedSellers) {
        ECStreamSellerPickerFragment f = new ECStreamSellerPickerFragment();
        ArrayList<ECSeller> list = new ArrayList<>();
        for (int i = 0; i < interestedSellers.size(); i++) {
            if (interestedSellers.get(i) != null && interestedSellers.get(i).getId() != null) {
                list.add(interestedSellers.get(i));
            }
        }
        f.mInterestedSellers = list;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowTab(false);
        // Covers the re-created case, so later code can index the list without a null check.
        if (mInterestedSellers == null) {
            mInterestedSellers = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stream_seller_picker, container, false);
        v.findViewById(R.id.btn_skip).setOnClickListener(this);
        v.findViewById(R.id.btn_confirm).setOnClickListener(this);
        mListView = (ListView) ViewUtils.findViewById(v, R.id.lv_sellers);
        mAddAllSeller = (TextView) ViewUtils.findViewById(v, R.id.tv_add_all_sellers);
        mConfirm = ViewUtils.findViewById(v, R.id.btn_confirm);
        mAddAllSeller.setOnClickListener(this);

        View divider = new View(getActivity());
        divider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.common_margin_xs)));
        divider.setBackgroundColor(Color.WHITE);

        mAdapter = new StreamSellerPickerAdapter(mInterestedSellers);

        // Sets up the "all selected" start: collectSellerIds runs, and the toggle is marked
        // selected with its clear-all text to match.
        mAdapter.collectSellerIds();
        mAddAllSeller.setSelected(true);
        mAddAllSeller.setText(R.string.stream_seller_picker_select_clear_all);
        // Must come after mAdapter is assigned, because enableConfirmButton reads the adapter's
        // set.
        enableConfirmButton();

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Assumes the host activity is an ECAuctionActivity; any other host makes this cast throw.
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        ECFragmentNavigator.setTabBarVisible(activity, false);
        showActionBar(false);
        return v;
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        // getActivity is null once the fragment is detached, and clicks are then ignored.
        if(activity == null){
            return  ;
        }
        switch (id) {
            case R.id.btn_skip:
                PreferenceUtils.setNotFirstTimeLaunch();
                // Skip posts a null payload, so the receiver gets no seller list.
                EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.STREAM_SELLER_RESULTS,
                        null));
                ECFragmentNavigator.pop(activity);
                ECFragmentNavigator.pop(activity);

                FlurryTracker.logEvent(
                        "sellerselect_skip_click",
                        new ECEventParams()
                                .setLabel("\u7565\u904e"));
                break;
            case R.id.btn_confirm:
                PreferenceUtils.setNotFirstTimeLaunch();
                // Confirm sends the liked ids ordered as in mInterestedSellers, not in HashSet
                // order.
                EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.STREAM_SELLER_RESULTS,
                        getOrderedSellers(mAdapter.likedSellerIds)));
                ECFragmentNavigator.pop(activity);
                ECFragmentNavigator.pop(activity);

                FlurryTracker.logEvent(
                        "sellerselect_confirm_click",
                        new ECEventParams()
                                .setLabel("\u78ba\u8a8d"));
                break;
            case R.id.tv_add_all_sellers:
                // The toggle's selected state records the mode: unselected means the next tap
                // selects all, and selected means the next tap clears.
                if (!v.isSelected()) {
                    mAdapter.collectSellerIds();
                    mAddAllSeller.setText(R.string.stream_seller_picker_select_clear_all);
                    v.setSelected(true);

                    FlurryTracker
                            .logEvent("sellerselect_options_click",
                                    new ECEventParams()
                                            .setAction("add")
                                            .setLabel("\u5168\u9078"));
                } else {
                    // The set is cleared in place, so notifyDataSetChanged is needed for the rows
                    // to redraw.
                    mAdapter.likedSellerIds.clear();
                    mAdapter.notifyDataSetChanged();
                    mAddAllSeller.setText(R.string.stream_seller_picker_select_all);
                    v.setSelected(false);

                    FlurryTracker
                            .logEvent("sellerselect_options_click",
                                    new ECEventParams()
                                            .setAction("remove")
                                            .setLabel("\u5168\u9078"));
                }

                // Runs after either branch, because the set may have become empty or non-empty.
                enableConfirmButton();
                break;
            default:
                break;
        }
    }

    /**
     * Walks mInterestedSellers instead of the set, because HashSet order is unspecified. Example:
     * list [A "5", B "2", C "9"] and set {"9", "5"} give ["5", "9"]. Ids that are not in the list
     * are left out.
     */
    private ArrayList<String> getOrderedSellers(HashSet<String> sellerIds) {
        ArrayList<String> orderedSellers = new ArrayList<>();
        for (int i = 0; i < mInterestedSellers.size(); i++) {
            if (mInterestedSellers.get(i) == null) {
                continue;
            }
            if (sellerIds.contains(mInterestedSellers.get(i).getId())) {
                orderedSellers.add(mInterestedSellers.get(i).getId());
            }
        }
        return orderedSellers;
    }

    /**
     * Enabled only for a non-null, non-empty set; mAdapter must exist, so this is valid only after
     * onCreateView.
     */
    public void enableConfirmButton() {
        if (mAdapter.likedSellerIds != null
                && mAdapter.likedSellerIds.size() > 0) {
            mConfirm.setEnabled(true);
        }
        else {
            mConfirm.setEnabled(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isAddClicked;
        // Subtracts header rows so position indexes mInterestedSellers; a click on a header gives
        // a negative value and is ignored.
        position -= ((ListView) parent).getHeaderViewsCount();
        if(position < 0) {
            return ;
        }
        ECSeller seller = mInterestedSellers.get(position);
        // toggle the liked state of the clicked seller
        String sellerId = seller.getId();
        // A seller without an id cannot be toggled and is logged as a removal.
        if (sellerId == null) {
            isAddClicked = false;
        } else if (mAdapter.likedSellerIds.contains(sellerId)) {
            mAdapter.likedSellerIds.remove(sellerId);
            isAddClicked = false;
        } else {
            mAdapter.likedSellerIds.add(sellerId);
            isAddClicked = true;
        }
        // The adapter is refreshed and the confirm state recalculated after every toggle.
        mAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
        enableConfirmButton();
        // Only an add plays the bounce animation on the clicked row's indicator.
        if(isAddClicked) {
            ECAnimationUtils.INSTANCE
                    .getScaleAnimatorSet(ViewUtils.findViewById(view, R.id.bounce_btn_indicator), null)
                    .start();

            FlurryTracker
                    .logEvent("sellerselect_favorite_click",
                            new ECEventParams().setSeller(seller.getId(), seller.getStoreName(),
                                    "add"));
        }
        else {
            FlurryTracker
                    .logEvent("sellerselect_favorite_click",
                            new ECEventParams().setSeller(seller.getId(), seller.getStoreName(),
                                    "remove"));
        }
    }

    @Override
    protected void logScreen() {
        // Records this screen's view with empty page parameters.
        FlurryTracker.logScreenView(FlurryTracker.SCREEN_SELLER_SELECT,
                new PageParams());
    }
}
