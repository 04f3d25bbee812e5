/*
 * Carries the list of message IDs for a request that deletes messages, and serializes itself to
 * JSON through the shared DataObjectMapper. A request comes from the builder, whose build() passes
 * itself to the protected constructor, or from the public constructors and setter. Each path that
 * takes msgIDs throws NullPointerException on null. equals, hashCode and toString depend only on
 * msgIDs.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvatix.sdk.utils.DataObjectMapper;

import java.util.List;

import lombok.NonNull;

class DeleteMessagesRequest extends MessageRequestAbstract {
    private @NonNull List<String> msgIDs;

    protected DeleteMessagesRequest(DeleteMessagesRequestBuilder<?, ?> b) {
        super(b);
        // The builder's list is kept as the same object, so later changes to it show in the
        // request. An empty list passes; only a missing one fails.
        this.msgIDs = b.msgIDs;
        if (this.msgIDs == null) {
            throw new NullPointerException("msgIDs is marked @NonNull but is null");
        }
    }

    /**
     * Leaves msgIDs null until setMsgIDs is called.
     */
    public DeleteMessagesRequest() {
        super();
    }

    public DeleteMessagesRequest(@NonNull List<String> msgIDs) {
        super();
        if (msgIDs == null) {
            throw new NullPointerException("msgIDs is marked @NonNull but is null");
        }
        this.msgIDs = msgIDs;
    }

    public static DeleteMessagesRequestBuilder<?, ?> builder() {
        return new DeleteMessagesRequestBuilderImpl();
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DeleteMessagesRequest;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DeleteMessagesRequest)) return false;
        final DeleteMessagesRequest other = (DeleteMessagesRequest) o;
        if (!other.canEqual(this)) return false;
        final Object this$msgIDs = this.getMsgIDs();
        final Object other$msgIDs = other.getMsgIDs();
        // List equality follows element order, so ["a","b"] and ["b","a"] make unequal requests.
        // Inherited fields are not compared.
        if (this$msgIDs == null ? other$msgIDs != null : !this$msgIDs.equals(other$msgIDs)) return false;
        return true;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $msgIDs = this.getMsgIDs();
        // With msgIDs null this gives 1*59+43 = 102; otherwise it is 59 plus the list's hash,
        // which also depends on element order.
        result = result * PRIME + ($msgIDs == null ? 43 : $msgIDs.hashCode());
        return result;
    }

    @Override
    public String toJsonString() {
        try {
            ObjectMapper objectMapper = DataObjectMapper.getInstance();
            return objectMapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // The failure is only printed; the caller receives "{}" below instead of an exception.
            e.printStackTrace();
        }
        return "{}";
    }

    @NonNull
    public List<String> getMsgIDs() {
        return this.msgIDs;
    }

    public void setMsgIDs(@NonNull List<String> msgIDs) {
        if (msgIDs == null) {
            throw new NullPointerException("msgIDs is marked @NonNull but is null");
        } else {
            this.msgIDs = msgIDs;
        }
    }

    public String toString() {
        return "DeleteMessagesRequest(msgIDs=" + this.getMsgIDs() + ")";
    }

    private static final class DeleteMessagesRequestBuilderImpl extends DeleteMessagesRequestBuilder<DeleteMessagesRequest, DeleteMessagesRequestBuilderImpl> {
        @Override
        protected DeleteMessagesRequestBuilderImpl self() {
            return this;
        }

        public DeleteMessagesRequest build() {
            return new DeleteMessagesRequest(this);
        }
    }

    /**
     * B is the concrete builder type, so chained calls keep returning it; C is what build()
     * yields.
     */
    public abstract static class DeleteMessagesRequestBuilder<C extends DeleteMessagesRequest, B extends DeleteMessagesRequestBuilder<C, B>> extends MessageRequestAbstractBuilder<C, B> {
        private List<String> msgIDs;

        protected abstract B self();

        public abstract C build();

        /**
         * The list is stored as given, so changes made to it before build() carry into the
         * request.
         */
        public B msgIDs(@NonNull List<String> msgIDs) {
            if (msgIDs == null) {
                throw new NullPointerException("msgIDs is marked @NonNull but is null");
            } else {
                this.msgIDs = msgIDs;
                return self();
            }
        }

        public String toString() {
            return "DeleteMessagesRequest.DeleteMessagesRequestBuilder(super=" + super.toString() + ", msgIDs=" + this.msgIDs + ")";
        }
    }
}
