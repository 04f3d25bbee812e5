/*
 * Gson model of a playback session reply: session id, prefix, play URL, optional interstitial URL
 * and ad data. JSON_DESERIALIZER builds it by hand because "ads" arrives in one of two forms. An
 * object is parsed into Ads with its breaks. An array holds ad markers, each parsed through the
 * context so that AdMarker.JSON_DESERIALIZER applies where registered. Ads.getAdPods then turns
 * breaks and markers into AdPod objects, and the fetch time is stored afterwards through
 * setTimeTookToFetchPrePlay.
 */
package com.dratemex.mobile.client.android.uplynk.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class UpLynkPlay {
    private static final String TAG = UpLynkPlay.class.getSimpleName();

    /**
     * Once registered as a Gson type adapter, this replaces reflective parsing. sid, prefix and
     * playURL must be present, since a missing key makes get return null and the getAsString call
     * fail.
     */
    public static final JsonDeserializer<UpLynkPlay> JSON_DESERIALIZER = new JsonDeserializer<UpLynkPlay>() {
        @Override
        public UpLynkPlay deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            UpLynkPlay play = new UpLynkPlay();
            play.sid = jsonObject.get("sid").getAsString();
            play.prefix = jsonObject.get("prefix").getAsString();
            play.playUrl = jsonObject.get("playURL").getAsString();
            // The interstitial URL is optional: an absent key or JSON null leaves the field null.
            JsonElement interstitialElement = jsonObject.get("interstitialURL");
            if (interstitialElement != null && !interstitialElement.isJsonNull()) {
                play.interstitialUrl = interstitialElement.getAsString();
            }

            JsonElement adsElement = jsonObject.get("ads");
            // Any other form of ads, including JSON null, a primitive or an empty array, leaves
            // play.ads null, so getAds can return null.
            if (adsElement != null) {
                if (adsElement.isJsonObject()) {
                    play.ads = context.deserialize(adsElement, Ads.class);
                } else if (adsElement.isJsonArray()) {
                    // In the array form, ads holds only markers; breaks stay null and read back as
                    // empty lists.
                    JsonArray markers = adsElement.getAsJsonArray();
                    int count = markers.size();
                    if (count > 0) {
                        play.ads = new Ads();
                        play.ads.adMarkers = new ArrayList<>(count);
                        for (JsonElement e : markers) {
                            AdMarker marker = context.deserialize(e, AdMarker.class);
                            play.ads.adMarkers.add(marker);
                        }
                    }
                }
            }

            return play;
        }

    };

    /**
     * Set only by JSON_DESERIALIZER, since no setters exist for these.
     */
    private String sid;
    private String prefix;
    private String playUrl;
    private Ads ads;
    /**
     * The annotation matters only when Gson parses this class reflectively; JSON_DESERIALIZER
     * reads the key by name itself.
     */
    @SerializedName("interstitialURL")
    private String interstitialUrl;
    /**
     * Stays -1 until a caller records the fetch time.
     */
    private long timeTookToFetchPrePlay = -1;

    public Ads getAds() {
        return ads;
    }

    public String getInterstitialUrl() {
        return interstitialUrl;
    }

    public String getPlayURL() {
        return playUrl;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSid() {
        return sid;
    }

    public long getTimeTookToFetchPrePlay() {
        return timeTookToFetchPrePlay;
    }


    public void setTimeTookToFetchPrePlay(long timeTookToFetchPrePlay){
        this.timeTookToFetchPrePlay = timeTookToFetchPrePlay;
    }

    /**
     * Ad data in either form: breaks from the object form, adMarkers from the array form. Every
     * list getter swaps null for an empty immutable list.
     */
    public static class Ads {
        private List<AdMarker> adMarkers;
        private List<Break> breaks;

        private List<BreakOffset> breakOffsets;

        /**
         * Returns a new ArrayList with one AdPod per break, in list order. getAdPods relies on
         * this because it appends to the result, and getBreaks may hand back an immutable empty
         * list.
         */
        private List<AdPod> adPodsFromBreaks() {
            List<Break> breaks = getBreaks();
            List<AdPod> adPods = new ArrayList<>(breaks.size());
            for (Break breakItem : breaks) {
                adPods.add(new AdPod(breakItem));
            }
            return adPods;
        }

        /**
         * Makes one AdPod per marker, each given the asset duration in ms.
         */
        private List<AdPod> adPodsFromMarkers(long assetDurationMs) {
            List<AdMarker> adMarkers = getAdMarkers();
            List<AdPod> adPods = new ArrayList<>(adMarkers.size());
            for (AdMarker adMarker : adMarkers) {
                adPods.add(new AdPod(adMarker, assetDurationMs));
            }
            return adPods;
        }

        public List<AdMarker> getAdMarkers() {
            return adMarkers == null ? Collections.<AdMarker>emptyList() : adMarkers;
        }

        /**
         * Break pods come first, then marker pods, with no sorting; assetDurationMs is used only
         * for markers. Two breaks and three markers give five pods, with the breaks at indexes 0
         * and 1.
         */
        public List<AdPod> getAdPods(long assetDurationMs) {
            List<AdPod> podList = adPodsFromBreaks();
            if (hasAdMarkers()) {
                podList.addAll(adPodsFromMarkers(assetDurationMs));
            }
            return podList;
        }

        public List<BreakOffset> getBreakOffsets() {
            return breakOffsets == null ? Collections.<BreakOffset>emptyList() : breakOffsets;
        }

        public List<Break> getBreaks() {
            return breaks == null ? Collections.<Break>emptyList() : breaks;
        }

        /**
         * True when at least one marker was parsed; getAdPods uses it to skip the marker pass.
         */
        public boolean hasAdMarkers() {
            return !getAdMarkers().isEmpty();
        }

        /**
         * Plain parsed pair of an offset and an index, read only through getters.
         */
        public static class BreakOffset {
            private float breakOffset;
            private int index;

            public float getBreakOffset() {
                return breakOffset;
            }

            public int getIndex() {
                return index;
            }
        }

        /**
         * One ad break. Its Events field resolves to Break.Events, not Ad.Events, because the
         * nearest enclosing declaration wins.
         */
        public static class Break {
            private List<Ad> ads;
            private Events events;

            private float explicitStopTime;

            private String breakId;

            private float duration;

            private int height;

            private String position;

            private float timeOffset;

            private String type;

            private int width;

            public List<Ad> getAds() {
                return ads == null ? Collections.<Ad>emptyList() : ads;
            }

            public String getBreakId() {
                return breakId;
            }

            public float getDuration() {
                return duration;
            }

            public Events getEvents() {
                return events;
            }

            public int getHeight() {
                return height;
            }

            public String getPosition() {
                return position;
            }

            /**
             * An explicit stop time counts only when it lies after the offset; otherwise the end
             * is offset plus duration. With offset 30 and duration 15, an explicit 0 or 30 gives
             * 45, and an explicit 50 gives 50.
             */
            public float getStopTime() {
                if (explicitStopTime > getTimeOffset())
                    return explicitStopTime;
                else
                    return getTimeOffset() + getDuration();
            }

            public float getTimeOffset() {
                return timeOffset;
            }

            public String getType() {
                return type;
            }

            public int getWidth() {
                return width;
            }

            /**
             * One creative within a break; its Events field refers to Ad.Events.
             */
            public static class Ad {
                private List<Object> companions;
                private float duration;
                private Events events;

                private String apiFramework;
                private String creative;
                private int height;
                private String mimeType;
                private int width;


                public String getApiFramework() {
                    return apiFramework;
                }

                /**
                 * Companion entries are kept as untyped Objects, with no typed model.
                 */
                public List<Object> getCompanions() {
                    return companions == null ? Collections.emptyList() : companions;
                }

                public String getCreative() {
                    return creative;
                }

                public float getDuration() {
                    return duration;
                }

                public Events getEvents() {
                    return events;
                }

                public int getHeight() {
                    return height;
                }

                public String getMimeType() {
                    return mimeType;
                }

                public int getWidth() {
                    return width;
                }

                /**
                 * Per-ad tracking lists. The annotations map lowercase JSON keys, and GENERIC is a
                 * single string rather than a list.
                 */
                public static class Events {

                    private List<String> impressions;

                    @SerializedName("clicktrackings")
                    private List<String> clickTrackings;

                    @SerializedName("GENERIC")
                    private String generic;

                    private List<String> midpoints;

                    @SerializedName("clickthroughs")
                    private List<String> clickThroughs;

                    private List<String> completes;

                    @SerializedName("firstquartiles")
                    private List<String> firstQuartiles;

                    @SerializedName("thirdquartiles")
                    private List<String> thirdQuartiles;

                    public List<String> getClickThroughs() {
                        return clickThroughs == null ? Collections.<String>emptyList() : clickThroughs;
                    }

                    public List<String> getClickTrackings() {
                        return clickTrackings == null ? Collections.<String>emptyList() : clickTrackings;
                    }

                    public List<String> getCompletes() {
                        return completes == null ? Collections.<String>emptyList() : completes;
                    }

                    public List<String> getFirstQuartiles() {
                        return firstQuartiles == null ? Collections.<String>emptyList() : firstQuartiles;
                    }

                    public String getGeneric() {
                        return generic;
                    }

                    public List<String> getImpressions() {
                        return impressions == null ? Collections.<String>emptyList() : impressions;
                    }

                    public List<String> getMidpoints() {
                        return midpoints == null ? Collections.<String>emptyList() : midpoints;
                    }

                    public List<String> getThirdQuartiles() {
                        return thirdQuartiles == null ? Collections.<String>emptyList() : thirdQuartiles;
                    }
                }
            }

            /**
             * Break-level tracking, holding only impression and complete lists.
             */
            public static class Events {

                private List<String> impressions;

                private List<String> complete;

                public List<String> getComplete() {
                    return complete == null ? Collections.<String>emptyList() : complete;
                }

                public List<String> getImpressions() {
                    return impressions == null ? Collections.<String>emptyList() : impressions;
                }
            }
        }
    }

    /**
     * A single ad slot from the array form of ads, holding a start time and a duration.
     */
    public static class AdMarker {

        /**
         * Reads ts and duration by hand, and both keys must be present or the getAs call fails.
         * The reflective path maps the same keys through the annotations.
         */
        public static final JsonDeserializer<AdMarker> JSON_DESERIALIZER = new JsonDeserializer<AdMarker>() {
            @Override
            public AdMarker deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                AdMarker adMarker = new AdMarker();
                JsonObject jsonObject = json.getAsJsonObject();
                // BigDecimal keeps the timestamp's digits exact until getTimeStartS converts it to
                // double.
                adMarker.timeStartS = jsonObject.get("ts").getAsBigDecimal();
                adMarker.durationS = jsonObject.get("duration").getAsFloat();
                return adMarker;
            }
        };

        @SerializedName("duration")
        private float durationS;
        @SerializedName("ts")
        private BigDecimal timeStartS;

        public float getDurationS() {
            return durationS;
        }

        /**
         * Start plus duration, with the float widened to double: ts 120.5 and duration 30 give
         * 150.5.
         */
        public double getStopTimeS() {
            return getTimeStartS() + getDurationS();
        }

        public double getTimeStartS() {
            // Needs timeStartS set by parsing; an unset value makes this throw
            // NullPointerException.
            return timeStartS.doubleValue();
        }
    }
}
