/*
 * Hosts the shopping cart tab as a tab container whose fixed root child is a cart list fragment
 * placed in the main_cart container. The cart page is refreshed whenever the tab becomes visible
 * again or the container reports it has no child fragments. The no-children case also posts a
 * cart-count event on EventBus. A screen view is logged only when this container itself is the top
 * fragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;

import org.greenrobot.eventbus.EventBus;

public class ECMainCartFragment extends ECBaseTabContainerFragment {

    private String mBaseTitle;
    private ECCartListFragment cartListFragment;
    private static final String CART_LIST_TAG = "cart_list";
    
    public static ECMainCartFragment newInstance() {
        return new ECMainCartFragment();
    }

    @Override
    protected int getContainerId() {
        // Child fragments use the same container id as the cart list, so the list sits at the base
        // of this tab's stack.
        return R.id.main_cart;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableSearchMenu(false);
        setShowTab(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ecmaincart, container, false);
        // The list fragment is added once through the child fragment manager and reused when the
        // view is recreated.
        cartListFragment = (ECCartListFragment) getChildFragmentManager().findFragmentByTag(CART_LIST_TAG);
        // If the lookup by tag finds nothing, the list is created and committed here. Otherwise
        // the instance restored by the child fragment manager is kept, which avoids adding a
        // duplicate list.
        if (cartListFragment == null) {
            cartListFragment = ECCartListFragment.newInstance();
            FragmentTransaction fragTransaction = getChildFragmentManager().beginTransaction();
            fragTransaction.add(R.id.main_cart, cartListFragment, CART_LIST_TAG);
            fragTransaction.commit();
        }
        
        return view;
    }

    @Override
    public void adjustActionbarStyle() {
        if (isFragmentValid()) {
            ActionbarUtils.showHome(getActivity(), getActionbarStyle(), this);
            setEnableSearchMenu(isSearchMenuEnabled());
            // 设置actionbar上消息中心的显示
            ECFragmentNavigator.setNotificationCenterMenuVisible(getActivity(), isMenuNotificationCenterVisible());
        }
        
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The title is read once from resources when attached, and getTitle returns it afterwards.
        mBaseTitle = activity.getResources().getString(R.string.tab_title_cart);
    }

    @Override
    public String getTitle() {
        return mBaseTitle;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onNoChildFragment() {
        super.onNoChildFragment();
        // The cart list is reloaded once no child fragments remain. The FINISH_GET_CART_COUNT_TASK
        // event is then posted to EventBus subscribers.
        cartListFragment.refreshWebPage();
        EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.FINISH_GET_CART_COUNT_TASK));
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only becoming visible triggers a reload. Hiding the tab leaves the page as it is.
        if (!hidden) {
            cartListFragment.refreshWebPage();
        }
        super.onHiddenChanged(hidden);
    }
    
    @Override
    protected void logScreen() {
        // When a pushed child fragment is on top, this container does not log the cart screen.
        if (getTopFragment() instanceof ECMainCartFragment) {
            FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_SHOPPINGCART);
        }
    }

    
}
