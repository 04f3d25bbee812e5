/*
 * Holds the reply to a meeting signal such as answer, busy, ignore or reject, reduced to one
 * success flag. LTMeetHelper sets the flag to true itself for replies that arrive over IQ.
 * Equality, hash and string form depend on this flag alone.
 */
package com.syvatix.sdk.im.video;

import com.syvatix.sdk.im.queries.LTIQResponse;

public class LTSetMeetSignalResponse extends LTIQResponse {
    boolean success;

    /**
     * Lets equals reject a subclass that narrows equality by overriding this.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof LTSetMeetSignalResponse;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof LTSetMeetSignalResponse)) {
            return false;
        } else {
            LTSetMeetSignalResponse other = (LTSetMeetSignalResponse) o;
            // Compares only the success flag; fields inherited from LTIQResponse are ignored.
            return !other.canEqual(this) ? false : this.isSuccess() == other.isSuccess();
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Worked values: success true gives 1*59+79 = 138, false gives 1*59+97 = 156.
        result = result * 59 + (this.isSuccess() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "LTSetMeetSignalResponse(success=" + this.isSuccess() + ")";
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(final boolean success) {
        this.success = success;
    }
}
