/*
 * Carries a request to mark a channel read up to a timestamp, optionally naming a message. Only
 * the channel ID is mandatory. Requests come from a builder chain layered on the base request
 * builder, and toJsonString and FromJsonString move them to and from JSON through the shared
 * DataObjectMapper. A serialization failure yields "{}" rather than an exception.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.syvatix.sdk.utils.DataObjectMapper;

import java.io.IOException;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@ToString
@Data
public class MarkReadRequest extends MessageRequestAbstract
{

	/**
	 * Required: null is rejected both by the builder setter and by the builder-based constructor.
	 */
	@NonNull
    String chID;

    long markTS;

    /**
     * Optional, and no null check is applied anywhere, unlike chID.
     */
    String msgID;

	/**
	 * Copies the inherited fields through super(b) first. It then throws NullPointerException if
	 * chID was never set, because the builder field starts as null.
	 */
	protected MarkReadRequest(com.syvatix.sdk.im.message.MarkReadRequest.MarkReadRequestBuilder<?, ?> b) {
		super(b);
		this.chID = b.chID;
		if (this.chID == null) throw new java.lang.NullPointerException("chID is marked @NonNull but is null");
		this.markTS = b.markTS;
		this.msgID = b.msgID;
	}

	/**
	 * Ignored base properties such as timeouts and block in the input are not read. Parse errors
	 * propagate as IOException.
	 */
	public static com.syvatix.sdk.im.message.MarkReadRequest FromJsonString(String input) throws IOException {
		return DataObjectMapper.getInstance().readValue(input, com.syvatix.sdk.im.message.MarkReadRequest.class);
	}

	public static com.syvatix.sdk.im.message.MarkReadRequest.MarkReadRequestBuilder<?, ?> builder() {
		return new com.syvatix.sdk.im.message.MarkReadRequest.MarkReadRequestBuilderImpl();
	}

	protected boolean canEqual(final Object other) {
		return other instanceof com.syvatix.sdk.im.message.MarkReadRequest;
	}

	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof com.syvatix.sdk.im.message.MarkReadRequest)) return false;
		final com.syvatix.sdk.im.message.MarkReadRequest other = (com.syvatix.sdk.im.message.MarkReadRequest) o;
		// Returns false for subclasses that narrow canEqual, so equality stays symmetric.
		if (!other.canEqual(this)) return false;
		final Object this$chID = this.getChID();
		final Object other$chID = other.getChID();
		if (this$chID == null ? other$chID != null : !this$chID.equals(other$chID)) return false;
		if (this.getMarkTS() != other.getMarkTS()) return false;
		final Object this$msgID = this.getMsgID();
		final Object other$msgID = other.getMsgID();
		if (this$msgID == null ? other$msgID != null : !this$msgID.equals(other$msgID)) return false;
		return true;
	}

	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $chID = this.getChID();
		result = result * PRIME + ($chID == null ? 43 : $chID.hashCode());
		final long $markTS = this.getMarkTS();
		// Same high/low XOR fold as in MarkReadNewsRequest, just with the operands swapped. For
		// markTS = 2^32 + 5 it yields 4.
		result = result * PRIME + (int) ($markTS ^ $markTS >>> 32);
		final Object $msgID = this.getMsgID();
		result = result * PRIME + ($msgID == null ? 43 : $msgID.hashCode());
		return result;
	}

	/**
	 * Serializes with the shared mapper and returns "{}" after printing the stack trace if Jackson
	 * fails.
	 */
	@Override
	public String toJsonString(){
		try {
			return DataObjectMapper.getInstance().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return "{}";
	}

	/**
	 * Adds chID, markTS and msgID on top of the base builder's inherited options.
	 */
	public static abstract class MarkReadRequestBuilder<C extends com.syvatix.sdk.im.message.MarkReadRequest, B extends com.syvatix.sdk.im.message.MarkReadRequest.MarkReadRequestBuilder<C, B>> extends MessageRequestAbstractBuilder<C, B> {
		private String chID;
		private long markTS;
		private String msgID;

		/**
		 * Throws immediately on null, so a chain can never hold a null chID.
		 */
		public B chID(@NonNull String chID) {
			if (chID == null) throw new java.lang.NullPointerException("chID is marked @NonNull but is null");
			this.chID = chID;
			return self();
		}

		public B markTS(long markTS) {
			this.markTS = markTS;
			return self();
		}

		public B msgID(String msgID) {
			this.msgID = msgID;
			return self();
		}

		protected abstract B self();

		public abstract C build();

		public String toString() {
			return "MarkReadRequest.MarkReadRequestBuilder(super=" + super.toString() + ", chID=" + this.chID + ", markTS=" + this.markTS + ", msgID=" + this.msgID + ")";
		}
	}

	private static final class MarkReadRequestBuilderImpl extends MarkReadRequestBuilder<com.syvatix.sdk.im.message.MarkReadRequest, com.syvatix.sdk.im.message.MarkReadRequest.MarkReadRequestBuilderImpl> {

		@Override
		protected com.syvatix.sdk.im.message.MarkReadRequest.MarkReadRequestBuilderImpl self() {
			return this;
		}

		@Override
		public com.syvatix.sdk.im.message.MarkReadRequest build() {
			return new com.syvatix.sdk.im.message.MarkReadRequest(this);
		}
	}

}
