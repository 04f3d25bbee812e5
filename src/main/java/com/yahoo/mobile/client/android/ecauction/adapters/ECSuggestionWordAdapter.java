/*
 * Shows a list of tappable suggestion words for a chosen suggestion type. A type comes either
 * directly through setSuggestionWordsType or, via setPriceForIncrease, from a price bucketed
 * against the BidUtils thresholds. ECSuggestionWordFactory builds the word list in a coroutine,
 * bridged to an Rx Single. The result is applied on the main thread, which replaces the list and
 * refreshes every row. A tap sends the current type and the tapped word to the registered
 * listener.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucSuggestionWordsItemBinding;
import com.yahoo.mobile.client.android.ecauction.factory.ECSuggestionWordFactory;
import com.yahoo.mobile.client.android.ecauction.util.BidUtils;
import com.yahoo.mobile.client.android.ecauction.viewHolder.SuggestionWordHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;

public class ECSuggestionWordAdapter extends RecyclerView.Adapter<SuggestionWordHolder> {

    /**
     * Type codes. The allowed set is limited by SuggestionWordType, and the numbers are not
     * contiguous, for example 15 is unused.
     */
    public  static final int UNKNOWN = 5;
    public static final int MESSAGE_BOARD_BUYER = 8;
    public static final int MESSAGE_BOARD_SELLER = 9;
    public static final int PRICE_INCREASE_L1 = 10;
    public static final int PRICE_INCREASE_L2 = 11;
    public static final int PRICE_INCREASE_L3 = 12;
    public static final int PRICE_INCREASE_L4 = 13;
    public static final int PRICE_INCREASE_L5 = 14;
    public static final int PRICE_INCREASE_L6 = 16;
    public static final int PRICE_INCREASE_L7 = 17;

    public static final int CHAT = 18;

    public static final int QA_BUYER = 6;
    public static final int QA_SELLER = 7;

    @IntDef({CHAT, QA_BUYER ,QA_SELLER, MESSAGE_BOARD_BUYER, MESSAGE_BOARD_SELLER, PRICE_INCREASE_L1, PRICE_INCREASE_L2,
            PRICE_INCREASE_L3, PRICE_INCREASE_L4, PRICE_INCREASE_L5, PRICE_INCREASE_L6, PRICE_INCREASE_L7, UNKNOWN})
    public @interface SuggestionWordType {}

    private List<String> mSuggestionWords;

    /**
     * The type reported with each click. It is updated as soon as a new type is set, before that
     * type's words arrive.
     */
    private @SuggestionWordType int mSuggestionType = UNKNOWN;
    private OnSuggestionItemClickListener mOnSuggestionItemClickListener;

    public interface OnSuggestionItemClickListener {
        void onSuggestionItemClick(@SuggestionWordType int type, String word);
    }

    /**
     * Taps are dropped while no listener is set. The reported type is read at tap time, not at
     * bind time.
     */
    private void dispatchSuggestionClick(String word, View v) {
        if(null == mOnSuggestionItemClickListener)
            return;

        mOnSuggestionItemClickListener.onSuggestionItemClick(mSuggestionType, word);
    }

    /**
     * Runs on the main thread once the factory result arrives. It is kept apart from
     * applyTypeSuggestions, yet does the same thing.
     */
    private void applyPriceSuggestions(List wordList) throws Exception {

        mSuggestionWords = wordList;
        notifyDataSetChanged();
    }

    private void applyTypeSuggestions(List wordList) throws Exception {

        mSuggestionWords = wordList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ArrayUtils.getLengthSafe(mSuggestionWords);
    }

    /**
     * Goes back to UNKNOWN and loads that type's words, so the list changes only after the factory
     * answers.
     */
    public void reset() {
        setSuggestionWordsType(UNKNOWN);
    }

    public void setOnSuggestionItemClickListener(OnSuggestionItemClickListener listener) {

        mOnSuggestionItemClickListener = listener;
    }

    /**
     * Maps a price to a level by checking each threshold in turn, using <=. A price equal to
     * PRICE_THRESHOLD_L1 is L1, one just above it is L2, and any price above PRICE_THRESHOLD_L6 is
     * L7.
     */
    public void setPriceForIncrease(int price) {

        // Classify threshold can be seen at BidUtils
        if (price <= BidUtils.PRICE_THRESHOLD_L1) {
            mSuggestionType = PRICE_INCREASE_L1;
        } else if (price <= BidUtils.PRICE_THRESHOLD_L2) {
            mSuggestionType = PRICE_INCREASE_L2;
        } else if (price <= BidUtils.PRICE_THRESHOLD_L3) {
            mSuggestionType = PRICE_INCREASE_L3;
        } else if (price <= BidUtils.PRICE_THRESHOLD_L4) {
            mSuggestionType = PRICE_INCREASE_L4;
        } else if (price <= BidUtils.PRICE_THRESHOLD_L5) {
            mSuggestionType = PRICE_INCREASE_L5;
        } else if (price <= BidUtils.PRICE_THRESHOLD_L6) {
            mSuggestionType = PRICE_INCREASE_L6;
        } else {
            mSuggestionType = PRICE_INCREASE_L7;
        }
        // A final copy, because the lambda needs an effectively final value. It fixes the type for
        // this request even if mSuggestionType changes later.
        final int suggestionType = mSuggestionType;
        // Each call starts its own request and nothing cancels earlier ones. If requests overlap,
        // the list that finishes last is the one applied.
        RxSingleKt.<List<String>>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ECSuggestionWordFactory.INSTANCE.create(suggestionType, continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(words -> applyPriceSuggestions(words));
    }

    public void setSuggestionWordsType(@SuggestionWordType int type) {

        mSuggestionType = type;
        RxSingleKt.<List<String>>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ECSuggestionWordFactory.INSTANCE.create(type, continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(words -> applyTypeSuggestions(words));
    }

    @Override
    public void onBindViewHolder(SuggestionWordHolder holder, int position) {
        // The word is captured per bind, and the click listener is replaced each time, so a reused
        // holder reports its new word.
        final String word = mSuggestionWords.get(position);
        holder.word.setText(word);
        holder.itemView.setOnClickListener(v -> dispatchSuggestionClick(word, v));
    }

    @NonNull @Override
    public SuggestionWordHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new SuggestionWordHolder(AucSuggestionWordsItemBinding.inflate(inflater));
    }
}
