/*
 * Shows one question followed by its answers. Position 0 is the question and position n is answer
 * n-1, so there is one more row than there are answers.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.models.StoreQna;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreAnswerViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreQuestionViewHolder;

/**
 * Adapter of StoreQna
 */
public class ECStoreQnaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final static int VIEW_TYPE_QUESTION = 0;
    private final static int VIEW_TYPE_ANSWER = 1;

    private final StoreQna mStoreQna;

    /**
     * Stored before the check; a null argument still throws IllegalStateException, so the adapter
     * is never built without data.
     */
    public ECStoreQnaAdapter(final StoreQna storeQna) {
        mStoreQna = storeQna;
        if(storeQna == null) {
            throw new IllegalStateException("storeQna shouldn't be null");
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 answers give 4 rows: the question at 0 and answers 0 to 2 at positions 1
        // to 3.
        return mStoreQna.getAnswerCount() + 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Answer rows subtract one for the question row at position 0.
        if(holder instanceof StoreQuestionViewHolder) {
            ((StoreQuestionViewHolder) holder).bindViewHolder(mStoreQna.qna);
        } else if(holder instanceof StoreAnswerViewHolder){
            ((StoreAnswerViewHolder) holder).bindViewHolder(mStoreQna.getAnswer(position - 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case VIEW_TYPE_QUESTION:
                return new StoreQuestionViewHolder(parent);
            case VIEW_TYPE_ANSWER:
                return new StoreAnswerViewHolder(parent);
        }
        // Only reached for a view type getItemViewType never returns.
        throw new IllegalStateException("unsupported viewType: " + viewType);
    }

    @Override
    public int getItemViewType(final int position) {
        // Decided by position alone.
        return position == 0 ? VIEW_TYPE_QUESTION : VIEW_TYPE_ANSWER;
    }
}
