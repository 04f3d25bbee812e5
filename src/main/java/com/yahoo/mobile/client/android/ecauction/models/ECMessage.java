package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;

/**
 * One message of an order message board ({@link ECMessageBoard}): its text, the ecid of its writer
 * and its times (in seconds), plus a local send stamp for messages written on this device.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECMessage extends ECDataModel {
    private String content;
    private String creator;
    private long createTime;
    private long updateTime;

    /**
     * Local-only send time (milliseconds), never read from or written to JSON; non-zero only for
     * messages the user writes.
     */
    @JsonIgnore
    private long mStamp;

    public ECMessage() {
    }

    /**
     * A message just written or received here, created now. Only the user's own messages get a
     * stamp.
     */
    public ECMessage(String content, String creator, boolean isSelf) {
        this.content = content;
        this.creator = creator;
        this.createTime = TimesUtils.getCurrentTime();
        this.updateTime = this.createTime;
        if (isSelf) {
            this.mStamp = TimesUtils.getCurrentTime(true);
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @JsonIgnore
    public long getStamp() {
        return mStamp;
    }
}
