/*
 * Hosts a tabbed ViewPager of notification pages, with one custom tab view per title from
 * I13nUtils.getTabTitles. onCreate builds the pager adapter and gives it the fragment arguments
 * and this fragment as host. It adds any "producerIds" argument to MBoxManager's producer ids,
 * registers a local broadcast receiver for new-message and red-dot events, and logs a screen view.
 * onCreateView inflates the layout and wires up the adapter, page listener and tabs. Broadcasts
 * are acted on only while the fragment is attached; subclasses decide what a message click does.
 */
package com.yahoo.platform.mobile.mbox.abu.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.platform.mobile.mbox.abu.MBoxManager;
import com.yahoo.platform.mobile.mbox.abu.MBoxMessage;
import com.yahoo.platform.mobile.mbox.abu.adapter.NotificationPagerAdapter;
import com.yahoo.platform.mobile.mbox.abu.listener.MessageClickListener;
import com.yahoo.platform.mobile.mbox.abu.tracking.AnalyticsEventBuilder;
import com.yahoo.platform.mobile.mbox.abu.tracking.AnalyticsTracker;
import com.yahoo.platform.mobile.mbox.abu.util.I13nUtils;
import com.yahoo.platform.mobile.mbox.abu.util.MBoxHandler;
import com.yahoo.platform.mobile.messaging.resources.MessagingResources;

import java.util.Collection;

public abstract class NotificationCenterBaseFragment extends MBoxBaseFragment implements MessageClickListener{
    /**
     * Minimum gap in milliseconds (30 seconds) between two passes of handleNewMessage.
     */
    private static final int NEW_MESSAGE_CHECK_DURATION = 30000;
    private LayoutInflater mLayoutInflater;
    private View mViewPagerContainer;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private NotificationPagerAdapter mAdapter;
    private long mSpaecId;
    /**
     * Starts at 0, so the first new-message event always passes the throttle.
     */
    private long mNewMessageCheckTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new NotificationPagerAdapter(getChildFragmentManager(), getContext());
        Bundle arguments = getArguments();
        mAdapter.arguments = arguments;
        mAdapter.host = this;
        // Replaces the handler that super.onCreate already made for this same callback; the
        // superclass onDestroy clears whichever handler is current.
        mHandler = new MBoxHandler(this);
        mLayoutInflater = getActivity().getLayoutInflater();
        // The "messagelist" setting must hold a Long, because it is unboxed into a long; it is the
        // space id sent with every analytics event here.
        mSpaecId = (Long) MBoxManager.getSettings().get("messagelist");
        if ((arguments != null) && arguments.get("producerIds") != null) {
            MBoxManager.getProducerIds().addAll((Collection) arguments.get("producerIds"));
        }
        // One receiver is registered under two filters; the single unregisterReceiver call in
        // onDestroy removes both registrations.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter(
                "mbox_event_new_message"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter(
                "mbox_event_show_reddot"));
        ////Tracking
        AnalyticsTracker.trackScreenEvent(I13nUtils.getStringArray(getContext(),
                        MessagingResources.StringResources.mboxsdk_tabs_i13n_screen_name)[0],
                I13nUtils.getStringArray(getContext(),
                        MessagingResources.StringResources.mboxsdk_tabs_i13n_event_name)[0],
                mSpaecId,
                new AnalyticsEventBuilder()
                        .setScreenName(I13nUtils.getStringArray(getContext(),
                                MessagingResources.StringResources.mboxsdk_tabs_i13n_event_name_params_screen_name)[0])
                        .setTabName(I13nUtils.getTabTitles(getContext())[0])
                        .setSpaceId(String.valueOf(mSpaecId)
                        ));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // Inflates with the activity inflater captured in onCreate; attachToRoot is false because
        // the fragment manager adds the returned view to the container.
        mViewPagerContainer = mLayoutInflater.inflate(MessagingResources.LayoutResources.mbox_nc_view_pager, container,
                false);
        mViewPager = (ViewPager) mViewPagerContainer.findViewById(MessagingResources.IdResources.viewpager);
        mTabLayout = (TabLayout) mViewPagerContainer.findViewById(MessagingResources.IdResources.sliding_tabs);
        setAdapter();
        return mViewPagerContainer;
    }

    protected void setAdapter() {
        mViewPager.setAdapter(mAdapter);
        // An offscreen limit equal to the tab count keeps every tab's page alive instead of
        // recreating it when it scrolls out of view.
        mViewPager.setOffscreenPageLimit(I13nUtils.getTabTitles(getContext()).length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab clears its red dot, stores the tab in MBoxManager and saves that
                // state, then logs a tab click that carries the position.
                handleShowingRedDot(position, false);
                MBoxManager.setCurrentTab(position);
                MBoxManager.saveState(getContext());
                AnalyticsEventBuilder analyticsEventBuilder = new AnalyticsEventBuilder().setScreenName(I13nUtils.getStringArray(getContext(),
                        MessagingResources.StringResources.mboxsdk_tabs_i13n_event_name_params_screen_name)[position])
                        .setSpaceId(String.valueOf(mSpaecId));
                analyticsEventBuilder.addParameter("link_position", String.valueOf(position));
                AnalyticsTracker.trackEvent("mboxsdk_tab_click",
                        analyticsEventBuilder.setTabName(I13nUtils.getTabTitles(getContext())[position]));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Creates one tab per adapter page, so the loop below needs at least getTabCount() titles
        // from getTabTitles.
        mTabLayout.setupWithViewPager(mViewPager);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            View view = mLayoutInflater.inflate(MessagingResources.LayoutResources.mbox_nc_tab, null);

            TextView textview = (TextView) view.findViewById(MessagingResources.IdResources.mbox_nc_tab_label);
            textview.setText(I13nUtils.getTabTitles(getContext())[i]);
            mTabLayout.getTabAt(i).setCustomView(view);
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the fragment is detached are ignored.
            if (isFragmentValid()) {
                switch (intent.getAction()) {
                    case "mbox_event_new_message":
                        handleNewMessage();
                        break;
                    case "mbox_event_show_reddot":
                        // The tab index comes from the "position" extra, falling back to 9999 when
                        // it is absent.
                        int position = intent.getIntExtra("position", 9999);
                        handleShowingRedDot(position, true);
                        break;
                }
            }
        }
    };

    public void handleNewMessage() {
        // Throttled: if the last pass ran at t=100000, an event at 120000 is dropped (gap 20000),
        // while one at 130000 runs and resets the timestamp.
        if ((System.currentTimeMillis() - mNewMessageCheckTime) >= NEW_MESSAGE_CHECK_DURATION) {
            // get(i) looks up by key, so the adapter's keys are treated as tab positions
            // 0..size-1; each entry is cast to NotificationCenterFragment, and only the visible
            // page gets true.
            SparseArray<Fragment> fragments = mAdapter.fragments;
            for (int i = 0; i < fragments.size(); i++) {
                NotificationCenterFragment notificationCenterFragment = (NotificationCenterFragment) fragments
                        .get(i);
                if (mViewPager.getCurrentItem() == i) {
                    notificationCenterFragment.handleNewMessageEvent(true);
                } else{
                    notificationCenterFragment.handleNewMessageEvent(false);
                }
            }
            mNewMessageCheckTime = System.currentTimeMillis();
        }
    }

    /**
     * true shows the dot only on a tab that is not selected and leaves the selected tab unchanged;
     * false always hides it. The null check covers broadcasts that arrive before onCreateView.
     */
    public void handleShowingRedDot(int position, boolean badgecount) {
        if (mTabLayout != null) {
            View tabView = mTabLayout.getTabAt(position).getCustomView();
            ImageView reddotImage = (ImageView) tabView.findViewById(MessagingResources.IdResources.mbox_nc_tab_reddot);
            if (badgecount && mViewPager.getCurrentItem() != position) {
                reddotImage.setVisibility(View.VISIBLE);
            } else if (!badgecount){
                reddotImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public abstract void onMessageClicked(MBoxMessage message);
}
