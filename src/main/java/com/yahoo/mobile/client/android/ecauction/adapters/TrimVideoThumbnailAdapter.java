/*
 * Shows one thumbnail cell for each interval between consecutive timestamps, so n timestamps give
 * n - 1 cells and fewer than two give none. Each cell is labelled with its start time in whole
 * seconds and asks the thumbnail loader for the frame at that timestamp. Every cell is
 * thumbnailWidth wide, but in the last cell only the image is narrowed in proportion to its
 * interval.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.VideoUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.ArrayList;

public class TrimVideoThumbnailAdapter extends RecyclerView.Adapter {

    private final int thumbnailWidth;
    private final ArrayList<Long> timestamps;
    private final VideoUtils.VideoThumbnailLoader thumbnailLoader;
    private final long durationMillis;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trim_item, viewGroup, false);
        return new ThumbnailHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ThumbnailHolder thumbnaileHolder = (ThumbnailHolder) holder;
        // The ratio is the last interval over the whole duration: with durationMillis 10000,
        // thumbnailWidth 100 and last timestamps 9000 and 10000, the image gets 0.1 * 100 = 10 px.
        if (position == ArrayUtils.sizeOf(timestamps) - 2) {
            final long deltaMillis = timestamps.get(position + 1) - timestamps.get(position);
            final double ratio = deltaMillis / (double) durationMillis;
            final int thumbnailViewWidth = (int) (ratio * thumbnailWidth);
            thumbnaileHolder.thumbnailView.getLayoutParams().width = thumbnailViewWidth;
        } else {
            thumbnaileHolder.thumbnailView.getLayoutParams().width = thumbnailWidth;
        }
        // The root keeps the full width, so only the image inside the last cell narrows.
        thumbnaileHolder.rootView.getLayoutParams().width = thumbnailWidth;

        // Integer division truncates, so 2500 ms shows "2".
        final int seconds = (int)(timestamps.get(position) / 1000);
        thumbnaileHolder.numberView.setText(String.valueOf(seconds));

        thumbnailLoader.loadThumbnail(thumbnaileHolder.thumbnailView, timestamps.get(position));
    }

    @Override
    public int getItemCount() {
        // The max with 0 keeps an empty list at zero items rather than -1.
        return Math.max(ArrayUtils.sizeOf(timestamps) - 1, 0);
    }

    /**
     * The timestamps list is stored as given, and one loader is created per adapter for the given
     * video URI.
     */
    public TrimVideoThumbnailAdapter(final String videoUri, final ArrayList<Long> timestamps,
                                     final long durationMillis, final int thumbnailWidth) {
        this.timestamps = timestamps;
        thumbnailLoader = new VideoUtils.VideoThumbnailLoader(videoUri);
        this.thumbnailWidth = thumbnailWidth;
        this.durationMillis = durationMillis;
    }

    /**
     * Drops the thumbnail loads still pending, e.g. when the screen goes.
     */
    public void release() {
        thumbnailLoader.release();
    }

    protected static class ThumbnailHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView numberView;
        private final ImageView thumbnailView;

        ThumbnailHolder(final View view) {
            super(view);
            this.rootView = view;
            this.numberView = (TextView) ViewUtils.findViewById(view, R.id.tv_number);
            this.thumbnailView = (ImageView) ViewUtils.findViewById(view, R.id.iv_thumbnail);
        }
    }
}
