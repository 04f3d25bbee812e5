/*
 * Shows a list of suggestion strings chosen by a word type and reports which one was tapped.
 * setWordType asks ECSuggestionShortcutFactory for the string resource ids of that type, stores
 * both, and refreshes the whole list; each row shows one id as text, and its click reports the
 * current type and that id. Until setWordType is first called, suggestionIds has not been assigned
 * and wordType holds its default of 5.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.factory.ECSuggestionShortcutFactory;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.List;

public class ECWordSuggestionAdapter extends RecyclerView.Adapter {

    public @interface SUGGESTION_WORD_TYPE {
    }

    public OnSuggestionItemClickListener itemClickListener;

    /**
     * Read when a row is clicked, not when it is bound, so a tap after setWordType reports the new
     * type.
     */
    @SUGGESTION_WORD_TYPE
    int wordType = 5;

    public static class BargainHolder extends RecyclerView.ViewHolder {

        private final View itemView;

        private final TextView suggestionText;

        BargainHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            suggestionText = (TextView) ViewUtils.findViewById(itemView, R.id.tv_suggest_wd);
        }
    }

    private List<Integer> suggestionIds;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.bargain_suggestion_words_item, parent, false);
        BargainHolder holder = new BargainHolder(inflatedView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BargainHolder h = (BargainHolder) holder;

        final int suggestionId = suggestionIds.get(position);
        // setText with an int treats it as a string resource id, so each entry must be a valid
        // string resource.
        h.suggestionText.setText(suggestionIds.get(position));
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != itemClickListener) {
                    itemClickListener.onSuggestionItemClick(wordType, suggestionId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ArrayUtils.sizeOf(suggestionIds);
    }

    public final void setWordType(@SUGGESTION_WORD_TYPE int type ) {
        wordType = type;
        suggestionIds = ECSuggestionShortcutFactory.getSuggestionStringIds(wordType);

        // The whole list is refreshed, since the new list may differ from the old one in both
        // length and content.
        notifyDataSetChanged();
    }

    public interface OnSuggestionItemClickListener {

        void onSuggestionItemClick(@SUGGESTION_WORD_TYPE final int type, final int suggestionId);

    }

}
