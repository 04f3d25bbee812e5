/*
 * Bridges the search SDK's like and unlike requests to the store's favorite product and store
 * collections. isLiked reads the current status from ECStoreClient. updateStatus first checks
 * login, then sends a product or seller target to a background task that carries a payload built
 * from the target. Each task, when it finishes, calls back onProductLikeChanged or
 * onStoreLikeChanged, which forwards the result to the weakly held status listener and removes the
 * task from its map. The four maps hold the tasks still pending, keyed by product or seller id, so
 * a newer request for the same id can cancel older ones.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import android.content.Context;
import android.widget.Toast;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat;
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCLikeDelegate;
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCLikeStatusListener;
import com.yahoo.mobile.client.android.monocle.model.MNCProduct;
import com.yahoo.mobile.client.android.monocle.model.MNCSeller;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SearchSdkLikeDelegate implements IMNCLikeDelegate, OnProductLikeChangedListener, OnStoreLikeChangedListener {
    /**
     * Keyed by product or seller id, each map holds at most one task per id; a new request for an
     * id replaces the entry, and the completion callback removes it.
     */
    private final Map<String, LikeProductTask> mLikeProductTasks = new HashMap<>();
    private final Map<String, UnlikeProductTask> mUnlikeProductTasks = new HashMap<>();
    private final Map<String, LikeStoreTask> mLikeStoreTasks = new HashMap<>();
    private final Map<String, UnlikeStoreTask> mUnlikeStoreTasks = new HashMap<>();

    @Override
    public boolean isLiked(Object target) {
        // Targets that are neither MNCProduct nor MNCSeller, including null (instanceof fails on
        // null), report false.
        boolean isLiked = false;
        if (target instanceof MNCProduct) {
            final MNCProduct product = (MNCProduct) target;
            isLiked = ECStoreClient.INSTANCE.isFavoriteProduct(product.getId());
        } else if (target instanceof MNCSeller) {
            final MNCSeller store = (MNCSeller) target;
            isLiked = ECStoreClient.INSTANCE.isFavoriteStore(store.getId());
        }
        return isLiked;
    }

    @Override
    public void onProductLikeChanged(MNCProduct product, boolean isLike, boolean result,
                                     WeakReference<IMNCLikeStatusListener> delegateRef) {
        // A null reference or a collected listener only skips the notification; the task entry is
        // still removed below.
        if (delegateRef != null) {
            final IMNCLikeStatusListener delegate = delegateRef.get();
            if (delegate != null) {
                delegate.onLikeUpdateComplete(product, isLike, result);
            }
        }

        // isLike tells which map owns the finished task: like tasks report true and unlike tasks
        // report false, so the matching map entry for the id is dropped.
        if (isLike) {
            mLikeProductTasks.remove(product.getId());
        } else {
            mUnlikeProductTasks.remove(product.getId());
        }
    }

    @Override
    public void onStoreLikeChanged(MNCSeller seller, boolean isLike, boolean result,
                                   WeakReference<IMNCLikeStatusListener> delegateRef) {
        if (delegateRef != null) {
            final IMNCLikeStatusListener delegate = delegateRef.get();
            if (delegate != null) {
                delegate.onLikeUpdateComplete(seller, isLike, result);
            }
        }
        
        // Same removal rule as for products: the isLike flag from the task picks the like or the
        // unlike store map.
        if (isLike) {
            mLikeStoreTasks.remove(seller.getId());
        } else {
            mUnlikeStoreTasks.remove(seller.getId());
        }
    }

    @Override
    public void updateStatus(Object target, boolean isLike,
                             WeakReference<IMNCLikeStatusListener> delegateRef) {
        // When not logged in, failure (result false) is reported to the listener at once and a
        // toast is shown, but no task starts and the maps stay untouched.
        if (!ECAccountUtils.isLogin()) {
            // send update fail if the user is not login
            if (delegateRef != null) {
                final IMNCLikeStatusListener delegate = delegateRef.get();
                if (delegate != null) {
                    delegate.onLikeUpdateComplete(target, isLike, false);
                }
            }

            final Context context = ECStoreApplication.getContext();
            Toast.makeText(context, context.getString(R.string.sto_please_login_first),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // A target of any other type starts no task, so its listener never receives a completion.
        if (target instanceof MNCProduct) {
            updateStatus((MNCProduct) target, isLike, delegateRef);
        } else if (target instanceof MNCSeller) {
            updateStatus((MNCSeller) target, isLike, delegateRef);
        }
    }

    /**
     * Both pending tasks for this id are cancelled before a new one starts. For example, a like
     * followed quickly by an unlike on product "p1" cancels the like task and leaves only the
     * unlike task in mUnlikeProductTasks.
     */
    private void updateStatus(final MNCProduct product, boolean isLike,
            WeakReference<IMNCLikeStatusListener> delegateRef) {
        // cancel previous task, if any
        final LikeProductTask previousAddProductTask = mLikeProductTasks.get(product.getId());
        if (previousAddProductTask != null) {
            previousAddProductTask.cancel(true);
        }

        final UnlikeProductTask previousDisminProductTask = mUnlikeProductTasks.get(product.getId());
        if (previousDisminProductTask != null) {
            previousDisminProductTask.cancel(true);
        }

        // An unlike needs only the product id. A like also copies the image URL into both the
        // small and large slots, plus the list price as a string and the title.
        final ECProduct ecProduct = new ECProduct();
        ecProduct.setProductId(product.getId());
        if (isLike) {
            ecProduct.setSmallMainImageUrl(product.getDefaultImageUrl());
            ecProduct.setLargeMainImageUrl(product.getDefaultImageUrl());
            ecProduct.setPrice(String.valueOf(product.getListPrice()));
            ecProduct.setProductName(product.getTitle());
            if (product.getExtra() != null && product.getExtra().getSeller() != null) {
                final ECStore seller = new ECStore(product.getExtra().getSeller().getId(), null,
                        String.valueOf(product.getExtra().getSeller().getRatingAvg()),
                        product.getExtra().getSeller().getStoreName(), null, null);
            }

            final LikeProductTask task = new LikeProductTask(product, delegateRef, this);
            // The task is started first and then stored, replacing any earlier task under the same
            // id.
            task.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR, ecProduct);
            mLikeProductTasks.put(product.getId(), task);

        } else {
            final UnlikeProductTask task = new UnlikeProductTask(product, delegateRef, this);
            task.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR, ecProduct);
            mUnlikeProductTasks.put(product.getId(), task);
        }
    }

    /**
     * Mirrors the product path: cancel any pending like and unlike tasks for this seller id, then
     * start and record one new task.
     */
    private void updateStatus(final MNCSeller seller, boolean isLike,
                              WeakReference<IMNCLikeStatusListener> delegateRef) {
        final LikeStoreTask previousLikeTask = mLikeStoreTasks.get(seller.getId());
        if (previousLikeTask != null) {
            previousLikeTask.cancel(true);
        }

        final UnlikeStoreTask previousUnlikeTask = mUnlikeStoreTasks.get(seller.getId());
        if (previousUnlikeTask != null) {
            previousUnlikeTask.cancel(true);
        }

        // A like sends the id, logo URL and store name; an unlike sends only the id, with every
        // other field null.
        final ECStore ecStore = isLike
                ? new ECStore(seller.getId(), seller.getLogoUrl(), null, seller.getStoreName(), null, null)
                : new ECStore(seller.getId(), null, null, null, null, null);
        if (isLike) {

            final LikeStoreTask task = new LikeStoreTask(seller, delegateRef, this);
            task.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR, ecStore);
            mLikeStoreTasks.put(seller.getId(), task);

        } else {
            final UnlikeStoreTask task = new UnlikeStoreTask(seller, delegateRef, this);
            task.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR, ecStore);
            mUnlikeStoreTasks.put(seller.getId(), task);
        }
    }
}
