/*
 * Carries the channel ID for a request that deletes a channel message, and turns itself into JSON
 * through the shared DataObjectMapper. A request comes from the builder, whose build() hands
 * itself to the protected constructor, or from the public constructors and setter. Each path that
 * takes a chID throws NullPointerException on null. equals, hashCode and toString look only at
 * chID.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvatix.sdk.utils.DataObjectMapper;

import lombok.NonNull;

class DeleteChannelMessageRequest extends MessageRequestAbstract {
    /**
     * Only the no-argument constructor leaves this null, and it then stays null until setChID is
     * called.
     */
    private @NonNull String chID;

    protected DeleteChannelMessageRequest(DeleteChannelMessageRequestBuilder<?, ?> b) {
        super(b);
        this.chID = b.chID;
        // The builder's chID(...) already refuses null, so this check fires when build() runs
        // without chID ever having been set.
        if (this.chID == null) {
            throw new NullPointerException("chID is marked @NonNull but is null");
        }
    }

    public DeleteChannelMessageRequest() {
        super();
    }

    public DeleteChannelMessageRequest(@NonNull String chID) {
        super();
        if (chID == null) {
            throw new NullPointerException("chID is marked @NonNull but is null");
        }
        this.chID = chID;
    }

    public static DeleteChannelMessageRequestBuilder<?, ?> builder() {
        return new DeleteChannelMessageRequestBuilderImpl();
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DeleteChannelMessageRequest;
    }

    /**
     * Fields inherited from MessageRequestAbstract are not compared, so two requests with the same
     * chID are equal whatever else they hold. Asking the other object's canEqual keeps the test
     * symmetric if a subclass narrows canEqual.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DeleteChannelMessageRequest)) return false;
        final DeleteChannelMessageRequest other = (DeleteChannelMessageRequest) o;
        if (!other.canEqual(this)) return false;
        final Object this$chID = this.getChID();
        final Object other$chID = other.getChID();
        if (this$chID == null ? other$chID != null : !this$chID.equals(other$chID)) return false;
        return true;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $chID = this.getChID();
        // 43 is used for a null chID: with chID null the result is 1*59+43 = 102, otherwise it is
        // 59 plus chID's own hash.
        result = result * PRIME + ($chID == null ? 43 : $chID.hashCode());
        return result;
    }

    @Override
    public String toJsonString() {
        try {
            ObjectMapper objectMapper = DataObjectMapper.getInstance();
            return objectMapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // A serialization failure prints the trace and falls through to return "{}", so
            // callers get neither null nor an exception.
            e.printStackTrace();
        }
        return "{}";
    }

    @NonNull
    public String getChID() {
        return this.chID;
    }

    public void setChID(@NonNull String chID) {
        if (chID == null) {
            throw new NullPointerException("chID is marked @NonNull but is null");
        } else {
            this.chID = chID;
        }
    }

    public String toString() {
        return "DeleteChannelMessageRequest(chID=" + this.getChID() + ")";
    }

    private static final class DeleteChannelMessageRequestBuilderImpl extends DeleteChannelMessageRequestBuilder<DeleteChannelMessageRequest, DeleteChannelMessageRequestBuilderImpl> {
        @Override
        protected DeleteChannelMessageRequestBuilderImpl self() {
            return this;
        }

        public DeleteChannelMessageRequest build() {
            return new DeleteChannelMessageRequest(this);
        }
    }

    /**
     * C is the request type that build() returns and B is the concrete builder, so setters
     * inherited from MessageRequestAbstractBuilder return B and chain with chID(...).
     */
    public abstract static class DeleteChannelMessageRequestBuilder<C extends DeleteChannelMessageRequest, B extends DeleteChannelMessageRequestBuilder<C, B>> extends MessageRequestAbstractBuilder<C, B> {
        private String chID;

        protected abstract B self();

        public abstract C build();

        public B chID(@NonNull String chID) {
            if (chID == null) {
                throw new NullPointerException("chID is marked @NonNull but is null");
            } else {
                this.chID = chID;
                return self();
            }
        }

        public String toString() {
            return "DeleteChannelMessageRequest.DeleteChannelMessageRequestBuilder(super=" + super.toString() + ", chID=" + this.chID + ")";
        }
    }
}
