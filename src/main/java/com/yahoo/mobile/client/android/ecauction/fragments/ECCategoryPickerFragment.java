/*
 * Lets the user pick a listing category by drilling through a category tree, with one full-size
 * ListView per level stacked in the dialog content and slid left or right as the user goes deeper
 * or back. mCategoryTree holds the path from the root to the open level. mCategoryLists holds, at
 * the same index, the ListView of that category's children, or null until it is drawn, and
 * mCurrentIdx marks the visible one. GetCategoryTask loads a level off the main thread, and
 * onPostExecute places the new list according to actionType. Picks set selectedCategoryId, which
 * drives the confirm button and PostDataModel, and categories with required attributes open
 * AucPostCategoryAttributeFragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.ECCategories;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem;
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem.CategoryItemType;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModelUiConverterKt;
import com.yahoo.mobile.client.android.ecauction.ui.ClickableString;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.util.extension.ECCategoryHelper;
import com.yahoo.mobile.client.android.ecauction.util.extension.ECCategoryPickerItemKtKt;
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ResourceResolverKt;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;

public class ECCategoryPickerFragment extends ECPostDialogFragment implements
        PreventLeakHandler.OnHandleMessageListener, AucPostCategoryAttributeFragment.CategoryPathHost {

    private static final String TAG = ECCategoryPickerFragment.class.getSimpleName();

    /**
     * A selectedCategoryId of "0" means nothing is picked; updateConfirmBtn enables confirm only
     * when the id differs from it.
     */
    private static final String NON_SELECTED_CATEGORY_ID = "0";
    /**
     * Because this is 0, checks such as mCurrentIdx <= selectedCategoryLevel never fire while
     * nothing is picked and the current level is above 0.
     */
    private static final int NON_SELECTED_CATEGORY_LEVEL = 0;
    /**
     * Post being built, read from the arguments in onCreate; it receives the picked item, or null
     * when the pick is undone.
     */
    private PostDataModel mPostDataModel;
    /**
     * The pick already present when the view was created; onPostExecute compares loaded rows
     * against its type and selectedCategoryId to re-check the matching row.
     */
    private ECCategoryPickerItem mCategoryPickerItem;

    /**
     * The loader in flight; constructing a new GetCategoryTask cancels whatever this field holds.
     */
    private GetCategoryTask mGetCategoryTask;
    /**
     * Level (mCurrentIdx at pick time) of the current pick; back and breadcrumb moves clear the
     * pick when they leave that level.
     */
    private int selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL;
    private String selectedCategoryId = NON_SELECTED_CATEGORY_ID;

    /**
     * Index i holds the ListView listing the children of mCategoryTree.get(i), or null while that
     * level has no view yet. Back and breadcrumb moves compare the two sizes and check for nulls
     * to choose between sliding existing views and reloading a level.
     */
    private List<ListView> mCategoryLists = new ArrayList<>();
    /**
     * Path from the root category at index 0 to the deepest open level; the attribute flow appends
     * the picked category for the dialog's lifetime and removes it on cancel or confirm.
     */
    private List<ECCategory> mCategoryTree;

    /**
     * False while a back or breadcrumb move is running. New moves check it before starting, and
     * animation-end listeners shrink the lists only while it is still false.
     */
    private boolean actionDone = true;
    /**
     * Index of the visible ListView in mCategoryLists, which is also the index of its category in
     * mCategoryTree.
     */
    private int mCurrentIdx = 0;
    /**
     * Set before a GetCategoryTask starts so onPostExecute knows how to place the new list: from
     * the right one level deeper (PUSH), from the left one level up (POP), or from the left back
     * to a breadcrumb level (BREADCRUMB).
     */
    private ActionType actionType;

    /**
     * Suggested paths from the arguments; the last category of each one becomes a suggestion row
     * on the root level.
     */
    private ArrayList<ECCategories> mSuggestionCategory;
    /**
     * True when the next loaded list goes straight into slot mCurrentIdx without animation, as for
     * the first list and after a history or suggestion pick rebuilds the path.
     */
    private boolean firstListView = true;
    /**
     * Filled while the root level loads and keyed by history category id: the fetched category
     * here and its fetched path in the map below. A history row ignores taps until the entries it
     * needs are present.
     */
    private HashMap<String, ECCategory> mFinishedCategories = new HashMap<>();
    private HashMap<String, ECCategories> mFinishedCetTreeCategories = new HashMap<>();

    private static final String ARG_SUGGESTION_CATEGORY = "arg_suggestion_category";

    /**
     * Copies the fetched category's attribute set and original id onto the row's own category.
     * When a path is given, it also builds the row's tree and breadcrumb text from it; with a null
     * or empty path, the row's tree is left unchanged.
     */
    private void buildSelectionItemForHistoryAndSuggestion(final ECCategoryPickerItem categoryPickerItem, final ECCategory category, final ECCategories catPath) {
        categoryPickerItem.getCategory().setAttributeSet(category.getAttributeSet());
        categoryPickerItem.getCategory().setOriginalCategoryId(category.getOriginalCategoryId());
        if (catPath != null) {
            final List<ECCategory> pathCategories = catPath.getCategories();
            if (!ArrayUtils.isEmpty(pathCategories)) {
                // Putting the root at index 0 makes the real path start at index 1. A path A, B, C
                // becomes root, A, B, C, and C gets the description "A 〉 B 〉 C". This works on a
                // copy of catPath.category, and that copy is what gets stored as the item's tree.
                final List<ECCategory> categoryTree = new ArrayList<>(pathCategories);
                categoryTree.add(0, ECCategoryHelper.newRootCategoryInstance());
                final ECCategory lastCategory = categoryTree.get(categoryTree.size() - 1);
                final StringBuilder desSb = new StringBuilder(categoryTree.get(1).getTitle());
                for (int i = 2; i < categoryTree.size(); i++) {
                    desSb.append(" 〉 ");
                    desSb.append(categoryTree.get(i).getTitle());
                }
                lastCategory.setCategoryBreadCrumbDescription(desSb.toString());
                categoryPickerItem.setCategoryTree(categoryTree);
            }
        }

    }

    /**
     * Row contract for CategoryArrayAdapter. Each row reports its ItemType ordinal, so the
     * ListView recycles convertViews only between rows with the same layout; header and breadcrumb
     * rows return null from getCategoryPickerItem.
     */
    public interface BaseItem {
        int getViewType();

        View getView(LayoutInflater inflater, View convertView, ViewGroup parent);

        ECCategoryPickerItem getCategoryPickerItem();
    }

    /**
     * Row for one child of the current level; a leaf toggles the pick, and any other category
     * drills one level deeper.
     */
    public class CategoryItem implements BaseItem {
        private final ECCategoryPickerItem categoryPickerItem;
        /**
         * Row-local flag; getView clears it whenever selectedCategoryId names another category, so
         * only the row matching the single global selection stays checked.
         */
        private boolean isCheck = false;

        CategoryItem(ECCategory category) {
            this.categoryPickerItem = new ECCategoryPickerItem(category, CategoryItemType.CATEGORY, null, null);
        }

        @Override
        public int getViewType() {
            return ItemType.CATEGORY.ordinal();
        }

        private void toggleSelection(final View view) {
            if (FastClickUtils.isFastClick()) {
                return;
            }

            // Storing id and level makes this row the only pick; other rows drop their check the
            // next time they are drawn.
            isCheck = !isCheck;
            if (isCheck) {
                selectedCategoryId = categoryPickerItem.getCategory().getId();
                selectedCategoryLevel = mCurrentIdx;
                // Builds the row's breadcrumb text from the currently open path before the item is
                // handed to PostDataModel.
                ECCategoryPickerItemKtKt.buildCategoryBreadCrumbDescription(categoryPickerItem, mCategoryTree);
                mPostDataModel.setCategoryPickerItem(categoryPickerItem);

                // With required attributes, the attribute dialog opens and this category is
                // appended to mCategoryTree until the dialog is cancelled or confirmed; otherwise
                // any earlier attribute answers are dropped.
                if (categoryPickerItem.getCategory().hasRequiredAttribute()) {
                    redirectToAttribute(this);
                } else {
                    categoryPickerItem.setCategoryAttributeResult(null);
                }
            } else {
                selectedCategoryId = NON_SELECTED_CATEGORY_ID;
                selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL;
                mPostDataModel.setCategoryPickerItem(null);
            }

            // Redraws the open lists so radio icons follow the new selectedCategoryId, then
            // enables or disables confirm.
            updateListViewStatus();
            updateConfirmBtn();
        }

        private void openSubCategory(final View view) {
            if (FastClickUtils.isFastClick()) {
                return;
            }

            // PUSH makes onPostExecute slide the child list in from the right. Passing true makes
            // the task append this category to mCategoryTree and a null slot to mCategoryLists,
            // but only when the level returned at least one row.
            actionType = ActionType.PUSH;
            mGetCategoryTask = new GetCategoryTask();
            mGetCategoryTask.execute(categoryPickerItem.getCategory(), true);
        }

        @Override
        public ECCategoryPickerItem getCategoryPickerItem() {
            return categoryPickerItem;
        }

        @Override
        public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // convertView can be reused as is because the adapter only hands back views of the
            // same ItemType.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.auc_category_picker_category, parent, false);
            }


            TextView contentView = view.findViewById(R.id.ccontent);
            contentView.setText(categoryPickerItem.getCategory().getTitle());

            ImageView imgBtnRadio = view.findViewById(R.id.img_btn_radio);
            // When the id matches but isCheck is false, the icon is left as the recycled view had
            // it.
            if (categoryPickerItem.getCategory().isLeaf()) {
                imgBtnRadio.setVisibility(View.VISIBLE);
                if (!categoryPickerItem.getCategory().getId().equals(selectedCategoryId)) {
                    imgBtnRadio.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getContext(), R.drawable.auc_icon_radiobutton));
                    isCheck = false;
                } else if (isCheck) {
                    imgBtnRadio.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getContext(), R.drawable.auc_icon_radiobutton_selected));
                }
                // The listener is set on every bind because a recycled view may have belonged to
                // another row.
                view.setOnClickListener(this::toggleSelection);
            } else {
                imgBtnRadio.setVisibility(View.GONE);
                view.setOnClickListener(this::openSubCategory);
            }
            return view;
        }
    }

    /**
     * onCreate reads both arguments back; the suggestion list may be null.
     */
    public static ECCategoryPickerFragment newInstance(@NonNull PostDataModel postDataModel, @Nullable final ArrayList<ECCategories> suggestionCategory) {
        final ECCategoryPickerFragment ecCategoryPickerFragment = new ECCategoryPickerFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_EC_POST_DATA_MODEL", postDataModel);
        args.putParcelableArrayList(ARG_SUGGESTION_CATEGORY, suggestionCategory);
        ecCategoryPickerFragment.setArguments(args);
        return ecCategoryPickerFragment;
    }

    /**
     * Row that picks a whole path in one tap, used for suggestion and history entries on the root
     * level and labelled with breadcrumb text.
     */
    public class SelectionItem implements BaseItem {
        private final ECCategoryPickerItem categoryPickerItem;
        private boolean isCheck = false;
        /**
         * Decides in handleSelectionClick where the row's path comes from.
         */
        private final CategoryItemType mType;

        SelectionItem(ECCategory category, final CategoryItemType type) {
            this.categoryPickerItem = new ECCategoryPickerItem(category, type, null, null);
            this.mType = type;
        }

        private void handleSelectionClick(final View view) {
            if (FastClickUtils.isFastClick()) {
                return;
            }

            // History rows depend on the category and path fetched when the root level loaded.
            // With no cache entry the tap is ignored, and a null category or one carrying errors
            // reports the error. A category needing attributes also waits for its path, because
            // that path rebuilds the navigation.
            if (CategoryItemType.HISTORY.equals(mType)) {
                if (!mFinishedCategories.containsKey(categoryPickerItem.getCategory().getId())) {
                    return;
                }
                final ECCategory finishedCate = mFinishedCategories.get(categoryPickerItem.getCategory().getId());
                if (finishedCate == null) {
                    ErrorHandleUtils.errorHandlingWithCommonError();
                    return;
                }

                if (finishedCate.getErrors() != null) {
                    FragmentActivity activity = getActivity();
                    ErrorHandleUtils.errorHandling(finishedCate.getErrors(), activity, TAG);
                    return;
                }

                if (finishedCate.hasRequiredAttribute() && !mFinishedCetTreeCategories.containsKey(categoryPickerItem.getCategory().getId())) {
                    return;
                }

                final ECCategories finishedCetTreeCate = mFinishedCetTreeCategories.get(categoryPickerItem.getCategory().getId());
                buildSelectionItemForHistoryAndSuggestion(categoryPickerItem, finishedCate, finishedCetTreeCate);

                // On picking a category with required attributes, navigation jumps to the row's
                // path. With path root, A, B, C and only the root list open, addCount is 3 - 1 =
                // 2, so the lists become root list, null, null. mCurrentIdx becomes 2, and B's
                // children load unanimated into slot 2. The tree still ends with C until the
                // attribute dialog's cancel or confirm removes it, leaving both lists the same
                // size.
                if (finishedCate.hasRequiredAttribute() && !isCheck) {
                    mCategoryTree = categoryPickerItem.getCategoryTree();
                    int addCount = (mCategoryTree.size() - 1) - mCategoryLists.size();
                    for (int i = 0; i < addCount; i++) {
                        mCategoryLists.add(null);
                    }
                    mCurrentIdx = mCategoryTree.size() - 2;
                    firstListView = true;
                    mGetCategoryTask = new GetCategoryTask();
                    mGetCategoryTask.execute(mCategoryTree.get(mCurrentIdx), false);
                }
            } else if (CategoryItemType.CATEGORY.equals(mType)) {
                // A CATEGORY-typed row appends its category to the path on picking; no list slot
                // is added for it.
                if (!isCheck) {
                    mCategoryTree.add(categoryPickerItem.getCategory());
                }
            } else if (CategoryItemType.SUGGESTION.equals(mType)) {

                // Suggestion rows got their path when the root level loaded, so they jump to it
                // the same way history rows do.
                if (categoryPickerItem.getCategory().hasRequiredAttribute() && !isCheck) {
                    mCategoryTree = categoryPickerItem.getCategoryTree();
                    int addCount = (mCategoryTree.size() - 1) - mCategoryLists.size();
                    for (int i = 0; i < addCount; i++) {
                        mCategoryLists.add(null);
                    }
                    mCurrentIdx = mCategoryTree.size() - 2;
                    firstListView = true;
                    mGetCategoryTask = new GetCategoryTask();
                    mGetCategoryTask.execute(mCategoryTree.get(mCurrentIdx), false);
                }
            }

            // mCurrentIdx already reflects any jump above, so leaving that level later clears this
            // pick.
            isCheck = !isCheck;
            if (isCheck) {
                selectedCategoryId = categoryPickerItem.getCategory().getId();
                selectedCategoryLevel = mCurrentIdx;

                mPostDataModel.setCategoryPickerItem(categoryPickerItem);
                // The item's tree is set to mCategoryTree itself. The SelectionItem overload does
                // not append the category, because after the branches above the path already ends
                // with it when the row was built from a non-empty path.
                if (categoryPickerItem.getCategory().hasRequiredAttribute()) {
                    categoryPickerItem.setCategoryTree(mCategoryTree);
                    redirectToAttribute(this);
                } else {
                    categoryPickerItem.setCategoryAttributeResult(null);
                }
            } else {
                selectedCategoryId = NON_SELECTED_CATEGORY_ID;
                selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL;
                mPostDataModel.setCategoryPickerItem(null);
            }

            updateListViewStatus();
            updateConfirmBtn();
        }

        @Override
        public int getViewType() {
            return ItemType.SELECTION.ordinal();
        }

        @Override
        public ECCategoryPickerItem getCategoryPickerItem() {
            return categoryPickerItem;
        }

        @Override
        public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.auc_category_picker_selection, parent, false);
            }

            view.setOnClickListener(this::handleSelectionClick);

            TextView contentView = view.findViewById(R.id.ccontent);
            // Shows the breadcrumb description; for suggestion rows it is built from the path when
            // the root level loads.
            contentView.setText(categoryPickerItem.getCategory().getCategoryBreadCrumbDescription());
            final ImageView imgBtnRadio = view.findViewById(R.id.img_btn_radio);
            // The icon has three cases: another id shows unselected and clears isCheck; a matching
            // checked row shows selected; a matching unchecked row shows unselected.
            if (!categoryPickerItem.getCategory().getId().equals(selectedCategoryId)) {
                imgBtnRadio.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getContext(), R.drawable.auc_icon_radiobutton));
                isCheck = false;
            } else if (isCheck) {
                imgBtnRadio.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getContext(), R.drawable.auc_icon_radiobutton_selected));

            } else {
                imgBtnRadio.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getContext(), R.drawable.auc_icon_radiobutton));
            }
            return view;
        }
    }

    /**
     * Static because it reads no fragment state; it returns no picker item, so onPostExecute's
     * re-check loops skip it.
     */
    public static class HeaderItem implements BaseItem {
        private final String name;

        HeaderItem(String name) {
            this.name = name;
        }

        @Override
        public int getViewType() {
            return ItemType.HEADER.ordinal();
        }

        @Override
        public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.auc_description_grey, parent, false);
            }
            ((TextView) ViewHolder.get(view, R.id.tv_description)).setText(name);
            return view;
        }

        @Override
        public ECCategoryPickerItem getCategoryPickerItem() {
            return null;
        }
    }

    /**
     * Row at the top of every non-root level, showing the whole current path as tappable links.
     */
    public class BreadCrumbItem implements BaseItem {

        @Override
        public int getViewType() {
            return ItemType.BREADCRUMB.ordinal();
        }

        @Override
        public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.auc_category_picker_breadcrumb, parent, false);
            }

            TextView header = view.findViewById(R.id.cheader);
            // Rebuilt from mCategoryTree on each bind, so invalidateViews after a path change
            // refreshes it; each segment returns to its level through popToCategory.
            header.setText("");
            for (int i = 0; i < mCategoryTree.size(); i++) {
                header.append(makeCateLinkSpan(mCategoryTree.get(i)));
                if (i != mCategoryTree.size() - 1) {
                    header.append(" 〉 ");
                }
            }
            // Without a LinkMovementMethod, the ClickableString spans would not receive taps.
            makeLinksFocusable(header);

            return view;
        }

        @Override
        public ECCategoryPickerItem getCategoryPickerItem() {
            return null;
        }
    }

    /**
     * Ordinals serve as adapter view types, so they must stay 0 to count - 1, with
     * getViewTypeCount returning the count.
     */
    private enum ItemType {
        CATEGORY,
        HEADER,
        SELECTION,
        BREADCRUMB
    }

    public enum ActionType {
        PUSH,
        POP,
        BREADCRUMB
    }

    /**
     * Cancels with interruption and drops the reference; a task that is already cancelled stays
     * referenced.
     */
    private void cancelAsyncTask() {
        if (mGetCategoryTask != null && !mGetCategoryTask.isCancelled()) {
            mGetCategoryTask.cancel(true);
            mGetCategoryTask = null;
        }
    }

    private void updateConfirmBtn() {
        activateConfirmButton(!selectedCategoryId.equals(NON_SELECTED_CATEGORY_ID));
    }

    /**
     * Loads one level. The parameters are the category whose children to list and a Boolean push
     * flag. Its constructor cancels the previous task before the caller stores the new one in
     * mGetCategoryTask, so only the newest load is left running.
     */
    private class GetCategoryTask extends AsyncTaskCompat<Object, Void, List<BaseItem>> {

        GetCategoryTask() {
            cancelAsyncTask();
        }

        @Override
        protected List<BaseItem> doInBackground(Object... objects) {
            List<BaseItem> items = new ArrayList<>();
            final ECCategory category = (ECCategory) objects[0];
            boolean push = (Boolean) objects[1];
            // blockingGet holds this worker thread until the API call finishes; the same holds for
            // the history calls below.
            ECCategories categories = RxSingleKt.<ECCategories>rxSingle(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> ApiClient.INSTANCE.getSubCategories(category, continuation)).blockingGet();

            // the root category has level -1
            if (category.getLevel() == -1) {
                // The root level lists suggestions first, then history, then the root's own
                // children under the last header, so its item list is never empty.
                if (!ArrayUtils.isEmpty(mSuggestionCategory)) {
                    items.add(new HeaderItem(getString(R.string.auc_mainpost_categorypicker_suggestion)));
                    for (final ECCategories mCat: mSuggestionCategory) {
                        final List<ECCategory> categoryTree = mCat.getCategories();
                        final ECCategory category1 = categoryTree.get(categoryTree.size() - 1);
                        SelectionItem selectionItem = new SelectionItem(category1, CategoryItemType.SUGGESTION);
                        buildSelectionItemForHistoryAndSuggestion(selectionItem.categoryPickerItem, category1, mCat);
                        items.add(selectionItem);

                    }
                }

                //add recently used into item
                final List<ECCategory> historyCategories = PreferenceUtils.getAllPostCategoryHistory();
                // The history is drained from a queue, and each entry costs two sequential calls,
                // one for the category and one for its path. Root loading time therefore grows
                // with the history length.
                final Queue<ECCategory> ecHistoryCategories = historyCategories == null ? null : new LinkedList<>(historyCategories);
                if (!ArrayUtils.isEmpty(ecHistoryCategories)) {
                    items.add(new HeaderItem(getResources().getString(R.string.auc_mainpost_categorypicker_history)));
                    ECCategory hisCat = ecHistoryCategories.poll();
                    while (hisCat != null) {
                        final String hisCatId = hisCat.getId();
                        ECCategory cat = RxSingleKt.<ECCategory>rxSingle(EmptyCoroutineContext.INSTANCE,
                                (scope, continuation) -> ApiClient.INSTANCE.getCategory(hisCatId, continuation)).blockingGet();
                        // Cached before the row exists; handleSelectionClick reads both maps to
                        // decide whether a history tap can proceed.
                        mFinishedCategories.put(hisCat.getId(), cat);
                        ECCategories catPath = RxSingleKt.<ECCategories>rxSingle(EmptyCoroutineContext.INSTANCE,
                                (scope, continuation) -> ApiClient.INSTANCE.getCategoryPath(hisCatId, continuation)).blockingGet();
                        mFinishedCetTreeCategories.put(hisCat.getId(), catPath);
                        items.add(new SelectionItem(hisCat, CategoryItemType.HISTORY));
                        hisCat = ecHistoryCategories.poll();
                    }
                }
                items.add(new HeaderItem(getResources().getString(R.string.auc_mainpost_categorypicker_self)));
                for (ECCategory cat : categories.getCategories()) {
                    items.add(new CategoryItem(cat));
                }
            } else if (categories != null && categories.getCategories() != null) {
                items.add(new BreadCrumbItem());
                for (ECCategory cat : categories.getCategories()) {
                    items.add(new CategoryItem(cat));
                }
            }

            // Appending only for a non-empty level keeps the tree and the lists growing together.
            // For example, opening A from the root turns tree root and lists [rootList] into tree
            // root, A and lists [rootList, null], and onPostExecute fills slot 1.
            if (push && items.size() > 0) {
                mCategoryTree.add(category);
                mCategoryLists.add(null);
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<BaseItem> categories) {
            super.onPostExecute(categories);
            // Results arriving after the fragment is no longer valid are dropped.
            if (!isFragmentValid()) {
                return;
            }
            // An empty result creates no list; only the confirm button is refreshed.
            if (categories.size() > 0) {
                // When an earlier pick is being restored, the row whose item type and id match it
                // starts checked. CategoryItem rows always carry CATEGORY, so only a restored
                // CATEGORY pick matches them.
                if (mCategoryPickerItem != null && !NON_SELECTED_CATEGORY_ID.equals(selectedCategoryId)) {
                    for (BaseItem baseItem : categories) {
                        if (baseItem instanceof CategoryItem) {
                            if (baseItem.getCategoryPickerItem().getItemType().equals(mCategoryPickerItem.getItemType())
                                    && baseItem.getCategoryPickerItem().getCategory().getId().equals(selectedCategoryId)) {
                                ((CategoryItem) baseItem).isCheck = true;
                            }
                        }
                    }
                }

                FragmentActivity activity = getActivity();
                // Placed directly into slot mCurrentIdx, which onCreateView or a history or
                // suggestion jump has prepared.
                if (firstListView) {
                    ListView listView = new ListView(activity);
                    listView.setClipToPadding(false);
                    // Bottom padding comes from the overlay dimension, and clipToPadding is off so
                    // rows scroll through the padded area.
                    listView.setPadding(0, 0, 0, ResourceResolverKt.pixelSize(R.dimen.auc_capsule_btn_overlay_bottom_space));
                    listView.setBackgroundColor(ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_white));
                    // Each new list is added last to the content and draws above earlier ones; old
                    // lists are moved off screen, never removed.
                    getContent().addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    listView.setAdapter(new CategoryArrayAdapter(activity, categories));
                    mCategoryLists.set(mCurrentIdx, listView);
                    firstListView = false;

                    // Suggestion and history rows are re-checked only on this unanimated first
                    // placement.
                    if (mCategoryPickerItem != null && !NON_SELECTED_CATEGORY_ID.equals(selectedCategoryId)) {
                        for (BaseItem baseItem : categories) {
                            if (baseItem instanceof SelectionItem) {
                                if (baseItem.getCategoryPickerItem().getItemType().equals(mCategoryPickerItem.getItemType())
                                        && baseItem.getCategoryPickerItem().getCategory().getId().equals(selectedCategoryId)) {
                                    ((SelectionItem) baseItem).isCheck = true;
                                }
                            }
                        }
                    }
                } else {
                    ListView listView = new ListView(activity);
                    listView.setClipToPadding(false);
                    listView.setPadding(0, 0, 0, ResourceResolverKt.pixelSize(R.dimen.auc_capsule_btn_overlay_bottom_space));
                    listView.setBackgroundColor(ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_white));
                    getContent().addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    listView.setAdapter(new CategoryArrayAdapter(activity, categories));

                    // The new list starts one screen to the right and slides in while the current
                    // one slides left; mCurrentIdx then moves to the slot that doInBackground
                    // appended.
                    if (actionType == ActionType.PUSH) {
                        listView.setX(ViewUtils.getScreenWidth());
                        pushListView(mCategoryLists.get(mCurrentIdx), listView);
                        mCurrentIdx = mCurrentIdx + 1;
                        mCategoryLists.set(mCurrentIdx, listView);
                    } else if (actionType == ActionType.POP) {
                        listView.setX(-ViewUtils.getScreenWidth());
                        mCategoryTree.remove(mCategoryTree.size() - 1);
                        mCategoryLists.set(mCurrentIdx - 1, listView);
                        popListView(mCategoryLists.get(mCurrentIdx), listView, false);
                        mCategoryLists.remove(mCurrentIdx);
                        mCurrentIdx = mCurrentIdx - 1;
                    } else if (actionType == ActionType.BREADCRUMB) {
                        listView.setX(-ViewUtils.getScreenWidth());
                        mCategoryLists.set(mCurrentIdx, listView);
                        popListView(mCategoryLists.get(mCategoryLists.size() - 1), listView, false);
                        // subList returns a view over the old list, and later adds and removes on
                        // mCategoryLists go through that view.
                        mCategoryLists = mCategoryLists.subList(0, mCurrentIdx + 1);
                        actionDone = true;
                    }
                }
            }
            updateConfirmBtn();
        }
    }

    /**
     * Adapter that hands each row's own getView the inflater and recycled view.
     */
    private static class CategoryArrayAdapter extends ArrayAdapter<BaseItem> {
        private final LayoutInflater mInflater;

        public CategoryArrayAdapter(Context context, List<BaseItem> items) {
            super(context, 0, items);
            mInflater = LayoutInflater.from(context);
        }

        /**
         * One view type per ItemType, so recycling never mixes layouts.
         */
        @Override
        public int getViewTypeCount() {
            return ItemType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getViewType();
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            BaseItem item = getItem(position);
            return item.getView(mInflater, convertView, parent);
        }
    }

    /**
     * Clears any task and the history caches left from an earlier creation, then reads the post
     * model and suggestions from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelAsyncTask();
        mFinishedCategories = new HashMap<>();
        mFinishedCetTreeCategories = new HashMap<>();

        if (getArguments() != null) {
            mPostDataModel = getArguments().getParcelable("KEY_EC_POST_DATA_MODEL");
            mSuggestionCategory = getArguments().getParcelableArrayList(ARG_SUGGESTION_CATEGORY);
        }
    }

    @Override
    public PostDataModel getPostDataModel() {
        return mPostDataModel;
    }

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mGetCategoryTask = new GetCategoryTask();
        // The saved pick is replaced in PostDataModel by a copy with the same fields, and that
        // copy is what the fragment changes from here on.
        mCategoryPickerItem = mPostDataModel.getCategoryPickerItem();
        actionType = ActionType.PUSH;
        if (mCategoryPickerItem != null) {
            mCategoryPickerItem = mCategoryPickerItem.copy(mCategoryPickerItem.getCategory(), mCategoryPickerItem.getItemType(),
                    mCategoryPickerItem.getCategoryTree(), mCategoryPickerItem.getCategoryAttributeResult());
            mPostDataModel.setCategoryPickerItem(mCategoryPickerItem);
            selectedCategoryId = mCategoryPickerItem.getCategory().getId();
            selectedCategoryLevel = mCurrentIdx;
            // By operator precedence, this reads as neither HISTORY nor SUGGESTION, or attribute
            // answers present. Such picks reopen at their saved path: one null slot per path
            // entry, with the last entry's children loading unanimated into the last slot. A
            // history or suggestion pick without answers restarts at the root and keeps only the
            // selected id.
            if (!CategoryItemType.HISTORY.equals(mCategoryPickerItem.getItemType())
                    && !CategoryItemType.SUGGESTION.equals(mCategoryPickerItem.getItemType())
                    || mCategoryPickerItem.getCategoryAttributeResult() != null
                    && mCategoryPickerItem.getCategoryAttributeResult().size() != 0) {
                //copy locally
                mCategoryTree = new ArrayList<>(mCategoryPickerItem.getCategoryTree());
                // A saved tree root, A, B gives three null slots and mCurrentIdx 2, so B's
                // children fill slot 2.
                for (int i = 0; i < mCategoryTree.size(); i++) {
                    mCategoryLists.add(null);
                }
                mCurrentIdx = mCategoryTree.size() - 1;
                mGetCategoryTask.execute(mCategoryTree.get(mCategoryTree.size() - 1), false);

                // With attribute answers present, the attribute dialog reopens at once. That
                // overload appends the category to mCategoryTree, and the item's tree is then set
                // to that same list.
                if (mCategoryPickerItem.getCategoryAttributeResult() != null
                        && mCategoryPickerItem.getCategoryAttributeResult().size() > 0) {
                    mPostDataModel.setCategoryPickerItem(mCategoryPickerItem);
                    redirectToAttribute(mCategoryPickerItem);

                    mCategoryPickerItem.setCategoryTree(mCategoryTree);
                }
            } else {
                // Starts again at the root with push true, so doInBackground adds the root to the
                // path and a slot for it.
                mGetCategoryTask.execute(ECCategoryHelper.newRootCategoryInstance(), true);
                mCategoryTree = new ArrayList<>();
                mCurrentIdx = 0;
            }

        } else {
            // No earlier pick: start at the root, with mCurrentIdx keeping its initial 0.
            mGetCategoryTask.execute(ECCategoryHelper.newRootCategoryInstance(), true);
            mCategoryTree = new ArrayList<>();
        }
        updateConfirmBtn();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view must hold focus in touch mode for the key listener to get the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> handleBackKey(v, keyCode, event));
    }

    /**
     * Consumes back while a level exists above the current one; at the root it returns false and
     * leaves the press to other handlers.
     */
    private boolean handleBackKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A pending load is cancelled only when no move is running.
            if (actionDone) {
                cancelAsyncTask();
            }

            if (mCategoryTree.size() > 1 && mCurrentIdx > 0) {
                actionType = ActionType.POP;
                // When every level of the path has a slot and both the current and previous lists
                // exist, they simply slide back: the current one to the right, the previous one to
                // translation 0. Both lists shrink in onAnimationEnd.
                if (mCategoryLists.size() == mCategoryTree.size()
                        && mCategoryLists.get(mCurrentIdx) != null && mCategoryLists.get(mCurrentIdx - 1) != null) {

                    // Leaving the level where the pick was made clears it.
                    if (mCurrentIdx <= selectedCategoryLevel) {
                        selectedCategoryId = NON_SELECTED_CATEGORY_ID;
                        selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL;
                        updateConfirmBtn();
                    }

                    // With internal true, popListView sets actionDone to false after starting, so
                    // this end listener sees false and shrinks the lists exactly once.
                    popListView(mCategoryLists.get(mCurrentIdx), mCategoryLists.get(mCurrentIdx - 1), true)
                            .addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (!actionDone) {
                                        actionDone = true;
                                        mCategoryLists.remove(mCategoryLists.size() - 1);
                                        mCategoryTree.remove(mCategoryTree.size() - 1);
                                        mCurrentIdx = mCurrentIdx - 1;
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                            });
                } else if (actionDone) {
                    selectedCategoryId = NON_SELECTED_CATEGORY_ID;
                    selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL;
                    updateConfirmBtn();
                    actionDone = false;
                    mGetCategoryTask = new GetCategoryTask();
                    // The entry at size - 2 is the parent of the open level.
                    mGetCategoryTask.execute(mCategoryTree.get(mCategoryTree.size() - 2), false);
                }
                // Returns true even when a running move blocked any new action, so the press never
                // closes the picker from a deeper level.
                return true;

            }
        }

        return false;
    }

    /**
     * Cancels a load that is still running before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        cancelAsyncTask();
        super.onDestroy();
    }

    /**
     * After the base confirm handling, any level still loading is cancelled.
     */
    @Override
    public void onConfirmButtonClicked() {
        super.onConfirmButtonClicked();
        cancelAsyncTask();
    }

    @Override
    public void setTitle(TextView textView) {
        textView.setText(getResources().getString(R.string.auc_mainpost_categorypicker_title));
    }

    /**
     * Link labelled with the category title; a tap returns to that level.
     */
    private SpannableString makeCateLinkSpan(final ECCategory category) {
        return makeLinkSpan(category.getTitle(), view -> {
            popToCategory(category, view);
        });
    }

    /**
     * Breadcrumb tap. It finds the tapped category in mCategoryTree by id, falling back to index 0
     * when absent, and returns to that level. Tapping the current level changes nothing, and a tap
     * while a move is running only resets actionDone, so the next tap is accepted.
     */
    private void popToCategory(final ECCategory category, final View view) {
        if (FastClickUtils.isFastClick()) {
            return;
        }

        if (actionDone) {

            actionDone = false;

            int idx = 0;
            for (int i = 0; i < mCategoryTree.size(); i++) {
                if (mCategoryTree.get(i).getId().equals(category.getId())) {
                    idx = i;
                    break;
                }
            }

            if (idx < mCategoryTree.size() - 1) {
                actionType = ActionType.POP;
                // With tree root, A, B, mCurrentIdx 2 and a tap on root, idx is 0. The root list
                // slides back to 0, list 2 slides right, and the end listener cuts both lists to
                // length 1; list 1 stays where it was, off screen.
                if (mCategoryLists.size() == mCategoryTree.size()
                        && mCategoryLists.get(mCurrentIdx) != null && mCategoryLists.get(idx) != null) {

                    if (mCurrentIdx <= selectedCategoryLevel) {
                        selectedCategoryId = NON_SELECTED_CATEGORY_ID;
                        selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL;
                        updateConfirmBtn();
                    }

                    final int fidx = idx;
                    popListView(mCategoryLists.get(mCurrentIdx), mCategoryLists.get(idx), true)
                            .addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (!actionDone) {
                                        actionDone = true;
                                        mCategoryLists = mCategoryLists.subList(0, fidx + 1);
                                        mCategoryTree = mCategoryTree.subList(0, fidx + 1);
                                        mCurrentIdx = fidx;
                                        updateListViewStatus();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                            });
                } else {
                    selectedCategoryId = NON_SELECTED_CATEGORY_ID;
                    selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL;
                    updateConfirmBtn();
                    actionDone = false;
                    actionType = ActionType.BREADCRUMB;
                    mCurrentIdx = idx;
                    // The path is cut before loading, so onPostExecute sees only the target path.
                    mCategoryTree = mCategoryTree.subList(0, idx + 1);
                    mGetCategoryTask = new GetCategoryTask();
                    mGetCategoryTask.execute(mCategoryTree.get(idx), false);
                }
            } else {
                actionDone = true;
            }


        } else {
            actionDone = true;
        }
    }

    /**
     * Follows popToCategory's flow without the fast-click guard. Its bound is idx < size rather
     * than size - 1, so the current level, or an id missing from the path (index 0), also enters
     * the pop branch.
     */
    public void showAnimationForCategoryAttribute(ECCategory category) {

        if (actionDone) {

            actionDone = false;

            int idx = 0;
            for (int i = 0; i < mCategoryTree.size(); i++) {
                if (mCategoryTree.get(i).getId().equals(category.getId())) {
                    idx = i;
                    break;
                }
            }

            if (idx < mCategoryTree.size()) {
                actionType = ActionType.POP;
                if (mCategoryLists.size() == mCategoryTree.size()
                        && mCategoryLists.get(mCurrentIdx) != null && mCategoryLists.get(idx) != null) {

                    if (mCurrentIdx <= selectedCategoryLevel) {
                        selectedCategoryId = NON_SELECTED_CATEGORY_ID;
                        selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL;
                        updateConfirmBtn();
                    }

                    final int fidx = idx;
                    popListView(mCategoryLists.get(mCurrentIdx), mCategoryLists.get(idx), true)
                            .addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (!actionDone) {
                                        actionDone = true;
                                        mCategoryLists = mCategoryLists.subList(0, fidx + 1);
                                        mCategoryTree = mCategoryTree.subList(0, fidx + 1);
                                        mCurrentIdx = fidx;
                                        updateListViewStatus();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                            });
                } else {
                    selectedCategoryId = NON_SELECTED_CATEGORY_ID;
                    selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL;
                    updateConfirmBtn();
                    actionDone = false;
                    actionType = ActionType.BREADCRUMB;
                    mCurrentIdx = idx;
                    mCategoryTree = mCategoryTree.subList(0, idx + 1);
                    mGetCategoryTask = new GetCategoryTask();
                    mGetCategoryTask.execute(mCategoryTree.get(idx), false);
                }
            } else {
                actionDone = true;
            }


        } else {
            actionDone = true;
        }
    }

    /**
     * Slides from to one screen width right and to to translation 0 over the medium animation
     * time; with a null from, only to moves. Internal true sets actionDone to false after start,
     * so a caller's end listener can finish the bookkeeping; false marks the move done at once.
     */
    private AnimatorSet popListView(ListView from, ListView to, boolean internal) {
        ObjectAnimator translationXto = ObjectAnimator.ofFloat(to, "translationX", 0);
        ObjectAnimator translationXfrom = ObjectAnimator.ofFloat(from, "translationX", ViewUtils.getScreenWidth());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        if (from == null)
            animatorSet.play(translationXto);
        else
            animatorSet.play(translationXfrom).with(translationXto);

        animatorSet.start();
        actionDone = !internal;
        return animatorSet;
    }

    /**
     * Counterpart of popListView for going deeper: from is reset to x 0 and slides one screen
     * width left while to, placed on the right by the caller, slides to 0. From must be non-null.
     */
    private void pushListView(ListView from, ListView to) {
        from.setX(0);
        ObjectAnimator translationXto = ObjectAnimator.ofFloat(to, "translationX", 0);
        ObjectAnimator translationXfrom = ObjectAnimator.ofFloat(from, "translationX", -ViewUtils.getScreenWidth());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animatorSet.play(translationXto).with(translationXfrom);
        animatorSet.start();
    }

    /**
     * Redraws the lists from index mCategoryTree.size() - 1 to the end of mCategoryLists, that is,
     * the deepest path level and any slots beyond it. Null placeholder slots throw a
     * NullPointerException, which is caught and printed.
     */
    private void updateListViewStatus() {
        for (int i = mCategoryTree.size() - 1; i < mCategoryLists.size(); i++) {
            try {
                mCategoryLists.get(i).invalidateViews();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Spans the whole text with a ClickableString using the theme's aucLinkActive color and the
     * text_size_16 dimension; requireContext means the fragment must be attached.
     */
    public SpannableString makeLinkSpan(CharSequence text, View.OnClickListener listener) {
        int textColor = StyledAttrsKt.getStyledAttrs(requireContext()).getColor(R.attr.aucLinkActive);
        float textSize = requireContext().getResources().getDimension(R.dimen.text_size_16);
        SpannableString link = new SpannableString(text);
        link.setSpan(new ClickableString(listener, textColor, textSize), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return link;
    }

    /**
     * Installs LinkMovementMethod only when the view lacks one and its links are clickable;
     * otherwise the view is left as it is.
     */
    public void makeLinksFocusable(TextView textView) {
        MovementMethod m = textView.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (textView.getLinksClickable()) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Opens the attribute dialog for the item's attribute set, built from the current post model,
     * with this fragment as its parent. mCategoryTree carries the picked category while the dialog
     * is open; cancel undoes the pick, confirm clicks the confirm control, and both drop that
     * extra entry. This overload shows the dialog through getFragmentManager, the others through
     * getParentFragmentManager.
     */
    public void redirectToAttribute(ECCategoryPickerItem item) {
        final AucPostCategoryAttributeFragment categoryAttributeFragment = AucPostCategoryAttributeFragment.Companion
                .newInstance(PostDataModelUiConverterKt.toAucPostDataUiModel(mPostDataModel), item.getCategory().getAttributeSet());
        categoryAttributeFragment.setParentFragment(this);
        categoryAttributeFragment.setOnFinishFillAttributeListener((new AucPostCategoryAttributeFragment.OnFinishFillAttributeListener() {
            @Override
            public void cancelAttribute() {
                selectedCategoryId = NON_SELECTED_CATEGORY_ID;
                selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL;
                // Removes the entry appended before the dialog was shown.
                mCategoryTree.remove(mCategoryTree.size() - 1);
                mPostDataModel.setCategoryPickerItem(null);
                updateConfirmBtn();
            }

            @Override
            public void confirmAttribute() {
                // performClick runs the confirm handling first, while the path still includes the
                // picked category.
                mConfirmCb.performClick();
                mCategoryTree.remove(mCategoryTree.size() - 1);
            }
        }));
        // Appended before show, so the path ends with the picked category while the dialog is
        // open.
        mCategoryTree.add(item.getCategory());
        categoryAttributeFragment.show(getFragmentManager(), categoryAttributeFragment.toString());
    }

    /**
     * Same flow for a leaf row, and cancel also unchecks that row.
     */
    public void redirectToAttribute(CategoryItem cItem) {
        final ECCategoryPickerItem categoryPickerItem = cItem.getCategoryPickerItem();
        final AucPostCategoryAttributeFragment categoryAttributeFragment = AucPostCategoryAttributeFragment.Companion
                .newInstance(PostDataModelUiConverterKt.toAucPostDataUiModel(mPostDataModel), categoryPickerItem.getCategory().getAttributeSet());
        categoryAttributeFragment.setParentFragment(this);
        categoryAttributeFragment.setOnFinishFillAttributeListener((new AucPostCategoryAttributeFragment.OnFinishFillAttributeListener() {
            @Override
            public void cancelAttribute() {

                cItem.isCheck = false;

                selectedCategoryId = NON_SELECTED_CATEGORY_ID;
                selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL;
                mCategoryTree.remove(mCategoryTree.size() - 1);
                mPostDataModel.setCategoryPickerItem(null);
                updateConfirmBtn();
            }

            @Override
            public void confirmAttribute() {
                mConfirmCb.performClick();
                mCategoryTree.remove(mCategoryTree.size() - 1);
            }
        }));
        mCategoryTree.add(categoryPickerItem.getCategory());
        categoryAttributeFragment.show(getParentFragmentManager(), categoryAttributeFragment.toString());
    }

    /**
     * Same flow for a suggestion or history row. It appends nothing, because handleSelectionClick
     * has already made the path end with this category, and cancel and confirm still remove that
     * last entry.
     */
    private void redirectToAttribute(SelectionItem cItem) {
        final ECCategoryPickerItem categoryPickerItem = cItem.getCategoryPickerItem();
        final AucPostCategoryAttributeFragment categoryAttributeFragment = AucPostCategoryAttributeFragment.Companion
                .newInstance(PostDataModelUiConverterKt.toAucPostDataUiModel(mPostDataModel), categoryPickerItem.getCategory().getAttributeSet());
        categoryAttributeFragment.setParentFragment(this);
        categoryAttributeFragment.setOnFinishFillAttributeListener((new AucPostCategoryAttributeFragment.OnFinishFillAttributeListener() {
            @Override
            public void cancelAttribute() {
                cItem.isCheck = false;

                selectedCategoryId = NON_SELECTED_CATEGORY_ID;
                selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL;
                mCategoryTree.remove(mCategoryTree.size() - 1);
                mPostDataModel.setCategoryPickerItem(null);
                updateConfirmBtn();
            }

            @Override
            public void confirmAttribute() {
                mConfirmCb.performClick();
                mCategoryTree.remove(mCategoryTree.size() - 1);
            }
        }));
        categoryAttributeFragment.show(getParentFragmentManager(), categoryAttributeFragment.toString());
    }

}
