/*
 * Drives a deep link to an item's bargain panel. fetchData loads the bargain by id. The handler
 * callback then finds the partner and, depending on the bargain status, either builds the panel
 * fragment or starts a permission check whose reply comes back to the same callback. Both replies
 * arrive through PreventLeakHandler and are told apart by msg.what. The listener is told the fetch
 * ended once the panel is built or ruled out. showFragment then pushes the product page, or only
 * the panel when showPanelOnly is set, and prepareRedirect stacks the panel on the product page.
 */
package com.yahoo.mobile.client.android.ecauction.runnable;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBargainPanelDialogFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECProductItemFragment;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECBargain;
import com.yahoo.mobile.client.android.ecauction.models.ECRestApiPostResponse;
import com.yahoo.mobile.client.android.ecauction.tasks.CheckBargainPermissionTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetBargainWrapTask;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode;

public class BargainPanelDeepLinkRunnable extends AbsDeepLinkRunnable implements PreventLeakHandler.OnHandleMessageListener {

    // <editor-fold desc="Fields">

    private String itemId;

    /**
     * Decides whose id becomes the partner: BUYER takes the seller and SELLER takes the buyer. Any
     * other value leaves partnerId unset, so no panel is built.
     */
    private ECConstants.MY_AUCTION_VIEW_TYPE viewType;

    private int bargainId;

    private ECBargainPanelDialogFragment.InitAction initAction;

    private ECProductItemFragment productFragment;

    /**
     * Stays null until the callback decides the panel may be shown; showFragment and
     * prepareRedirect both branch on it.
     */
    private ECBargainPanelDialogFragment bargainPanelFragment;

    private Handler handler;

    /**
     * These are final with constant initializers, so they can serve as case labels. They must
     * differ because both replies land in the same switch.
     */
    private final int wrapTaskType = 1;

    private final int permissionTaskType = 2;

    private String partnerId;

    private boolean showPanelOnly = false;

    private FetchDataResultListener listener;

    // </editor-fold>

    // <editor-fold desc="Constructor">

    public BargainPanelDeepLinkRunnable(ECAuctionActivity activity, String itemId, ECConstants.MY_AUCTION_VIEW_TYPE viewType, int bargainId, ECBargainPanelDialogFragment.InitAction initAction, boolean redirect, boolean showPanelOnly) {
        super(activity, redirect, false);
        this.itemId = itemId;
        this.viewType = viewType;
        this.bargainId = bargainId;
        this.initAction = initAction;
        this.showPanelOnly = showPanelOnly;
        // Kept as a field so the permission task created later in onHandleMessage can reply
        // through it.
        this.handler = new PreventLeakHandler(this);
        setDeepLinkDataReady(false);
    }

    public BargainPanelDeepLinkRunnable(ECAuctionActivity activity, String itemId, ECConstants.MY_AUCTION_VIEW_TYPE viewType, int bargainId, ECBargainPanelDialogFragment.InitAction initAction, boolean redirect) {
        // Defaults showPanelOnly to false, so the product page is pushed and the panel follows in
        // prepareRedirect.
        this(activity, itemId, viewType, bargainId, initAction, redirect, false);
    }

    // </editor-fold>


    // <editor-fold desc="Override Abstract Methods">

    public final void showFragment() {
        // The product fragment is created on every call, even when only the panel ends up being
        // pushed.
        productFragment = ECProductItemFragment.newInstanceWithId(itemId);
        // With showPanelOnly false, the product page goes first and the panel waits for
        // prepareRedirect. With it true, the panel is pushed alone, or the product page is pushed
        // if no panel was built.
        if (!showPanelOnly) {
            executeDeepLinkChildFragment(productFragment);
        } else if (bargainPanelFragment == null && productFragment != null) {
            executeDeepLinkChildFragment(productFragment);
        } else if (bargainPanelFragment != null){
            executeDeepLinkChildFragment(bargainPanelFragment);
        }
    }

    public final void prepareRedirect() {
        // redirect to bargain panel
        if (this.bargainPanelFragment != null && !showPanelOnly) {
            executeDeepLinkChildFragment(bargainPanelFragment);
        }
    }

    public final boolean keepsBackStack() {
        return true;
    }

    public final boolean requiresLogin() {
        return true;
    }

    public final void clearReferences() {
        this.productFragment = null;
        this.bargainPanelFragment = null;
    }

    public final void fetchData(final FetchDataResultListener listener) {
        this.listener = listener;
        // A fresh PreventLeakHandler routes the bargain reply, tagged wrapTaskType, back to
        // onHandleMessage.
        new GetBargainWrapTask(new PreventLeakHandler(this), wrapTaskType, bargainId).executeParallel();
    }

    @Override
    public void onHandleMessage(final Message msg) {
        // When the runnable is destroyed or the activity is gone or finishing, the listener hears
        // failure, so the caller still learns that the fetch ended.
        if (isDestroyed()) {
            if (listener != null) {
                listener.onFetchDataFail();
            }
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            if (listener != null) {
                listener.onFetchDataFail();
            }
            return;
        }
        boolean shouldNotify = false;
        switch (msg.what) {
            case wrapTaskType:
                // A reply that is not a wrapped ECBargain still reports success but leaves no
                // panel, so showFragment falls back to the product page.
                if (!(msg.obj instanceof DataModelWrapper) || (!(((DataModelWrapper) msg.obj).getTargetObject() instanceof ECBargain))) {
                    shouldNotify = true;
                    break;
                }
                ECBargain bargainInfo = (ECBargain) ((DataModelWrapper) msg.obj).getTargetObject();
                // For example, a BUYER view with seller id "s1" sets partnerId to "s1". A missing
                // seller leaves partnerId empty, and the panel is skipped.
                if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType) && bargainInfo.getSeller() != null) {
                    partnerId = bargainInfo.getSeller().getId();
                } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(viewType) && bargainInfo.getBuyer() != null) {
                    partnerId = bargainInfo.getBuyer().getId();
                }

                // notify the listener unless a permission check is still pending
                shouldNotify = true;
                if (!TextUtils.isEmpty(partnerId)) {
                    if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                        // For buyers, the four listed statuses build the panel at once and UNKNOWN
                        // builds none. Any other status asks the server first: shouldNotify turns
                        // false, so the listener waits for the permissionTaskType reply.
                        switch (ECBargainHelper.getBargainStatus(bargainInfo.getStatus())) {
                            case POST_PRICE_BY_BUYER:
                            case POST_PRICE_BY_SELLER:
                            case ESTABLISHED_WITHOUT_CHECKOUT:
                            case ESTABLISHED_WITHOUT_PAYMENT:
                                this.bargainPanelFragment = ECBargainPanelDialogFragment.newInstance(itemId, partnerId, viewType, initAction);
                                break;
                            case UNKNOWN:
                                break;
                            default:
                                CheckBargainPermissionTask task = new CheckBargainPermissionTask(handler, permissionTaskType, itemId);
                                task.executeParallel();
                                shouldNotify = false;
                                break;
                        }
                    } else {
                        // Sellers get the panel whenever a partner id was found, with no status
                        // check.
                        this.bargainPanelFragment = ECBargainPanelDialogFragment.newInstance(itemId, partnerId, viewType, initAction);
                    }
                }
                break;
            case permissionTaskType:
                // Only a successful permission reply builds the panel. Any other reply still
                // finishes the fetch, so the product page shows alone.
                if (msg.obj instanceof ECRestApiPostResponse) {
                    if (((ECRestApiPostResponse) msg.obj).isSuccessful()) {
                        this.bargainPanelFragment = ECBargainPanelDialogFragment.newInstance(itemId, partnerId, viewType, initAction);
                    }
                }
                shouldNotify = true;
                break;
            default:
                break;
        }
        if (shouldNotify) {
            notifyFetchDone();
        }
    }

    // </editor-fold>

    // <editor-fold desc="Private Methods">

    private void notifyFetchDone() {
        // The listener is only set by fetchData, so a reply arriving without it is dropped
        // quietly.
        if (listener != null) {
            listener.onFetchDataSuccess();
        }
    }

    // </editor-fold>

    // Older-version steps run in the current deep-link order: data first, then the fragments
    // before and after the splash animation.

    @Override
    public final boolean isRequiredLogin() {
        // The bargain link needs a signed-in user, and this follows requiresLogin.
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
