package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.view.ViewCompat;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VideoTrackListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A spinner {@link PlayerView} control that allows a user to choose the video quality from the options sourced from {@link VideoTrackListener}. This control is hidden by default.
 */
public class VideoQualityControlView extends AppCompatSpinner implements IPlayerControl {
    /**
     * Holds the labels in the same order as the sorted track list, so a spinner position maps
     * straight to a track.
     */
    private final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.control_quality_spinner_item);
    private VDMSPlayer player;
    private TrackListener trackListener = new TrackListener();

    /**
     * Constructs default instance of {@link VideoQualityControlView}.
     *
     * @param context the context to construct the control with
     */
    public VideoQualityControlView(Context context) {
        super(context);
        setUp();
    }

    /**
     * Constructs instance using pre-defined xml attributes.
     *
     * @param context the context to construct the control with
     * @param attrs a set of predefined xml attributes
     */
    public VideoQualityControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    /**
     * Constructs instance using pre-defined xml attributes.
     *
     * @param context the context to construct the control with
     * @param attrs a set of predefined xml attributes
     * @param defStyle default style
     */
    public VideoQualityControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp();
    }

    private void setUp() {
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        // Hidden until a usable track group arrives. In the layout editor, a sample "AUTO" entry
        // is shown instead.
        setVisibility(isInEditMode() ? VISIBLE : GONE);
        if (isInEditMode()) {
            adapter.add("AUTO");
            adapter.notifyDataSetChanged();
        }

        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.WHITE));
    }

    @Override
    public void bind(@Nullable VDMSPlayer input) {
        // The listener is removed from the old player first, so that player's track callbacks
        // cannot refill this spinner.
        if (player != null) {
            player.removeVideoTrackListener(trackListener);
        }

        // Rebinding clears the options and hides the control until the new player reports its
        // tracks.
        setVisibility(isInEditMode() ? VISIBLE : GONE);
        adapter.clear();
        player = input;
        if (player != null) {
            player.addVideoTrackListener(trackListener);
        }
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer input) {
        return PlayerControlHelper.isValidPlayer(this, input);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerControlHelper.parentPlayerView(this);
    }

    private class TrackListener implements VideoTrackListener {
        @Override
        public void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> videoGroups) {
            // A value of -1 means no selected track has been found yet. The control is shown only
            // when every selected track is in a single group.
            int targetVideoGroup = -1;

            for (List<MediaTrack> tracks : videoGroups.values()) {
                for (final MediaTrack mediaTrack : tracks) {
                    if (mediaTrack.isSelected()) {
                        if (targetVideoGroup == -1) {
                            targetVideoGroup = mediaTrack.getGroupIndex();
                        } else if (targetVideoGroup != mediaTrack.getGroupIndex()) {
                            //if multiple video groups are selected, don't show controls
                            setVisibility(GONE);
                            return;
                        }
                    }
                }
            }

            if (targetVideoGroup == -1) {
                //no selected tracks
                setVisibility(GONE);
                return;
            }

            final List<MediaTrack> tracks = videoGroups.get(targetVideoGroup);
            // A group with one track or none gives the user nothing to choose.
            if (tracks.size() <= 1) {
                //nothing to choose from: hide the control
                setVisibility(GONE);
                return;
            }

            // Sorts the player's list in place by height, lowest first. The listener below indexes
            // into this same list.
            Collections.sort(tracks, new Comparator<MediaTrack>() {
                @Override
                public int compare(MediaTrack t1, MediaTrack t2) {
                    return Integer.compare(t1.getHeight(), t2.getHeight());
                }
            });

            adapter.clear();
            for (final MediaTrack track : tracks) {
                // A track index of -1 marks the automatic choice, which is labelled instead of
                // showing its height.
                if (track.getTrackIndex() == -1) {
                    adapter.add(getResources().getString(R.string.vdms_acc_auto));
                } else {
                    adapter.add(track.getHeight() + "p");
                }
            }

            // This replaces any earlier listener, and it captures the current list so positions
            // match the new labels.
            setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    MediaTrack selectedTrack = tracks.get(position);
                    // A selection is ignored when the player no longer fits this control.
                    if (isValidPlayer(player)) {
                        player.updateWithMediaTrack(selectedTrack);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            adapter.notifyDataSetChanged();

            // The spinner shows the player's current choice: the one selected track, or the
            // automatic entry (sorted first) when several tracks are selected adaptively.
            int selectedPosition = 0;
            int selectedCount = 0;
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getTrackIndex() != -1 && tracks.get(i).isSelected()) {
                    selectedPosition = i;
                    selectedCount++;
                }
            }
            setSelection(selectedCount == 1 ? selectedPosition : 0);

            setVisibility(VISIBLE);
        }
    }
}
