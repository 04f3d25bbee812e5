/*
 * Handles following or unfollowing a seller booth from a like button. The builder collects the
 * activity, view, data, id, listener and confirm message and passes them to the base class through
 * setDelegateInfo. When asked to update the server, the delegate calls setFollowedSeller, switches
 * to the main thread and runs UpdateLikeBoothManagerConsumer, with an optional toast resource, as
 * a side effect. It then sets the button's activated state and notifies the listener. A false
 * result or an error reverts the state.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.UpdateLikeBoothManagerConsumer;
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

// To support like event in Booth
public class BoothLikeEventDelegate<T extends ECDataModel> extends AbstractLikeEventDelegate<T> {

    /**
     * Sentinel meaning setSuccessToastMsg was never called.
     */
    private static final int INVALID_RES_ID = -1;

    @StringRes
    private int mSuccessToastResId = INVALID_RES_ID;

    // flag to identify post goto LikeSellerManger
    private final boolean mPostUpdateFavoriteSellersPage;


    BoothLikeEventDelegate(Builder<T> builder) {

        setDelegateInfo(new AbstractLikeEventDelegate.DelegateInfo<>(
                builder.mActivity, builder.mTargetView, builder.mData, builder.mTargetId,
                builder.mLikeEventListener, builder.mConfirmRemoveMsg
        ));
        mPostUpdateFavoriteSellersPage = builder.mPostUpdateFavoriteSellersPage;
    }


    /**
     * The consumer is chosen when this runs, so a toast set later does not affect a request
     * already started. The returned Disposable lets the caller cancel the request.
     */
    @Override
    protected Disposable updateLikeStatusToApi(boolean isLiked, @NonNull final T data) {
        return ApiClient.getInstance().setFollowedSeller(getTargetId(), isLiked).toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(isToastResIdValid()
                                ? new UpdateLikeBoothManagerConsumer(mSuccessToastResId, mPostUpdateFavoriteSellersPage)
                                : new UpdateLikeBoothManagerConsumer(mPostUpdateFavoriteSellersPage))
                .subscribe(map -> handleLikeResponse(data, map),
                        error -> handleLikeError(isLiked, data, error));
    }


    /**
     * Reads the keys "result" and "is_like"; unboxing throws if either is missing. On success the
     * view shows the server's state. On failure it shows the opposite, e.g. result false and
     * is_like true leaves the button inactive and reports failure.
     */
    private void handleLikeResponse(ECDataModel data, HashMap hashMap) throws Exception {
        boolean result = (Boolean) hashMap.get("result");
        boolean isFollowed = (Boolean) hashMap.get("is_like");
        if (result) {
            updateActivated(isFollowed);
            notifyEventLikeStatusChange(isFollowed, true, (T) data);
        } else {
            updateActivated(!isFollowed);
            notifyEventLikeStatusChange(!isFollowed, false, (T) data);
        }
    }

    /**
     * Reverts to the state before the request: a failed like leaves the button inactive.
     */
    private void handleLikeError(boolean isLiked, ECDataModel data, Throwable error) throws Exception {
        updateActivated(!isLiked);
        notifyEventLikeStatusChange(!isLiked, false, (T) data);
    }

    private boolean isToastResIdValid() {
        return mSuccessToastResId != INVALID_RES_ID;
    }

    public void setSuccessToastMsg(@StringRes int resId) {
        mSuccessToastResId = resId;
    }

    public static class Builder<T extends ECDataModel> {

        private final ScaleAnimSelectorImageView mTargetView;
        private final FragmentActivity mActivity;
        private AbstractLikeEventDelegate.OnLikeEventListener<T> mLikeEventListener;
        private String mTargetId;
        private T mData;
        private String mConfirmRemoveMsg = null;

        /**
         * Defaults to true, so the consumer gets true unless the builder turns it off.
         */
        private boolean mPostUpdateFavoriteSellersPage = true;

        public Builder(FragmentActivity activity, ScaleAnimSelectorImageView targetView) {
            mActivity = activity;
            mTargetView = targetView;
        }

        public BoothLikeEventDelegate<T> build() {
            return new BoothLikeEventDelegate<>(this);
        }

        public Builder<T> setConfirmRemoveMessage(@NonNull String message) {
            mConfirmRemoveMsg = message;
            return this;
        }

        public Builder<T> setLikeTargetInfo(@NonNull T data, String targetId) {
            mData = data;
            mTargetId = targetId;
            return this;
        }

        public Builder<T> setOnLikeEventListener(AbstractLikeEventDelegate.OnLikeEventListener<T> listener) {
            mLikeEventListener = listener;
            return this;
        }

        public Builder<T> setPostUpdateFavoriteSellersPage(boolean postUpdateFavoriteSellersPage) {
            mPostUpdateFavoriteSellersPage = postUpdateFavoriteSellersPage;
            return this;
        }
    }
}
