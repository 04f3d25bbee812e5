/*
 * Resolves a category id into a category page for a deep link. fetchData runs GetECCategoryTask,
 * and the reply in onHandleMessage builds either a second-level category fragment or a
 * sub-category fragment, optionally carrying filter data. It then reports success or failure to
 * the listener. showFragment pushes whatever was built, as a redirect or a deep link, and no step
 * follows the animation.
 */
package com.yahoo.mobile.client.android.ecauction.runnable;

import android.os.Message;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECCategoryData;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECSecondCategoryFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECSubCategoryFragment;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.tasks.GetECCategoryTask;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode;

public class CategoryDeepLinkRunnable extends AbsDeepLinkRunnable implements PreventLeakHandler.OnHandleMessageListener {


    private final String categoryId;

    private ECBaseFragment categoryFragment;

    private final int categoryTaskType = 1;

    private FetchDataResultListener listener;

    /**
     * Optional; null selects the sub-category factory that takes no filter data.
     */
    private FilterDataModel filterData;

    public CategoryDeepLinkRunnable(ECAuctionActivity activity, String newCategoryId, boolean redirect) {
        // Targets the category tab and asks the parent not to keep the back stack.
        super(activity, redirect, "tab_category", false);
        this.categoryId = newCategoryId;
        setDeepLinkDataReady(false);
    }

    public CategoryDeepLinkRunnable(ECAuctionActivity activity, String newCategoryId, boolean redirect, FilterDataModel filteData) {
        super(activity, redirect, "tab_category", false);
        this.categoryId = newCategoryId;
        setDeepLinkDataReady(false);
        this.filterData = filteData;
    }

    public CategoryDeepLinkRunnable(ECAuctionActivity activity, String newCategoryId, boolean redirect, FilterDataModel filteData, boolean keepBackstack) {
        // Passes no tab name and lets the caller choose the back-stack flag.
        super(activity, redirect, null, keepBackstack);
        this.categoryId = newCategoryId;
        setDeepLinkDataReady(false);
        this.filterData = filteData;
    }

    public final void showFragment() {
        // if the category was loaded, navigate to its fragment
        if (categoryFragment != null) {
            if (isRedirect) {
                executeRedirectLinkChildFragment(categoryFragment);
            } else {
                executeDeepLinkChildFragment(categoryFragment);
            }
        }
    }

    public final void prepareRedirect() {
    }

    public final boolean keepsBackStack() {
        return false;
    }

    public final boolean requiresLogin() {
        return false;
    }

    public final void clearReferences() {
        this.listener = null;
    }

    public final void fetchData(final FetchDataResultListener listener) {
        this.listener = listener;
        // The reply is routed back to onHandleMessage tagged categoryTaskType.
        new GetECCategoryTask(new PreventLeakHandler(this), categoryTaskType, categoryId, true).executeParallel();
    }

    @Override
    public void onHandleMessage(final Message msg) {
        // When destroyed, or when the activity is gone or finishing, this returns without calling
        // the listener in either case.
        if (isDestroyed()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        boolean isSuccess = false;
        switch (msg.what) {
            case categoryTaskType:
                if (msg.obj instanceof DataModelWrapper) {
                    ECCategory category = (ECCategory) (((DataModelWrapper) msg.obj).getTargetObject());
                    // A category must have an id; otherwise isSuccess stays false and the listener
                    // hears failure.
                    if (category != null && category.getId() != null) {
                        // Level 1 with parent id "0" gives a second-level category page. Level 1
                        // with another parent, or any level above 1, gives a sub-category page.
                        // Level 0 or below fails. For example, level 3 with filter data uses the
                        // three-argument sub-category factory.
                        if (category.getLevel() == 1) {
                            if ("0".equals(category.getParentCatId())) {
                                // Copies the image resource of the matching entry in the static
                                // category table onto the category. The loop does not stop at a
                                // match, so a later entry with the same id wins.
                                for (ECCategoryData.CategoryElement categoryElement : ECCategoryData.category) {
                                    if (categoryElement.categoryId.equals(category.getId())) {
                                        category.setImgResourceid(categoryElement.imgId);
                                    }
                                }
                                categoryFragment = ECSecondCategoryFragment.newInstance(category, category.getId());
                            } else {
                                if (filterData != null) {
                                    categoryFragment = ECSubCategoryFragment.newInstance(category, category.getId(), filterData);
                                } else {
                                    categoryFragment = ECSubCategoryFragment.newInstance(category, category.getId());
                                }
                            }
                            // Only level-1 fragments are flagged as deep-link entries; deeper
                            // levels are pushed without the flag.
                            categoryFragment.setDeepLinkEntry(true);
                            isSuccess = true;
                        } else if (category.getLevel() > 1) {
                            if (filterData != null) {
                                categoryFragment = ECSubCategoryFragment.newInstance(category, category.getId(), filterData);
                            } else {
                                categoryFragment = ECSubCategoryFragment.newInstance(category, category.getId());
                            }
                            isSuccess = true;
                        }
                    }
                }
                // Reports exactly once per reply; a null listener means the reply only stores the
                // fragment.
                if (listener != null) {
                    if (isSuccess) {
                        listener.onFetchDataSuccess();
                    } else {
                        listener.onFetchDataFail();
                    }
                }
                break;
            default:
                break;
        }
    }

    // Older-version steps run in the current deep-link order: data first, then the fragments
    // before and after the splash animation.

    @Override
    public final boolean isRequiredLogin() {
        return requiresLogin();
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
        showFragment();
    }

    @Override
    public final void pushFragmentAfterAnimation() {
        prepareRedirect();
    }

    @Override
    public final void cleanVariable() {
        clearReferences();
    }
}
