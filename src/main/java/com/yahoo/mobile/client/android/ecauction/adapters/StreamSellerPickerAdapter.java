/*
 * Lists stream sellers with an avatar, a name, the date of their last comment and a heart icon.
 * The heart is filled only for sellers whose ids are in likedSellerIds. collectSellerIds fills
 * that set from every loaded seller and redraws the list.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;
import com.yahoo.mobile.client.android.ecauction.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class StreamSellerPickerAdapter extends ECArrayAdapter<ECSeller> {
    private final ArrayList<ECSeller> sellers;
    /**
     * Public and mutable. Callers that change it must call notifyDataSetChanged themselves for the
     * hearts to update.
     */
    public final HashSet<String> likedSellerIds;

    public StreamSellerPickerAdapter(ArrayList<ECSeller> sellers) {
        super(sellers);
        this.sellers = sellers;

        likedSellerIds = new HashSet<String>();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View view;
        final ViewGroup viewParent = parent;

        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_stream_seller, viewParent, false);
        } else {
            view = convertView;
        }

        final CircledImageView sellerProfilePhotoView = (CircledImageView) ViewHolder.get(view, R.id.iv_seller_profile);

        final TextView titleTextView = (TextView) ViewHolder.get(view, R.id.tv_title);
        final TextView subtitleTextView = (TextView) ViewHolder.get(view, R.id.tv_subtitle);
        final ImageView iconHeartView = (ImageView) ViewHolder.get(view, R.id.bounce_btn_indicator);

        final ECSeller seller = getItem(position);

        String avatar = seller.getAvatar();
        // An empty avatar, or one equal to the known default profile image URL, is treated as
        // missing, and a bundled drawable is loaded instead.
        if (!TextUtils.isEmpty(avatar) && !"https://images.example/sf/modern/images/default_user_profile_pic_192.png".equals(avatar)) {
            sellerProfilePhotoView.loadUri(avatar);
        } else {
            sellerProfilePhotoView.loadUri("drawable://2130838165");
        }

        // When the store name is null, the seller id is shown instead. Both are parsed as HTML.
        if (seller.getStoreName() != null) {
            titleTextView.setText(Html.fromHtml(seller.getStoreName()));
        } else {
            titleTextView.setText(Html.fromHtml(seller.getId()));
        }

        // The image and the selected state are set together on both branches, so a recycled row
        // never keeps a heart from another seller.
        if (likedSellerIds.contains(seller.getId())) {
            iconHeartView.setImageResource(R.drawable.icon_heart);
            iconHeartView.setSelected(true);
        } else {
            iconHeartView.setImageResource(R.drawable.icon_heart_empty);
            iconHeartView.setSelected(false);
        }

        // A null last-comment time leaves the subtitle empty instead of keeping a recycled row's
        // old text.
        if (seller.getLastCommentTime() != null) {
            subtitleTextView.setText(String.format(parent.getContext().getString(R.string.stream_seller_picker_select_time), StringUtils.getFormatTimeString(seller.getLastCommentTime(), "yyyy/MM/dd")));
        } else {
            subtitleTextView.setText("");
        }

        return view;
    }

    /**
     * Skips null sellers and sellers with null ids. Adding an id that is already liked changes
     * nothing because the set ignores duplicates.
     */
    public final void collectSellerIds() {
        for (int i = 0; i < sellers.size(); i++) {
            if (sellers.get(i) != null && sellers.get(i).getId() != null) {
                likedSellerIds.add(sellers.get(i).getId());
            }
        }

        notifyDataSetChanged();
    }
}
