/*
 * Shows live videos in a RecyclerView, each with a cover image and a title, and reports taps to a
 * listener. Binding stores the row's video on its holder. The click subscription made when the
 * holder is created reads that field at tap time, so a recycled holder always reports the video it
 * currently shows.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.LiveVideo;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.functions.Action1;

import java.util.ArrayList;

/**
 * Reads its rows straight from the public liveVideos list. Callers must set that list, and notify
 * the adapter themselves, before rows can appear.
 */
public class PopularLivesAdapter extends RecyclerView.Adapter {
    public interface PopularLiveAdapterEventListener {
        void onLiveVideoSelected(LiveVideo selectedVideo);
    }

    static class LiveVideoViewHolder extends RecyclerView.ViewHolder {
        private final UriImageView coverImage;
        private final TextView titleView;
        /**
         * Replaced on every bind and may be null. A tap then passes null to the listener.
         */
        private LiveVideo video;

        LiveVideoViewHolder(View itemView, final PopularLiveAdapterEventListener listener) {
            super(itemView);
            coverImage = (UriImageView) ViewUtils.findViewById(itemView, R.id.iv_cover);
            titleView = (TextView) ViewUtils.findViewById(itemView, R.id.tv_title);

            // Subscribed once per holder, not once per bind. The listener is checked at each tap,
            // so a null listener just makes taps do nothing.
            RxView.clicks(itemView).subscribe(new Action1() {
                @Override
                public void call(Object v) {
                    if (listener != null) {
                        listener.onLiveVideoSelected(video);
                    }
                }
            });
        }
    }

    private final PopularLiveAdapterEventListener listener;

    public ArrayList<LiveVideo> liveVideos;

    public PopularLivesAdapter(PopularLiveAdapterEventListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_lives, parent, false);
        return new LiveVideoViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveVideoViewHolder liveVideoViewHolder = (LiveVideoViewHolder) holder;
        liveVideoViewHolder.video = liveVideos.get(position);
        if (liveVideoViewHolder.video != null) {
            // Prefers the cover URL and falls back to the poster URL only when the cover is null
            // or empty.
            liveVideoViewHolder.coverImage.loadUri(TextUtils.isEmpty(liveVideoViewHolder.video.getCoverUrl()) ? liveVideoViewHolder.video.getPosterUrl() : liveVideoViewHolder.video.getCoverUrl());
            liveVideoViewHolder.titleView.setText(liveVideoViewHolder.video.getTitle());
        } else {
            // A null entry clears both views, so a recycled holder does not keep showing the image
            // or title of its previous video.
            liveVideoViewHolder.coverImage.loadUri(null);
            liveVideoViewHolder.titleView.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        return ArrayUtils.sizeOf(liveVideos);
    }
}
