/*
 * Opens a search result page from a deep link, scoped to a category looked up by keyword when one
 * is given. With an empty keyword the constructor builds a plain search fragment at once.
 * Otherwise fetchData runs GetECCategoryTask, whose reply comes back through a PreventLeakHandler
 * to onHandleMessage. That method builds a category-scoped fragment when the reply carries a
 * category with an id, falls back to the plain fragment otherwise, and then reports success to the
 * stored listener. The deep-link hooks at the end delegate to these methods, so the fetch has to
 * finish before the fragment push has anything to show.
 */
package com.yahoo.mobile.client.android.ecauction.runnable;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECSearchResultFragment;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.tasks.GetECCategoryTask;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode;

public class SearchDeepLinkRunnable extends AbsDeepLinkRunnable implements PreventLeakHandler.OnHandleMessageListener {

    private static final int REQ_GET_CATEGORY = 1;

    private final String searchKeyword;

    private final String keyword;

    private FetchDataResultListener fetchListener;

    private ECBaseFragment fragment;

    public SearchDeepLinkRunnable(ECAuctionActivity activity, final String searchKeyword, String keyword, boolean isOnFront) {
        super(activity, isOnFront, false);
        this.keyword = keyword;
        // A null search keyword becomes the empty string, so the fragment bundles never carry null
        // for "searchKeyword".
        this.searchKeyword = searchKeyword == null ? "" : searchKeyword;
        // With no keyword there is nothing to look up: the data is ready at once.
        setDeepLinkDataReady(TextUtils.isEmpty(this.keyword));
        // When a lookup is pending, fragment stays null until onHandleMessage assigns it.
        if (isDeepLinkDataReady()) {
            this.fragment = createSearchFragment(this.searchKeyword);
        }
    }

    /**
     * Pushes nothing while fragment is still null, for example if this runs before the category
     * reply has arrived.
     */
    public final void executeFragment() {
        if (this.fragment != null) {
            executeDeepLinkChildFragment(this.fragment);
        }
    }

    public final void onFinish() {
        // Nothing to do.
    }

    public final void clearListener() {
        this.fetchListener = null;
    }

    public final boolean isCacheable() {
        return false;
    }

    public final boolean isRefreshable() {
        return false;
    }

    public final void fetchData(FetchDataResultListener listener) {
        this.fetchListener = listener;
        // The reply is posted with what = REQ_GET_CATEGORY, which is the only case onHandleMessage
        // handles.
        new GetECCategoryTask(new PreventLeakHandler(this), REQ_GET_CATEGORY, this.keyword, true).executeParallel();
    }

    private static ECBaseFragment createSearchFragment(String searchKeyword) {
        Bundle bundle = new Bundle();
        bundle.putString("searchKeyword", searchKeyword);
        // The plain search uses type "-2"; the category-scoped fragment built in onHandleMessage
        // uses "-1" and also carries the category.
        bundle.putString("searchType", "-2");

        ECSearchResultFragment fragment = new ECSearchResultFragment();
        fragment.setDeepLinkEntry(true);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Replies that arrive after the runnable is destroyed or while the activity is finishing
        // are dropped, and the listener is not notified.
        if (isDestroyed() || (getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        switch (msg.what) {
        case REQ_GET_CATEGORY: {
            boolean isSearchCateFound = false;
            if (msg.obj instanceof DataModelWrapper) {
                ECCategory category = (ECCategory) ((DataModelWrapper) msg.obj).getTargetObject();

                // A category without an id counts as not found; for example a wrapper whose
                // category id is null leads to the plain fragment built below.
                if ((category != null) && (category.getId() != null)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("searchKeyword", searchKeyword);
                    bundle.putString("searchType", "-1");
                    bundle.putParcelable("seachCategory", category);
                    ECSearchResultFragment fragment = new ECSearchResultFragment();
                    fragment.setDeepLinkEntry(true);
                    fragment.setArguments(bundle);

                    this.fragment = fragment;

                    isSearchCateFound = true;
                }
            }

            if (!isSearchCateFound) {
                this.fragment = createSearchFragment(searchKeyword);
            }

            // Success is reported only after this.fragment is set, so the later executeFragment
            // call finds a fragment to push.
            this.fetchListener.onFetchDataSuccess();
        }
        break;
        }
    }

    // Older-version steps run in the current deep-link order: the category lookup first, then
    // the result page before the splash animation ends.

    @Override
    public final boolean isRequiredLogin() {
        return false;
    }

    @Override
    public final boolean isRequired2LC() {
        return false;
    }

    @Override
    public final void getPreRequiredDataInBackground(FetchDataResultListener listener) {
        fetchData(listener);
    }

    @Override
    public final void pushFragmentsBeforeAnimation(FragmentPushMode specifiedPushMode) {
        executeFragment();
    }

    @Override
    public final void pushFragmentAfterAnimation() {
        onFinish();
    }

    @Override
    public final void cleanVariable() {
        clearListener();
    }
}
