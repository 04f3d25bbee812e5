/*
 * Lets the user pick favourite stream categories, stored per active account. onCreateView builds
 * one element per entry of ECCategoryData.category, marks those found in the stored favourite
 * list, and shows them in a list whose clicks toggle selection in place. The page type passed to
 * newInstance decides which buttons are active: the header back button and customize, or skip and
 * confirm. Skip, confirm and customize each post a STREAM_CATEGORY_RESULTS event on EventBus, then
 * pop the fragment and show the tab bar again. Confirm and customize first save the selected ids.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.StreamCategoryPickerAdapter;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECCategoryData;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject.EcEventType;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.uda.yi13n.PageParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment for picking favorite categories to show on Stream
 */
public class ECStreamCategoryPickerFragment extends ECBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Where the picker was opened from; decides which header and footer buttons are shown and
     * handled.
     */
    public enum PAGETYPE {
        FROM_WELCOMPAGE,
        FROM_MYACCOUNT
    }

    private static final String TAG = ECStreamCategoryPickerFragment.class.getSimpleName();
    private LinearLayout mHeader;
    private LinearLayout mFooter;
    private ListView mListView;

    private StreamCategoryPickerAdapter mAdapter;
    private Button mConfirm;
    private Button mSkip;

    /**
     * Adapter data and the holder of the selection state; onItemClick toggles entries here and
     * createdSelectedCategories reads them back.
     */
    private ArrayList<StreamCategoryPickerAdapter.StreamCategoryElement> mCategories;
    /**
     * Stays FROM_WELCOMPAGE unless newInstance sets another type; the value is kept in a field,
     * not in the arguments.
     */
    private PAGETYPE mPageType = PAGETYPE.FROM_WELCOMPAGE;

    public static ECStreamCategoryPickerFragment newInstance(PAGETYPE type) {
        ECStreamCategoryPickerFragment fragment = new ECStreamCategoryPickerFragment();
        fragment.mPageType = type;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowTab(false);
    }

    /**
     * The active account GUID keys the stored favourite list, so each account keeps its own
     * selection.
     */
    public static String getGUID() {
        return ECAccountUtils.getActiveAccountGuid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stream_category_picker, container, false);
        // Hides the tab bar and action bar while the picker is shown; onResume repeats this when
        // the user returns to the fragment.
        ECFragmentNavigator.setTabBarVisible(getActivity(), false);
        showActionBar(false);

        // From the welcome page the root layout animation is cleared, so rows appear without a
        // layout animation.
        if (mPageType.equals(PAGETYPE.FROM_WELCOMPAGE)) {
            RelativeLayout layoutRoot = (RelativeLayout) v.findViewById(R.id.layout_root);
            layoutRoot.setLayoutAnimation(null);
        }

        mHeader = (LinearLayout) ViewUtils.findViewById(v, R.id.header);
        mListView = (ListView) ViewUtils.findViewById(v, R.id.list);
        mFooter = (LinearLayout) ViewUtils.findViewById(v, R.id.footer);

        mConfirm = (Button) ViewUtils.findViewById(mFooter, R.id.btn_confirm);
        mSkip = (Button) ViewUtils.findViewById(mFooter, R.id.btn_skip);

        mSkip.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        // Categories must exist before the adapter is built, since the adapter and the click
        // handlers share this same list.
        mCategories = createCategories();
        mAdapter = new StreamCategoryPickerAdapter(mCategories);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Welcome page: no back button, the title gets left padding, and skip and confirm are
        // shown. My account: the back button and customize button get this fragment as their click
        // listener.
        switch (mPageType) {
            case FROM_WELCOMPAGE:
                ViewUtils.findViewById(mHeader, R.id.header_back_button).setVisibility(View.GONE);
                ViewUtils.findViewById(mHeader, R.id.header_title)
                        .setPadding(getResources().getDimensionPixelOffset(
                                R.dimen.stream_category_picker_header_padding), 0, 0, 0);

                ViewUtils.findViewById(mFooter, R.id.btn_skip).setVisibility(View.VISIBLE);
                ViewUtils.findViewById(mFooter, R.id.btn_confirm).setVisibility(View.VISIBLE);
                break;
            case FROM_MYACCOUNT:
                ViewUtils.findViewById(mHeader, R.id.header_back_button).setOnClickListener(this);

                ViewUtils.findViewById(mFooter, R.id.btn_customize).setVisibility(View.VISIBLE);
                mFooter.findViewById(R.id.btn_customize).setOnClickListener(this);
                break;
        }

        return v;
    }

    /**
     * Creates one unselected element per static category, in ECCategoryData order, and writes the
     * resolved title back onto the shared element. The category id is parsed as an int, so a
     * non-numeric id throws NumberFormatException.
     */
    private ArrayList<StreamCategoryPickerAdapter.StreamCategoryElement> createCategories() {
        ArrayList<StreamCategoryPickerAdapter.StreamCategoryElement> categories = new ArrayList<>();
        for (ECCategoryData.CategoryElement ce : ECCategoryData.category) {
            ce.title = getString(ce.titleId);
            categories.add(new StreamCategoryPickerAdapter
                    .StreamCategoryElement(ce.imgId, ce.title,
                    null, Integer.parseInt(ce.categoryId), false));
        }
        return updateByFavoriteCategoryHistory(categories);
    }

    /**
     * Marks each element selected exactly when its id is in the account's stored list; e.g. stored
     * ids [3, 7] select the elements with ids 3 and 7 and clear all others. With no stored list
     * the elements keep the state they were built with.
     */
    private ArrayList<StreamCategoryPickerAdapter.StreamCategoryElement>
    updateByFavoriteCategoryHistory(ArrayList<StreamCategoryPickerAdapter.StreamCategoryElement> categories ){
        ArrayList<Integer> categoriesId = PreferenceUtils.getStreamFavoriteCategoryList(getGUID());
        if(categoriesId != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categoriesId.contains(categories.get(i).getCategoryId())) {
                    categories.get(i).setSelected(true);
                } else {
                    categories.get(i).setSelected(false);
                }
            }
        }

        return categories;
    }

    @Override
    public void onResume() {
        super.onResume();
        ECFragmentNavigator.setTabBarVisible(getActivity(), false);
        showActionBar(false);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onClick(View v) {
        // Every action needs the hosting activity, so the click does nothing when there is none.
        int id = v.getId();
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        if (activity != null) {
            switch (id) {
                case R.id.header_back_button:
                    ECFragmentNavigator.pop(activity);
                    break;
                // Skip saves nothing and posts the results event with no payload.
                case R.id.btn_skip:
                    FlurryTracker.logEvent("preference_skip_click");
                    EventBus.getDefault().post(new ECEventObject(EcEventType.STREAM_CATEGORY_RESULTS,
                            null));
                    ECFragmentNavigator.pop(activity);
                    ECFragmentNavigator.setTabBarVisible(activity, true);
                    break;
                // Confirm saves the selection and posts the event with no payload; customize below
                // also sends the saved list with the event.
                case R.id.btn_confirm:
                    FlurryTracker.logEvent("preference_confirm_click");
                    PreferenceUtils.pushStreamFavoriteCategoryList(createdSelectedCategories(),
                            getGUID());
                    EventBus.getDefault().post(new ECEventObject(EcEventType.STREAM_CATEGORY_RESULTS,
                            null));
                    ECFragmentNavigator.pop(activity);
                    ECFragmentNavigator.setTabBarVisible(activity, true);
                    break;
                case R.id.btn_customize:
                    FlurryTracker.logEvent("preference_customize_click");
                    ArrayList<Integer> list = createdSelectedCategories();
                    PreferenceUtils.pushStreamFavoriteCategoryList(list, getGUID());
                    EventBus.getDefault().post(new ECEventObject(EcEventType.STREAM_CATEGORY_RESULTS,
                            list));
                    ECFragmentNavigator.pop(activity);
                    ECFragmentNavigator.setTabBarVisible(activity, true);
                    break;
            }
        }
    }

    /**
     * Collects the ids of selected elements in list order. When nothing is selected it returns an
     * empty list, and that empty list is what confirm or customize stores.
     */
    private ArrayList<Integer> createdSelectedCategories() {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < mCategories.size(); i++) {
            if (mCategories.get(i).isSelected()) {
                list.add(mCategories.get(i).getCategoryId());
            }
        }

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> aView, View v, int position, long id) {
        ListView listView = (ListView) aView;
        // Converts the adapter position to an index into mCategories by subtracting header rows;
        // clicks on headers give a negative index and are ignored.
        position -= listView.getHeaderViewsCount();
        if (position >= 0) {
            StreamCategoryPickerAdapter.StreamCategoryElement item = mCategories.get(position);
            item.setSelected(!item.isSelected());
            // Redraws the rows so the check marks follow the toggle; the scale animation then runs
            // on the clicked row's check mark, and only when the row became selected.
            mAdapter.notifyDataSetChanged();

            if (item.isSelected()) {
                ECAnimationUtils.INSTANCE.getScaleAnimatorSet(
                        ViewUtils.findViewById(v, R.id.img_check_mark), null).start();
                // The event target carries the category id, the title, and "add" or "remove" for
                // the new state.
                FlurryTracker.logEvent("preference_options_click", new ECEventParams()
                        .setTarget(String.valueOf(item.getCategoryId()), item.getTitle(), "add"));
            } else {
                FlurryTracker.logEvent("preference_options_click", new ECEventParams()
                        .setTarget(String.valueOf(item.getCategoryId()), item.getTitle(), "remove"));
            }
        }
    }

    @Override
    protected void logScreen() {
        FlurryTracker.logScreenView(FlurryTracker.SCREEN_CATEGORY_SELECT, new PageParams());
    }
}
