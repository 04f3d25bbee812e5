/*
 * Handles like and follow toggles for products and sellers shown by Monocle. isLiked answers from
 * the local FollowedItemsManager and FavoriteSellersManager. updateStatus sends product likes or
 * seller follows to ApiClient, and asks for confirmation before a seller is unfollowed. Results go
 * to a weakly held listener through onLikeUpdateComplete, whose last argument is true only after
 * the API call succeeds. Not being logged in, declining or cancelling the dialog, or a failed call
 * each report false. The activity, set through setActivity, is also held weakly and is used for
 * the login prompt and the dialog.
 */
package com.yahoo.mobile.client.android.ecauction.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory;
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.UpdateLikeBoothManagerConsumer;
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.UpdateLikeItemManagerFunction;
import com.yahoo.mobile.client.android.libs.mango.Dialogue;
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment;
import com.yahoo.mobile.client.android.monocle.model.MNCProduct;
import com.yahoo.mobile.client.android.monocle.model.MNCSeller;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;

public class MonocleLikeDelegate implements MonocleEnvironment.IMNCLikeDelegate {
    private static final String TAG = MonocleLikeDelegate.class.getSimpleName();
    /**
     * Null until setActivity runs, and updateStatus dereferences it on the not-logged-in and
     * unfollow paths, so setActivity must be called first.
     */
    private WeakReference<AppCompatActivity> activity;

    @Override
    public boolean isLiked(@NonNull Object item) {
        // Anything that is neither a product nor a seller counts as not liked.
        if (item instanceof MNCProduct) {
            return FollowedItemsManager.getInstance().hasItem(((MNCProduct) item).getId());
        } else if (item instanceof MNCSeller) {
            return FavoriteSellersManager.getInstance().hasSeller(((MNCSeller) item).getId());
        } else {
            return false;
        }
    }

    public void setActivity(AppCompatActivity activity) {
        // Only a weak reference is kept, so the delegate does not keep the activity alive; each
        // use checks get() again.
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void updateStatus(@NonNull Object item,
                             boolean likeStatus,
                             @NonNull WeakReference<MonocleEnvironment.IMNCLikeStatusListener> likeStatusListener) {
        // When not logged in, the listener first gets the requested state with success false, then
        // the user is asked to log in; no request is sent.
        if (ECAccountManager.getInstance().isNotLogin()) {
            if (likeStatusListener.get() != null) {
                likeStatusListener.get().onLikeUpdateComplete(item, likeStatus, false);
            }
            if(activity.get() != null) {
                ECAccountManager.getInstance().askUserLogin(activity.get());
            }
            return;
        }

        if (item instanceof MNCProduct) {
            updateListingLikeStatus((MNCProduct) item, likeStatus, likeStatusListener);
        } else if (item instanceof MNCSeller) {
            // Following happens at once. Unfollowing waits for the dialog, and if the activity is
            // gone, no dialog appears and the listener is never called.
            if(likeStatus) {
                updateBoothLikeStatus((MNCSeller) item, true, likeStatusListener);
            } else {
                if(activity.get() != null) {
                    showConfirmToDeleteFavoriteSellerDialog(activity.get(),
                            (MNCSeller) item,
                            likeStatusListener);
                }
            }
        }
    }

    private void showConfirmToDeleteFavoriteSellerDialog(@NonNull AppCompatActivity activity,
                                                         MNCSeller booth,
                                                         WeakReference<MonocleEnvironment.IMNCLikeStatusListener> likeStatusListener) {
        DialogueFactory.INSTANCE.newDialogueBuilderInstance(activity)
                .setSubtitle(activity.getString(R.string.auc_myauction_follow_host_double_check))
                .setPositiveButtonText(activity.getString(R.string.auc_btn_ok))
                .setNegativeButtonText(activity.getString(R.string.auc_btn_cancel))
                .setGroupActionButtonClickListener(new Dialogue.GroupActionButtonClickListener() {
                    @Override
                    public void onPositiveButtonClicked(Dialog dialog) {
                        // Confirming sends the unfollow; the listener then hears the outcome from
                        // updateBoothLikeStatus.
                        updateBoothLikeStatus(booth, false, likeStatusListener);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClicked(Dialog dialog) {
                        if(likeStatusListener != null && likeStatusListener.get() != null) {
                            // Declining reports the requested unfollow with success false.
                            likeStatusListener.get().onLikeUpdateComplete(booth, false, false);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutralButtonClicked(Dialog dialog) {

                    }
                })
                .setCancellable(true)
                .setOnCancelListener(dialog -> {
                    // Cancelling the dialog reports the same result as declining.
                    if(likeStatusListener != null && likeStatusListener.get() != null) {
                        likeStatusListener.get().onLikeUpdateComplete(booth, false, false);
                    }
                    dialog.cancel();
                })
                .build()
                .show(activity.getSupportFragmentManager(), TAG);
    }

    @SuppressLint("CheckResult")
    private void updateBoothLikeStatus(MNCSeller booth,
                                       boolean updateToLike,
                                       WeakReference<MonocleEnvironment.IMNCLikeStatusListener> likeStatusListener) {
        final String ecid = booth.getId();
        // An empty seller id returns without calling the listener.
        if (TextUtils.isEmpty(ecid)) {
            return;
        }

        // observeOn moves UpdateLikeBoothManagerConsumer and both callbacks onto the main thread;
        // the consumer runs before the success callback.
        ApiClient.getInstance().setFollowedSeller(ecid, updateToLike)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new UpdateLikeBoothManagerConsumer())
                .subscribe(followResult -> {
                    // Every listener call checks both the reference and its target, since the
                    // listener may have been collected while the request ran.
                    if (likeStatusListener != null && likeStatusListener.get() != null) {
                        likeStatusListener.get().onLikeUpdateComplete(booth,
                                updateToLike,
                                true);
                    }
                }, throwable -> {
                    // A failure reports the requested state with success false; the error is not
                    // rethrown.
                    throwable.getMessage();
                    if (likeStatusListener != null && likeStatusListener.get() != null) {
                        likeStatusListener.get().onLikeUpdateComplete(booth,
                                updateToLike,
                                false);
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void updateListingLikeStatus(MNCProduct item,
                                         boolean likeStatus,
                                         WeakReference<MonocleEnvironment.IMNCLikeStatusListener> likeStatusListener) {
        final String id = item.getId();
        // An empty id returns with no listener call. Otherwise likeStatus picks likeItem or
        // unlikeItem, and the result passes through UpdateLikeItemManagerFunction on the main
        // thread before the listener is told.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        (likeStatus ?
                ApiClient.getInstance().likeItem(id) :
                ApiClient.getInstance().unlikeItem(id))
                .observeOn(AndroidSchedulers.mainThread())
                .map(new UpdateLikeItemManagerFunction())
                .subscribe(itemResult -> {
                    if (likeStatusListener != null && likeStatusListener.get() != null) {
                        likeStatusListener.get().onLikeUpdateComplete(item,
                                likeStatus,
                                true);
                    }
                }, throwable -> {
                    throwable.getMessage();
                    if (likeStatusListener != null && likeStatusListener.get() != null) {
                        likeStatusListener.get().onLikeUpdateComplete(item,
                                likeStatus,
                                false);
                    }
                });
    }
}
