/*
 * Fills a ListView with order message boards, one row for each ECMessageBoard in the list given at
 * construction. Each row shows its board's last message with that message's time and the name of
 * whoever wrote it, plus up to four listing thumbnails. The row gets a highlighted background when
 * the board's id is in selectedMessageBoardIds. That id list is public and shared with callers,
 * who can also drop entries through removeSelection; rows redrawn afterwards reflect the change.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImages;
import com.yahoo.mobile.client.android.ecauction.models.ECMessage;
import com.yahoo.mobile.client.android.ecauction.models.ECMessageBoard;
import com.yahoo.mobile.client.android.ecauction.models.ECOrderListing;
import com.yahoo.mobile.client.android.ecauction.ui.ThreeViewImage;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageBoardListAdapter extends BaseAdapter {

    public static final String TAG = MessageBoardListAdapter.class.getSimpleName();
    private ArrayList<ECMessageBoard> messageBoards = null;
    /**
     * This is either the caller's own list or, when null is passed, a new empty one, so getView
     * can call contains on it without a null check.
     */
    public final List<String> selectedMessageBoardIds;

    public MessageBoardListAdapter(ArrayList<ECMessageBoard> messageBoards, List<String> selectedMessageBoardIds) {
        this.messageBoards = messageBoards;
        if (selectedMessageBoardIds == null) {
            this.selectedMessageBoardIds = new ArrayList<>();
        } else {
            this.selectedMessageBoardIds = selectedMessageBoardIds;
        }
    }

    @Override
    public int getCount() {
        return ArrayUtils.sizeOf(messageBoards);
    }

    public Object getItem(int position) {
        return messageBoards.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int pos, View itemView, ViewGroup parent) {

        Context context = parent.getContext();

        // Rows are recycled, which is why the branches below blank the text fields instead of
        // leaving them unset.
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.listitem_order_qa, parent, false);
        }

        TextView storeTextView = (TextView) ViewHolder.get(itemView, R.id.tv_order_qa_listitem_store);
        TextView titleTextView = (TextView) ViewHolder.get(itemView, R.id.tv_order_qa_listitem_title);
        TextView timestampTextView = (TextView) ViewHolder.get(itemView, R.id.tv_order_qa_listitem_timestamp);
        ThreeViewImage imageView = (ThreeViewImage) ViewHolder.get(itemView, R.id.three_view_image_order_qa_listitem);


        ECMessageBoard record = (ECMessageBoard) getItem(pos);

        if (record != null) {
            if (record.getMessage() != null && record.getMessage().size() > 0) {
                // The last element of the message list is the one shown as the latest.
                int latestMessagePos = record.getMessage().size() - 1;
                ECMessage latestMessage = record.getMessage().get(latestMessagePos);
                titleTextView.setText(StringUtils.decodeHtmlText(latestMessage.getContent()));
                timestampTextView.setText(StringUtils.getTimeString(String.valueOf(latestMessage.getCreateTime())));
                if (record.getBuyer() != null && record.getSeller() != null && latestMessage.getCreator() != null){
                    // The writer is named by the buyer's nickname when the creator id equals the
                    // buyer's id, and by the seller's store name for any other creator. If the
                    // buyer, the seller or the creator is missing, the name is blanked.
                    if (latestMessage.getCreator().equals(record.getBuyer().getId())) {
                        storeTextView.setText(StringUtils.decodeHtmlText(record.getBuyer().getNickname()));
                    } else {
                        storeTextView.setText(StringUtils.decodeHtmlText(record.getSeller().getStoreName()));
                    }
                } else {
                    storeTextView.setText("");
                }
            } else {
                titleTextView.setText("");
                timestampTextView.setText("");
                storeTextView.setText("");
            }
            if (record.getListings() != null) {
                ArrayList<String> imageUrls = new ArrayList<>();
                ArrayList<ECOrderListing> listings = record.getListings();
                //only get at most 4 listings
                for (int i = 0; i < listings.size()  && i <= 3; i++){
                    if (listings.get(i) != null && getListingFirstImage(listings.get(i)) != null) {
                        imageUrls.add(getListingFirstImage(listings.get(i)).getUrl());
                    }
                }
                // This is called even when no URL was found, passing an empty list.
                imageView.setImages(imageUrls);
            }

            // Boards without an id get the normal background, as do ids that are not in the
            // selected list; selected ids get the notification highlight colour.
            if (!TextUtils.isEmpty(record.getMessageBoardId())) {
                if (this.selectedMessageBoardIds.contains(record.getMessageBoardId())) {
                    itemView.setBackgroundResource(R.color.my_account_notification_yellow_background);
                } else {
                    itemView.setBackgroundResource(R.drawable.my_auction_listitem_background);
                }
            } else {
                itemView.setBackgroundResource(R.drawable.my_auction_listitem_background);
            }
        }

        return itemView;
    }
    /**
     * The removal locks on the shared id list, so it is serialized with other code that
     * synchronizes on the same list; an id that is not present is left alone by List.remove.
     */
    public final void removeSelection(String messageBoardId){
        synchronized(selectedMessageBoardIds) {
            selectedMessageBoardIds.remove(messageBoardId);
        }
    }

    /** The single image of the listing's first image set, or null. */
    private static ECAuctionImage getListingFirstImage(ECOrderListing listing) {
        List<ECAuctionImages> images = listing.getImage();
        // Returns null when the listing has no image list, an empty one, or a null first entry.
        // Otherwise it returns the first entry's single image, which may itself be null; the
        // caller's null check skips that case.
        return images == null || images.isEmpty() || images.get(0) == null ? null : images.get(0).getSingleImage();
    }
}
