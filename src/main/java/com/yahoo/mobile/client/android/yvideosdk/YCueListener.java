/*
 * Rewrites ID3 event-message cues before passing them on. For each qualifying cue it extracts a
 * text payload from the raw bytes and, when that payload is a key in the titles map, adds a title
 * property to the cue's parsed JSON. Qualifying cues are replaced by copies carrying the updated
 * content, and all others pass through unchanged. Both kinds go to the base listener in their
 * original order.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Id3MessageCue;
import com.dratemex.mobile.client.android.player.listeners.CueListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listener to capture cues like ID3 from playback.
 */
class YCueListener extends CueListener.Base {

  private static final int ID3_PAYLOAD_START_INDEX = 20;
  private final String regex = "[^\\p{ASCII}&&[a-zA-Z: ]]";
  private final String segment = "segment:";
  /**
   * Stays null until a cue is rewritten; it is then assigned the list while it is still being
   * filled, so it ends up holding every cue of that batch.
   */
  private List<Cue> cues;
  /**
   * Starts empty, so no titles are added until setTitlesMap is called; the map passed in is stored
   * itself, not copied.
   */
  private Map<String, String> titlesMap = new HashMap<>();

  @Override
  public void onCueEnter(List<Cue> receivedCues, long playTimeMs) {
    List<Cue> updatedCuesList = new ArrayList<>();
    for (Cue cue : receivedCues) {
      if (isUpdateRequired(cue)) {
        JsonObject content = cue.getParsedContent();
        String id3Payload = getId3Payload(cue.getRawData());

        // Without a matching key the cue is still replaced by a copy, only with unchanged content.
        if (titlesMap.containsKey(id3Payload)) {
          content.addProperty("title", getGameTitle(id3Payload));
        }

        Id3MessageCue newMessageCue = ((Id3MessageCue) cue).copyWithParsedContent(content);
        updatedCuesList.add(newMessageCue);
        cues = updatedCuesList;
      } else {
        updatedCuesList.add(cue);
      }
    }
    super.onCueEnter(updatedCuesList, playTimeMs);
  }

  private String getId3Payload(byte[] rawID3Data) {
    // Skips the first 20 bytes and also drops the final byte; for 30 bytes of raw data, bytes 20
    // to 28 (nine bytes) are decoded.
    rawID3Data = Arrays.copyOfRange(rawID3Data, ID3_PAYLOAD_START_INDEX, rawID3Data.length - 1);
    String cleanPayLoad = new String(rawID3Data, StandardCharsets.UTF_8);
    cleanPayLoad = cleanPayLoad.replaceAll(regex, "");
    // Removes every occurrence of the segment marker, so what remains is the key looked up in the
    // titles map.
    cleanPayLoad = cleanPayLoad.replace(segment, "");
    return cleanPayLoad;
  }

  @Nullable
  private String getGameTitle(String id3Payload) {
    return titlesMap.get(id3Payload);
  }

  private boolean isUpdateRequired(Cue cue) {
    if (!cue.hasValidRawData()) {
      return false;
    }
    if (cue.getType() == "metadata" && cue.getUnderlyingType() == "eventMessage") {
      if (!(cue instanceof Id3MessageCue)) {
        return false;
      }

      String messageStr = new String(cue.getRawData(), StandardCharsets.UTF_8);
      // A cue qualifies only if its decoded text contains the segment marker and is longer than 20
      // characters.
      if (!TextUtils.isEmpty(messageStr) && messageStr.contains(segment)
          && messageStr.length() > ID3_PAYLOAD_START_INDEX) {
        return true;
      }
    }
    return false;
  }

  @SuppressWarnings("unused") public List<Cue> getCues() {
    return cues;
  }

  public void setTitlesMap(Map<String, String> titlesMap) {
    this.titlesMap = titlesMap;
  }
}
