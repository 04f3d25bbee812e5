/*
 * Carries five strings named live, replay, chatRoom, liveIframe and replayIframe. Jackson reads
 * and writes them as JSON, and Android components pass them as a Parcelable. Unknown JSON keys are
 * ignored on read, and null fields are left out on write. The parcel layout is the five strings in
 * declaration order, and the Parcel constructor reads them back in that order.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * ignoreUnknown lets the JSON gain new keys without breaking parsing, and NON_NULL keeps unset
 * fields out of serialized output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PartnerResources extends ECDataModel implements Parcelable {
    @JsonProperty("live")
    private String live;

    @JsonProperty("replay")
    private String replay;

    @JsonProperty("chatRoom")
    private String chatRoom;

    @JsonProperty("liveIframe")
    private String liveIframe;

    @JsonProperty("replayIframe")
    private String replayIframe;

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getReplay() {
        return replay;
    }

    public void setReplay(String replay) {
        this.replay = replay;
    }

    public String getChatRoom() {
        return chatRoom;
    }

    public void setChatRoom(String chatRoom) {
        this.chatRoom = chatRoom;
    }

    public String getLiveIframe() {
        return liveIframe;
    }

    public void setLiveIframe(String liveIframe) {
        this.liveIframe = liveIframe;
    }

    public String getReplayIframe() {
        return replayIframe;
    }

    public void setReplayIframe(String replayIframe) {
        this.replayIframe = replayIframe;
    }

    /**
     * Jackson's default bean deserialization needs this no-argument constructor; it then fills the
     * fields through the annotated properties.
     */
    public PartnerResources() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in a fixed order that the Parcel constructor reads back one for one. Parcel
        // string writes accept null, so unset fields come back as null.
        dest.writeString(this.live);
        dest.writeString(this.replay);
        dest.writeString(this.chatRoom);
        dest.writeString(this.liveIframe);
        dest.writeString(this.replayIframe);
    }

    protected PartnerResources(Parcel in) {
        this.live = in.readString();
        this.replay = in.readString();
        this.chatRoom = in.readString();
        this.liveIframe = in.readString();
        this.replayIframe = in.readString();
    }

    public static final Parcelable.Creator<PartnerResources> CREATOR =
            new Parcelable.Creator<PartnerResources>() {
        @Override
        public PartnerResources createFromParcel(Parcel source) {
            return new PartnerResources(source);
        }

        @Override
        public PartnerResources[] newArray(int size) {
            return new PartnerResources[size];
        }
    };
}
