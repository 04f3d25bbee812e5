/*
 * Shows one store question in a list row. The constructor inflates the question layout without
 * attaching it to the parent, and bindViewHolder sets the question's creation time as a relative
 * string, then its title and content.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.StoreQna;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;

public class StoreQuestionViewHolder extends RecyclerView.ViewHolder {

    public final TextView createTimeView = itemView.findViewById(R.id.create_time);
    public final TextView questionTitleView = itemView.findViewById(R.id.question_title);
    public final TextView questionContentView = itemView.findViewById(R.id.question_content);

    public StoreQuestionViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sto_item_store_question, parent, false));
    }

    public void bindViewHolder(StoreQna.StoreQuestion question) {
        // A null question returns before any view changes, so a recycled row keeps the values it
        // showed before.
        if (question == null) {
            return;
        }

        createTimeView.setText(StringUtils.getRelativeTimeString(question.createTime));
        questionTitleView.setText(question.title);
        questionContentView.setText(question.content);
    }
}
