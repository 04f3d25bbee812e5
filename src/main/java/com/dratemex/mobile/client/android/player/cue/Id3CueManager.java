/*
 * Turns timed metadata frames reported by the ExoPlayer-based player into cue objects and delivers
 * them as cue-enter events. A metadata output is added to the player on construction and removed
 * in destroy before the inherited listener hub is torn down. Each metadata batch is scanned entry
 * by entry; text information frames, private frames and event messages each become one cue with a
 * parsed JSON summary, and other entry types are ignored. A batch yielding at least one cue is
 * sent as a single enter event stamped with the player's current position, and no exit events are
 * sent.
 */
package com.dratemex.mobile.client.android.player.cue;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Id3MessageCue;
import com.dratemex.mobile.client.android.player.extensions.VDMSExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Id3CueManager extends AbstractCueManager {
    private final static String TAG = Id3CueManager.class.getSimpleName();

    private final VDMSExoPlayer player;
    private final MetadataOutput metadataOutput;

    public Id3CueManager(VDMSExoPlayer player) {
        this.player = player;
        this.metadataOutput = new MetadataListener();
        player.addMetadataOutput(metadataOutput);
    }

    /**
     * The parsed summary holds value and schemeIdUri; the message bytes are carried as raw data.
     */
    private Id3MessageCue toEventMessageCue(EventMessage eventMessage) {
        JsonObject parsed = new JsonObject();
        parsed.addProperty("value", eventMessage.value);
        parsed.addProperty("schemeIdUri", eventMessage.schemeIdUri);
        return Id3MessageCue.builder().type("metadata").underlyingType("eventMessage").parsedContent(parsed).rawData(eventMessage.messageData).build();
    }

    /**
     * Only id and owner go into the parsed summary; the private bytes are passed on as raw data.
     */
    private Id3MessageCue toPrivFrameCue(PrivFrame privFrame) {
        String message = String.format("%s: owner=%s %s",
                privFrame.id, privFrame.owner, new String(privFrame.privateData, StandardCharsets.UTF_8));
        JsonObject parsed = new JsonObject();
        parsed.addProperty("id", privFrame.id);
        parsed.addProperty("owner", privFrame.owner);
        return Id3MessageCue.builder().type("metadata").underlyingType("privMessage").parsedContent(parsed).rawData(privFrame.privateData).build();
    }

    /**
     * Text frames carry no raw data, only the id, value and description in the parsed summary.
     */
    private Id3MessageCue toTextFrameCue(TextInformationFrame textInformationFrame) {
        JsonObject parsed = new JsonObject();
        parsed.addProperty("id", textInformationFrame.id);
        parsed.addProperty("value", textInformationFrame.value);
        parsed.addProperty("description", textInformationFrame.description);
        return Id3MessageCue.builder().type("metadata").underlyingType("textInformationMessage").parsedContent(parsed).build();
    }

    /**
     * Removes the output first so no metadata callback reaches the listener hub after it is
     * destroyed.
     */
    @Override
    public void destroy() {
        player.removeMetadataOutput(metadataOutput);
        super.destroy();
    }

    class MetadataListener implements MetadataOutput {
        @Override
        public void onMetadata(Metadata metadata) {
            // Null or empty batches send nothing.
            if (metadata == null || metadata.length() == 0) {
                return;
            }
            List cues = new ArrayList<>();
            for (int i = 0; i < metadata.length(); ++i) {
                Metadata.Entry musicEntry = metadata.get(i);
                 if (musicEntry instanceof TextInformationFrame) {
                    TextInformationFrame txxxc = (TextInformationFrame) musicEntry;
                    String.format("%s: value=%s", txxxc.id, txxxc.value);
                    cues.add(toTextFrameCue(txxxc));
                } else if (musicEntry instanceof PrivFrame) {
                    PrivFrame privFrame = (PrivFrame) musicEntry;
                    cues.add(toPrivFrameCue(privFrame));
                } else if (musicEntry instanceof EventMessage) {
                    EventMessage eventMessage = (EventMessage) musicEntry;
                    String.format(
                            "EMSG: scheme=%s, id=%d, value=%s message=%s",
                            eventMessage.schemeIdUri,
                            eventMessage.id,
                            eventMessage.value,
                            new String(eventMessage.messageData, StandardCharsets.UTF_8));
                    cues.add(toEventMessageCue(eventMessage));
                }
            }
            // All cues from one batch go out together in one event, so listeners see a batch as a
            // unit.
            if (!cues.isEmpty()) {
                final long currentPositionMs = (player.getCurrentPosition());
                Id3CueManager.this.cueListener.onCueEnter(cues, currentPositionMs);
            }
        }
    }
}
