/*
 * Holds a kick-member result: a count plus reason, memberCount and channelUpdate, the last three
 * taken from the ext info. formatData runs the inherited formatting first and then makes one
 * formatExtInfoData call per key, with Integer as the type. setObject passes each key and value to
 * the superclass and then assigns an Integer to the field its key names.
 */
package com.syvatix.sdk.im.channels;

import com.syvatix.sdk.im.LTIMResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTKickMemberResponse extends LTChannelMemberActionResponse {
    int count;
    int reason;
    /**
     * Boxed, unlike reason and channelUpdate, so it stays null until a value is set through the
     * constructor, builder or setter.
     */
    Integer memberCount;
    int channelUpdate;

    public LTKickMemberResponse(int count, int reason, Integer memberCount, int channelUpdate) {
        this.count = count;
        this.reason = reason;
        this.memberCount = memberCount;
        this.channelUpdate = channelUpdate;
    }

    /**
     * The key string must equal the one setObject tests, "channelUpdate", for the value to land in
     * that field.
     */
    private <T extends LTIMResponse> T formatChannelUpdate() {

        return (T) formatExtInfoData(this, "channelUpdate", Integer.class);
    }

    private <T extends LTIMResponse> T formatMemberCount() {
        return (T) formatExtInfoData(this, "memberCount", Integer.class);
    }

    private <T extends LTIMResponse> T formatReason() {

        return (T) formatExtInfoData(this, "reason", Integer.class);
    }

    @Override
    public <T extends LTIMResponse> T formatData() {

        // Inherited formatting runs first; after it, reason, memberCount and channelUpdate are
        // extracted in that order.
        super.formatData();
        formatReason();
        formatMemberCount();
        formatChannelUpdate();

        return (T) this;
    }

    @Override
    public <T> void setObject(String key, T obj) {
        // The superclass sees every call, including null values, before the null check here.
        super.setObject(key, obj);
        if (null == obj) {
            return;
        }
        // Only Integer values for the three known keys are kept; other keys or types are ignored.
        // Because null returned earlier, unboxing into reason and channelUpdate never meets null.
        if (obj instanceof Integer) {
            if (key.equals("reason")) {
                this.setReason((Integer) obj);
            }
            else if (key.equals("memberCount")) {
                this.setMemberCount((Integer) obj);
            }
            else if (key.equals("channelUpdate")) {
                this.setChannelUpdate((Integer) obj);
            }
        }
    }
}
