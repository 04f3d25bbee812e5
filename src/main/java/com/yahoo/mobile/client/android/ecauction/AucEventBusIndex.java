/*
 * Builds a fixed lookup table that tells EventBus, for each registered subscriber class, which
 * method takes which event and on what thread, so EventBus need not scan that class by reflection
 * when it registers. A static block fills a HashMap keyed by subscriber class once, when the class
 * loads, through putIndex. getSubscriberInfo then answers EventBus lookups from that map. Every
 * entry lists a single method named onEvent that takes ECEventObject, and entries differ only in
 * thread mode and stickiness.
 */
package com.yahoo.mobile.client.android.ecauction;

import com.yahoo.mobile.client.android.ecauction.fragments.AbsMediaPickerFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.AllNewArrivalsFromFavoriteSellersFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECCheckOutFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECCmsDetailPromotionFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECCmsDetailRegisterFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECListingQAFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECListingQAItemDialogFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMainPostFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyAuctionLiveProfileFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyOrderDetailFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECWebPageFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.LandingPageFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.LivePostFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.LiveProfileEditorFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.MediaPickerFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.MyAuctionManagementFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.MyOrdersFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.PostImagePickerFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.PostedItemListFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ProductItemContainerFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.SingleImagePickerFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.presenter.BroadcastEditorPresenter;
import com.yahoo.mobile.client.android.ecauction.search.MonocleMetroExpressDelegate;
import com.yahoo.mobile.client.android.ecauction.viewmodel.LivePostViewModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class AucEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the subscriber's exact Class. It is written only during static initialization and
     * only read afterwards, so lookups made after class loading see the complete map.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<>();

        // Constructor arguments are the subscriber class, true so EventBus also checks the class's
        // superclasses, and the handler methods. The two-argument SubscriberMethodInfo uses the
        // EventBus defaults: ThreadMode.POSTING, priority 0 and not sticky. The event is therefore
        // delivered on whichever thread posts it.
        putIndex(new SimpleSubscriberInfo(ECWebPageFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        putIndex(new SimpleSubscriberInfo(LandingPageFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        // ThreadMode.MAIN makes EventBus call onEvent on the Android main thread, even when the
        // event is posted from a background thread. Priority stays 0 and the method is not sticky.
        putIndex(new SimpleSubscriberInfo(ECAuctionActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ECCmsDetailRegisterFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        putIndex(new SimpleSubscriberInfo(MonocleMetroExpressDelegate.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        putIndex(new SimpleSubscriberInfo(PostedItemListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        putIndex(new SimpleSubscriberInfo(ECCmsDetailPromotionFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        putIndex(new SimpleSubscriberInfo(BroadcastEditorPresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        putIndex(new SimpleSubscriberInfo(ECMyOrderDetailFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        // The five-argument form sets POSTING explicitly, with priority 0 and sticky true. Besides
        // normal posts, this subscriber receives the most recent sticky ECEventObject when it
        // registers, if one was posted with postSticky.
        putIndex(new SimpleSubscriberInfo(ECMainPostFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class, ThreadMode.POSTING, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(SingleImagePickerFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        putIndex(new SimpleSubscriberInfo(LivePostViewModel.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        putIndex(new SimpleSubscriberInfo(ECListingQAItemDialogFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        // Combines both options: delivery on the main thread, and sticky. A sticky ECEventObject
        // posted before registration therefore reaches this fragment on the main thread as soon as
        // it registers.
        putIndex(new SimpleSubscriberInfo(MediaPickerFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(MyAuctionManagementFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        putIndex(new SimpleSubscriberInfo(MyOrdersFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        putIndex(new SimpleSubscriberInfo(AllNewArrivalsFromFavoriteSellersFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        putIndex(new SimpleSubscriberInfo(PostImagePickerFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class, ThreadMode.POSTING, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(ECListingQAFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        putIndex(new SimpleSubscriberInfo(ECCheckOutFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        putIndex(new SimpleSubscriberInfo(ProductItemContainerFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class, ThreadMode.POSTING, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(LiveProfileEditorFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class, ThreadMode.POSTING, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(ECMyAuctionLiveProfileFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class),
        }));

        // Same settings as the other POSTING sticky entries. Setting sticky to false here would
        // stop this class from receiving an event that was posted before it registered.
        putIndex(new SimpleSubscriberInfo(LivePostFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class, ThreadMode.POSTING, 0, true),
        }));

        // Each entry is stored under its own class. Because superclass checking is on, EventBus
        // can also reach this MAIN entry while walking up the class chain from a subclass.
        putIndex(new SimpleSubscriberInfo(AbsMediaPickerFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ECEventObject.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A second entry for the same class would replace the first, since HashMap.put overwrites.
     * Each class must therefore appear once, with all its methods in one array.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not in the table. EventBus then falls back to finding that
        // class's subscriber methods by reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
