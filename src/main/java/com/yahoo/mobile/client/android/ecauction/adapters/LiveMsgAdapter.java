/*
 * Shows chat messages as plain text rows in a RecyclerView, binding each Message's text into a
 * holder inflated from the live message layout.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import io.privobex.android.sdk.messaging.Message;

import java.util.ArrayList;

public class LiveMsgAdapter extends RecyclerView.Adapter {

    private ArrayList<Message> messages = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_message_item, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        // The bound Message is kept on the holder as well as displayed, so the holder refers to
        // the item its row currently shows.
        holder.message = messages.get(position);
        holder.textView.setText(holder.message.getText());
    }

    @Override
    public int getItemCount() {
        return ArrayUtils.sizeOf(messages);
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;
        /**
         * This field is replaced on every bind.
         */
        private Message message;

        MessageViewHolder(View v) {
            super(v);
            // The text view is looked up once per holder, so binding only has to set its text.
            textView = (TextView) ViewUtils.findViewById(v, R.id.tv_msg);
        }
    }
}
