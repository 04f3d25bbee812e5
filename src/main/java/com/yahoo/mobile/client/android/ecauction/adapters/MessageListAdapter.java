package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECBuyer;
import com.yahoo.mobile.client.android.ecauction.models.ECMessage;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;
import com.yahoo.mobile.client.android.ecauction.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECLinkify;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a ListView with the messages of one conversation, drawn as chat bubbles. Messages whose
 * creator equals currentUserId are right-aligned with the self bubble and a hidden avatar. All
 * other messages are left-aligned with the other bubble and a visible avatar, which is chosen from
 * the public buyer and seller fields. Rows whose stamp is in the public sendingStamps list are
 * drawn faded, and they return to full opacity once the stamp is removed and the list is redrawn.
 */
public class MessageListAdapter extends BaseAdapter {

    public static final String TAG = MessageListAdapter.class.getSimpleName();
    private ArrayList<ECMessage> messages = null;

    public final List<Long> sendingStamps;
    /**
     * This holds the constructor's buyerId argument; it decides both which side a bubble sits on
     * and whose avatar is shown.
     */
    private final String currentUserId;
    /**
     * Both seller and buyer must be set before any avatar is loaded; while either is null, each
     * row keeps whatever avatar its recycled view already had.
     */
    public ECSeller seller;
    public ECBuyer buyer;

    public MessageListAdapter(ArrayList<ECMessage> messages, String buyerId) {
        this.messages = messages;
        this.currentUserId = buyerId;
        sendingStamps = new ArrayList<>();
    }

    public int getCount() {
        return ArrayUtils.sizeOf(messages);
    }

    public Object getItem(int position) {
        return messages.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int pos, View itemView, ViewGroup parent) {

        Context context = parent.getContext();

        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.listitem_order_qa_message, parent, false);
        }

        LinearLayout linearLayout = (LinearLayout) ViewHolder.get(itemView, R.id.layout_message);
        CircledImageView profileImageView = (CircledImageView) ViewHolder.get(itemView, R.id.iv_left_profile);
        TextView messageTextView = (TextView) ViewHolder.get(itemView, R.id.tv_message);
        TextView timeStampTextView = (TextView) ViewHolder.get(itemView, R.id.tv_timestamp);
        ECMessage record = (ECMessage) getItem(pos);

        if (record != null) {
            // Alpha is set in both branches because a recycled row may still carry the faded value
            // from another message.
            if (sendingStamps.contains(record.getStamp())) {
                linearLayout.setAlpha(.3f);
            } else {
                linearLayout.setAlpha(1f);
            }

            Drawable defaultProfileDrawable = ECAuctionApplication.getAppContext().getResources().getDrawable(R.drawable.icon_default);
            if (buyer != null && seller != null){
                // The avatar always shows the other party: when the current user is the buyer, the
                // seller's picture is used, otherwise the buyer's. A null avatar, or one equal to
                // the hard-coded URL below, falls back to the bundled default icon.
                if (currentUserId.equals(buyer.getId())) {
                    if (seller.getAvatar() != null
                            && !seller.getAvatar().equals("https://static.example/sf/modern/images/default_user_profile_pic_192.png")){
                        profileImageView.loadUri(seller.getAvatar());
                    } else {
                        profileImageView.setImageDrawable(defaultProfileDrawable);
                    }
                } else {
                    if (buyer.getAvatar() != null
                            && !buyer.getAvatar().equals("https://static.example/sf/modern/images/default_user_profile_pic_192.png")){
                        profileImageView.loadUri(buyer.getAvatar());
                    } else {
                        profileImageView.setImageDrawable(defaultProfileDrawable);
                    }
                }
            }


            // The content is HTML-decoded first, then linkified into the text view.
            ECLinkify.Companion.loadText(messageTextView.getContext(), StringUtils.decodeHtmlText(record.getContent()))
                    .addMultiYahooLinks()
                    .into(messageTextView);
            timeStampTextView.setText(StringUtils.getTimeString(String.valueOf(record.getCreateTime())));

            // A null creator counts as someone else, so that message is left-aligned.
            if (record.getCreator() != null && record.getCreator().equals(this.currentUserId)) {
                messageTextView.setBackgroundResource(R.drawable.background_arrow_message_self_with_feedback);
                linearLayout.setGravity(Gravity.RIGHT);
                // INVISIBLE hides the avatar but keeps its space in the layout, unlike GONE.
                profileImageView.setVisibility(View.INVISIBLE);
            } else {
                messageTextView.setBackgroundResource(R.drawable.background_arrow_message_other_with_feedback);
                linearLayout.setGravity(Gravity.LEFT);
                profileImageView.setVisibility(View.VISIBLE);
            }
        }

        return itemView;
    }
}
