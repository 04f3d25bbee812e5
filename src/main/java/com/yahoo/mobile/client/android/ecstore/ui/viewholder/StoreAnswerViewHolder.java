/*
 * Shows one store answer in a list row. The constructor inflates the answer layout without
 * attaching it to the parent, and bindViewHolder fills in the answer's creation time as a relative
 * string, followed by its content.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.StoreQna;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;

public class StoreAnswerViewHolder extends RecyclerView.ViewHolder {

    public final TextView createTimeView = itemView.findViewById(R.id.create_time);
    public final TextView answerContentView = itemView.findViewById(R.id.answer_content);

    public StoreAnswerViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sto_item_store_answer, parent, false));
    }

    public void bindViewHolder(StoreQna.StoreAnswer answer) {
        // A null answer returns before any view is touched, so a reused row keeps whatever text it
        // showed last.
        if (answer == null) {
            return;
        }

        createTimeView.setText(StringUtils.getRelativeTimeString(answer.createTime));
        answerContentView.setText(answer.content);
    }
}
