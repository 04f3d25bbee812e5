/*
 * Shows a growing list of plain text messages, one row per string, in the order they were
 * appended. Messages are only ever appended, and appendMsg does not notify, so callers must report
 * each insert and can scroll to getLastItemPosition.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;

import java.util.ArrayList;

public class LiveSocketDebugMsgAdapter extends BaseRecyclerViewAdapter<LiveSocketDebugMsgAdapter.MessageViewHolder> {

    private final ArrayList<String> mMessages = new ArrayList<>();

    @Override
    public int getItemCount() {
        return ArrayUtils.getLengthSafe(mMessages);
    }

    /**
     * Adds the message to the end without notifying the adapter. The caller must report the
     * insert.
     */
    public void appendMsg(String msg) {
        mMessages.add(msg);
    }

    public int getLastItemPosition() {
        // Index of the newest message, or 0 when the list is empty.
        return mMessages.isEmpty() ? 0 : getItemCount() - 1;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setMessage(mMessages.get(position));
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.auc_live_message_item, parent, false));
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView msgTv;

        MessageViewHolder(View itemView) {
            super(itemView);

            // The root of the inflated layout must be a TextView, since it is cast directly.
            msgTv = ((TextView) itemView);
        }

        private void setMessage(String message) {
            msgTv.setText(message);
        }
    }
}
