/*
 * Suggests categories for a search keyword by delegating to a SuggestStrategy that fetches
 * asynchronously, while callers poll for whatever has arrived. startGetSuggestion first replaces
 * listed symbol characters with spaces and ignores a keyword that is empty or equal to the
 * previous one. The constructor wires in the strategy that asks a suggestion API for category ids
 * and zips each id's detail and path requests into one ECCategories. The other strategy drills
 * down through repeated product searches and then fetches the last category's details through a
 * Handler. In both, a path is reported only once its last level has been replaced by the fully
 * fetched category.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECCategories;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECCategorySuggestion;
import com.yahoo.mobile.client.android.ecauction.models.ECProducts;
import com.yahoo.mobile.client.android.ecauction.rxjava.BaseSubscriber;
import com.yahoo.mobile.client.android.ecauction.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecauction.tasks.GetECCategoryTask;
import com.yahoo.mobile.client.android.ecauction.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Notification;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

import java.util.ArrayList;
import java.util.HashMap;

public class CategorySuggestionManager {

    /**
     * Number of suggestions: the API strategy passes it as the requested count, and the drill-down
     * strategy starts this many search chains.
     */
    private static final int SUGGESTION_NUM = 2;
    /**
     * Last keyword a request was started for. It starts empty, so any non-empty first keyword goes
     * through.
     */
    private String mKeyword = "";
    private final SuggestStrategy mSuggestStrategy;

    public CategorySuggestionManager() {
        mSuggestStrategy = new CategorySuggestSearchAPIStrategy();
    }

    /**
     * Cleaning happens before the duplicate check, so two inputs that differ only in replaced
     * symbols count as the same keyword. mKeyword changes only when a request actually starts; for
     * example, calling with "shoes" twice starts one request.
     */
    public void startGetSuggestion(String keyword) {
        keyword = getKeywordWithoutSpecialChar(keyword);
        if (TextUtils.isEmpty(keyword) || mKeyword.equals(keyword)) {
            return;
        }
        mKeyword = keyword;
        mSuggestStrategy.startGetSuggestion(mKeyword);
    }

    /**
     * Each character in the class is replaced by one space rather than removed, so the length is
     * kept and nothing is trimmed. Null or empty input is returned unchanged.
     */
    private String getKeywordWithoutSpecialChar(String keyword) {
        return !TextUtils.isEmpty(keyword) ? keyword.replaceAll("[\u256d\u256e\u2570\u256f\u00b7\u02d9\u2018\u2019\u201c\u201d\u2027\u2032\u2035\u2605\u2606\u3001\u3002\u3003\u300a\u300b\u300c\u300d\u3010\u3011\u3014\u3015\u301d\u301e\ufe3f\ufe50\ufe52\ufe54\ufe55\uff01\uff03\uff04\uff05\uff06\uff08\uff09\uff0a\uff0b\uff0c\uff0d\uff0f\uff1a\uff1b\uff1c\uff1d\uff1e\uff1f\uff20\uff3f\uff5b\uff5d\uff5e\u2191\u2193\u2190\u2192\u2196\u2197\u2199\u2198\u25ce\u2295\u2299\u25cb\u25cf\u25b3\u25b2\u25bd\u25bc\u2606\u2605\u25c7\u25c6\u25a1\u25a0]", " ") : keyword;
    }

    public ArrayList<ECCategories> getSuggestionCategories() {
        return mSuggestStrategy.getSuggestionCategories();
    }

    /**
     * Finds each suggestion by searching products for the keyword and taking the category at index
     * i of the first result. It then searches again inside that category, taking index 0 at every
     * further level, until a search returns no categories. The completed path's last category is
     * then fetched in full by id, and the reply replaces that last entry. Each container passes
     * two flags, path finished and then detail finished, and only the second makes it visible.
     */
    private static class MostPostCategorySuggestStrategy implements SuggestStrategy, PreventLeakHandler.OnHandleMessageListener {

        public static final int MSG_SEARCH_PRODUCT = 1;
        public static final int MSG_FINISH_GET_CATEGORY_COMPLETE_INFO = 2;
        private final int mSuggestionNum;
        private final PreventLeakHandler mHandler;
        /**
         * Maps a pending last-level category id to its container so the detail reply can be routed
         * back; the entry is removed once answered. Two containers ending at the same id share one
         * key, so the later put replaces the earlier and only that container gets completed.
         */
        private final HashMap<String, SuggestionCategoryContainer> mCategoryDetailMap;
        private final ArrayList<SuggestionCategoryContainer> mSuggestionCategoryContainers;

        public MostPostCategorySuggestStrategy() {
            mSuggestionNum = SUGGESTION_NUM;
            mHandler = new PreventLeakHandler(this);
            mCategoryDetailMap = new HashMap<>();
            mSuggestionCategoryContainers = new ArrayList<>();
        }

        @Override
        public void startGetSuggestion(String keyword) {
            // Clearing first drops containers and pending lookups from any earlier keyword; tasks
            // already running still hold their own container references.
            resetData();
            for (int i = 0; i < mSuggestionNum; i++) {
                final ECSearchDataModel searchDataModel = new ECSearchDataModel();
                searchDataModel.setKeyword(keyword);
                final SuggestionCategoryContainer container = new SuggestionCategoryContainer();
                mSuggestionCategoryContainers.add(container);
                // Chain i starts with target index i, so the chains follow the first and second
                // categories of the initial search.
                new SearchProductsTask(mHandler, MSG_SEARCH_PRODUCT, searchDataModel, container, i)
                        .executeParallel();
            }
        }

        public void resetData() {
            mSuggestionCategoryContainers.clear();
            mCategoryDetailMap.clear();
        }

        @Override
        public ArrayList<ECCategories> getSuggestionCategories() {
            final ArrayList<ECCategories> categories = new ArrayList<>();
            // Containers still waiting for their path or their detail are skipped, so an early
            // poll can return fewer than SUGGESTION_NUM entries.
            for (int i = 0; i < mSuggestionCategoryContainers.size(); i++) {
                if (mSuggestionCategoryContainers.get(i).isFinishGetCategoryDetail) {
                    // Category path and category information are complete
                    categories.add(mSuggestionCategoryContainers.get(i).mCategories.clone());
                }
            }
            return categories;
        }

        @Override
        public void onHandleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH_PRODUCT:
                    if (msg.obj instanceof SuggestionCategoryContainer) {
                        final SuggestionCategoryContainer suggestionCategoryContainer = (SuggestionCategoryContainer) msg.obj;
                        if (!suggestionCategoryContainer.isFinishGetCategoryPath
                                || suggestionCategoryContainer.mCategories == null
                                || ArrayUtils.isEmpty(suggestionCategoryContainer.mCategories.category)) {
                            break;
                        }

                        final ECCategory lastLevelCategory = suggestionCategoryContainer.mCategories.category.get(
                                suggestionCategoryContainer.mCategories.category.size() - 1);
                        if (lastLevelCategory == null || TextUtils.isEmpty(lastLevelCategory.getId())) {
                            break;
                        }

                        mCategoryDetailMap.put(lastLevelCategory.getId(), suggestionCategoryContainer);
                        new GetECCategoryTask(mHandler, MSG_FINISH_GET_CATEGORY_COMPLETE_INFO, lastLevelCategory.getId())
                                .executeParallel();
                    }
                    break;

                case MSG_FINISH_GET_CATEGORY_COMPLETE_INFO:
                    if (msg.obj instanceof DataModelWrapper) {
                        // The reply's id is the lookup key, so a reply for an id that is no longer
                        // pending, for example after resetData, is ignored.
                        final ECCategory categoryResult = (ECCategory) ((DataModelWrapper) msg.obj).getTargetObject();
                        if (categoryResult == null || TextUtils.isEmpty(categoryResult.getId()
                        ) || mCategoryDetailMap.get(categoryResult.getId()) == null) {
                            break;
                        }
                        final SuggestionCategoryContainer suggestionCategoryContainer = mCategoryDetailMap.get(categoryResult.getId());
                        mCategoryDetailMap.remove(categoryResult.getId());
                        final ECCategories categories = suggestionCategoryContainer.mCategories;
                        // Swaps the last path entry, which came from the search result, for the
                        // full category fetched for it; the flag below then makes the container
                        // visible to getSuggestionCategories.
                        categories.category.remove(categories.category.size() - 1);
                        categories.category.add(categoryResult);
                        suggestionCategoryContainer.isFinishGetCategoryDetail = true;
                    }
                    break;
            }
        }

        /**
         * One search step. When the result has more categories than the target index, the category
         * at that index is appended to the container path, the shared data model is narrowed to
         * it, and a new task searches one level deeper with index 0. A result with too few
         * categories ends the path. A null result sets neither, so that chain never completes.
         */
        public static class SearchProductsTask extends YQLAsyncTask<Void, Void, SuggestionCategoryContainer> {
            private final ECSearchDataModel mDataModel;
            private final SuggestionCategoryContainer mSuggestionCategoryContainer;
            /**
             * Used as a list index into the search result's categories, not as a category id.
             */
            private final int mTargetCategoryId;
            private final Handler mHandler;
            private final int msg;

            public SearchProductsTask(Handler handler, int msg, ECSearchDataModel dataModel, SuggestionCategoryContainer suggestionCategoryContainer, int targetCategoryId) {
                super(handler, msg);
                this.mHandler = handler;
                this.msg = msg;
                this.mDataModel = dataModel;
                this.mSuggestionCategoryContainer = suggestionCategoryContainer;
                this.mTargetCategoryId = targetCategoryId;
            }

            @Override
            protected SuggestionCategoryContainer doInBackground(Void... params) {
                final ECProducts result = ECAuctionClient.getInstance().searchProducts(mDataModel);
                if (result != null && ArrayUtils.size(result.getCategory()) > mTargetCategoryId) {
                    // If the search returns the target category, add it to the category path
                    // and search again within that category.
                    mSuggestionCategoryContainer.mCategories.category.add(result.getCategory().get(mTargetCategoryId));
                    mDataModel.setCategory(result.getCategory().get(mTargetCategoryId));
                    new SearchProductsTask(mHandler, msg, mDataModel, mSuggestionCategoryContainer, 0)
                            .executeParallel();
                } else if (result != null) {
                    // If the result doesn't contain a new category path, finish getting category path.
                    mSuggestionCategoryContainer.isFinishGetCategoryPath = true;
                }
                return mSuggestionCategoryContainer;
            }
        }

        /**
         * An inner class, so each container also holds a reference to its strategy instance. Its
         * path list starts empty and is filled in place by SearchProductsTask.
         */
        public class SuggestionCategoryContainer {
            private boolean isFinishGetCategoryPath;
            private boolean isFinishGetCategoryDetail;
            private final ECCategories mCategories;

            public SuggestionCategoryContainer() {
                isFinishGetCategoryPath = false;
                isFinishGetCategoryDetail = false;
                mCategories = new ECCategories();
                mCategories.category = new ArrayList<>();
            }
        }
    }

    /**
     * Builds the suggestions with one reactive chain per keyword. Results are appended in arrival
     * order as each category's detail and path requests both finish.
     */
    private static class CategorySuggestSearchAPIStrategy implements SuggestStrategy {

        private final ArrayList<ECCategories> mSuggestionCategories = new ArrayList<>();
        private final CompositeSubscription mSubscription = new CompositeSubscription();

        @Override
        public void startGetSuggestion(String keyword) {
            mSuggestionCategories.clear();
            // clear unsubscribes the previous keyword's request, so its results stop being added
            // to the freshly cleared list.
            mSubscription.clear();
            final Observable<ECCategories> searchCategory = ApiClient.getInstance()
                    .getCategorySuggestionFromSearchTeam(keyword, SUGGESTION_NUM)
                    .flatMap(new Func1<ECCategorySuggestion, Observable<String>>() {
                        @Override
                        public Observable<String> call(ECCategorySuggestion ecCategorySuggestion) {
                            // Each suggestion response is expanded into its category ids, and
                            // empty ids are filtered out next.
                            return Observable.from(ecCategorySuggestion.getCatIds());
                        }
                    })
                    .filter(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String s) {
                            return !TextUtils.isEmpty(s);
                        }
                    })
                    .flatMap(new Func1<String, Observable<ECCategories>>() {
                        @Override
                        public Observable<ECCategories> call(String s) {
                            // zip pairs the category detail with its path for the same id. The
                            // combiner receives Notification values and maps an OnError on either
                            // side to null, which the following filter drops.
                            return Observable.zip(ApiClient.getInstance().getCategoryObservable(s),
                                    ApiClient.getInstance().getCategoryPathObservable(s),
                                    combineCategoryAndPath);
                        }
                    }).filter(new Func1<ECCategories, Boolean>() {
                        @Override
                        public Boolean call(ECCategories ecCategories) {
                            return ecCategories != null;
                        }
                    });
            final Subscription searchSubscription = searchCategory.subscribe(new BaseSubscriber<ECCategories>() {
                // Errors that end the stream are ignored, so suggestions already collected stay
                // available.
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(ECCategories ecCategories) {
                    mSuggestionCategories.add(ecCategories);
                }
            });
            mSubscription.add(searchSubscription);
        }

        /**
         * This is an instance field initialised at construction, so it is set before
         * startGetSuggestion can use it even though it is declared later. It returns the path with
         * its last entry swapped for the detailed category; for example, path [A, B, C] plus
         * detail C' gives [A, B, C']. Any error, missing value or empty path yields null. The path
         * object from the reply is modified in place.
         */
        private final Func2<Notification<ECCategory>, Notification<ECCategories>, ECCategories> combineCategoryAndPath =
                new Func2<Notification<ECCategory>, Notification<ECCategories>, ECCategories>() {
                    @Override
                    public ECCategories call(Notification<ECCategory> categoryNotification,
                                             Notification<ECCategories> categoryPathNotification) {
                        final ECCategories result;
                        if (categoryPathNotification.getKind().equals(Notification.Kind.OnError)
                                || categoryNotification.getKind().equals(Notification.Kind.OnError)) {
                            result = null;
                        } else {
                            final ECCategory lastLevelCategory = categoryNotification.getValue();
                            final ECCategories categoryPath = categoryPathNotification.getValue();
                            if (lastLevelCategory != null && categoryPath != null && !ArrayUtils.isEmpty(categoryPath.category)) {
                                final ArrayList<ECCategory> categories = categoryPath.category;
                                categories.set(categories.size() - 1, lastLevelCategory);
                                // Category path and category information are complete
                                result = categoryPath;
                            } else {
                                result = null;
                            }
                        }
                        return result;
                    }
                };

        @Override
        public ArrayList<ECCategories> getSuggestionCategories() {
            // Returns a new list holding the same ECCategories objects, so callers can change the
            // list without affecting later polls.
            final ArrayList<ECCategories> categoriesCopy = new ArrayList<>();
            for (ECCategories categories : mSuggestionCategories) {
                categoriesCopy.add(categories);
            }
            return categoriesCopy;
        }
    }

    /**
     * startGetSuggestion only starts asynchronous work. getSuggestionCategories returns what has
     * completed so far and may be polled repeatedly.
     */
    public interface SuggestStrategy {
        void startGetSuggestion(String keyword);
        ArrayList<ECCategories> getSuggestionCategories();
    }
}
