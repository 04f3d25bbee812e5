/*
 * Tracks which live category a post uses and drives a category-selection view from a store seeded
 * with the initial choice. `startPresenting` subscribes two streams. The first turns option
 * changes into the confirm button's state. The second loads the categories, shows them or an
 * error, then restores the selected option. `attachView` must come before `startPresenting` for
 * any of this to reach the view. After `detachView`, every callback is a no-op, and
 * `stopPresenting` cancels both streams.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory;
import com.yahoo.mobile.client.android.ecauction.models.LivePostCategorySelectStore;
import com.yahoo.mobile.client.android.ecauction.view.LivePostCategorySelectView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class LivePostCategorySelectPresenter implements Presenter<LivePostCategorySelectView>{

    private final static String TAG = "LivePostCategorySelectPresenter";

    /**
     * Emits true on each option change. With `startWith(false)` and `distinctUntilChanged`, the
     * confirm button starts disabled and is switched on once, at the first change; later changes
     * reach the view no more.
     */
    private final PublishSubject<Boolean> mCategorySelectionSubject = PublishSubject.create();

    @Nullable
    private LivePostCategorySelectView mView;

    @NonNull
    private final LivePostCategorySelectStore mStore;

    @NonNull
    private final CompositeDisposable mCompositeDisposable;

    /**
     * The initial category may be null, in which case the store starts with nothing selected.
     */
    public LivePostCategorySelectPresenter(@Nullable final ECLiveCategory selectedLiveCategory) {
        mStore = new LivePostCategorySelectStore(selectedLiveCategory);
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void attachView(@NonNull final LivePostCategorySelectView view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    public void onConfirmButtonClicked() {
        if(mView == null) {
            return;
        }
        // With no category selected, confirming does nothing rather than passing an empty choice
        // back.
        if(mStore.hasSelectedLiveCategory()) {
            mView.onSelectedLiveCategoryConfirmed(mStore.getSelectedLiveCategory());
        }
    }

    public void onOptionCheckedChanged(final int optionId) {
        mStore.updateSelectedLiveCategory(optionId);
        // The store is updated first, so a later confirm reads the new choice.
        mCategorySelectionSubject.onNext(true);
    }

    @Override
    public void startPresenting() {
        mCompositeDisposable.add(mCategorySelectionSubject
                .startWith(false)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(enabled -> updateConfirmButton(enabled)));
        mCompositeDisposable.add(mStore.getLiveCategories()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> restoreSelectedOption())
                .subscribe(()-> updateCategories(),
                        throwable -> showLoadError(throwable)));
    }

    @Override
    public void stopPresenting() {
        // `clear()` rather than `dispose()`, so the same composite can accept subscriptions again
        // on a later `startPresenting`.
        mCompositeDisposable.clear();
    }

    private void updateConfirmButton(final Boolean enabled) throws Exception{
        if(mView != null) {
            mView.setConfirmButtonActivated(enabled);
        }
    }

    private void restoreSelectedOption() throws Exception{
        if(mView == null) {
            return;
        }
        final Pair<Integer, ECLiveCategory> viewIdLiveCategoryPair
                = mStore.getSelectedViewIdLiveCategoryPair();
        // The pair, or its view id, may be absent when nothing is selected; then no option is
        // checked.
        if(viewIdLiveCategoryPair != null && viewIdLiveCategoryPair.first != null) {
            mView.setSelectedOption(viewIdLiveCategoryPair.first);
        }
    }

    private void updateCategories() throws Exception{
        if(mView != null) {
            mView.updateCategories(mStore.getLiveCategoriesMap());
        }
    }

    private void showLoadError(final Throwable throwable) throws Exception{
        if(mView != null) {
            mView.showError(throwable);
        }
    }

}
