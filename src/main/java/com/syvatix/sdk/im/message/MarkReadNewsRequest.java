/*
 * Carries a request to mark a channel message as read at a timestamp, with both channel ID and
 * message ID required. It is built through a builder chain that extends the base request builder,
 * so the inherited timeout and blocking settings are set in the same chain. It converts to JSON
 * through the shared DataObjectMapper and back through FromJsonString. Serialization failures fall
 * back to an empty JSON object.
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
class MarkReadNewsRequest extends MessageRequestAbstract {
	/**
	 * Required: the builder setter and the builder-based constructor both throw
	 * NullPointerException on null.
	 */
	@NonNull
    String chID;

    @NonNull
    String msgID;

    /**
     * Defaults to 0 when the builder's markTS(...) is never called.
     */
    long markTS;

	/**
	 * super(b) runs first so the inherited fields are copied from the same builder. The null
	 * checks then throw before a half-filled request can be returned from build().
	 */
	protected MarkReadNewsRequest(com.syvatix.sdk.im.message.MarkReadNewsRequest.MarkReadNewsRequestBuilder<?, ?> b) {
		super(b);
		this.chID = b.chID;
		if (this.chID == null) throw new java.lang.NullPointerException("chID is marked @NonNull but is null");
		this.msgID = b.msgID;
		if (this.msgID == null) throw new java.lang.NullPointerException("msgID is marked @NonNull but is null");
		this.markTS = b.markTS;
	}

	/**
	 * Parses with the shared mapper. The base class's ignore list means senderID, transID,
	 * timeoutSeconds, maxWaitSeconds and block in the input are not taken up. Malformed JSON
	 * surfaces as IOException.
	 */
	public static MarkReadNewsRequest FromJsonString(String input) throws IOException {
		return DataObjectMapper.getInstance().readValue(input, MarkReadNewsRequest.class);
	}

	public static com.syvatix.sdk.im.message.MarkReadNewsRequest.MarkReadNewsRequestBuilder<?, ?> builder() {
		return new com.syvatix.sdk.im.message.MarkReadNewsRequest.MarkReadNewsRequestBuilderImpl();
	}

	protected boolean canEqual(final Object other) {
		return other instanceof com.syvatix.sdk.im.message.MarkReadNewsRequest;
	}

	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof com.syvatix.sdk.im.message.MarkReadNewsRequest)) return false;
		final com.syvatix.sdk.im.message.MarkReadNewsRequest other = (com.syvatix.sdk.im.message.MarkReadNewsRequest) o;
		// Rejects subclasses that narrow canEqual, keeping equality symmetric.
		if (!other.canEqual(this)) return false;
		final Object this$chID = this.getChID();
		final Object other$chID = other.getChID();
		if (this$chID == null ? other$chID != null : !this$chID.equals(other$chID)) return false;
		final Object this$msgID = this.getMsgID();
		final Object other$msgID = other.getMsgID();
		if (this$msgID == null ? other$msgID != null : !this$msgID.equals(other$msgID)) return false;
		if (this.getMarkTS() != other.getMarkTS()) return false;
		return true;
	}

	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $chID = this.getChID();
		result = result * PRIME + ($chID == null ? 43 : $chID.hashCode());
		final Object $msgID = this.getMsgID();
		result = result * PRIME + ($msgID == null ? 43 : $msgID.hashCode());
		final long $markTS = this.getMarkTS();
		// Folds the long into an int by XOR of its high and low halves. For markTS = 2^32 + 5 this
		// gives 1 ^ (2^32 + 5) = 2^32 + 4, which truncates to 4.
		result = result * PRIME + (int) ($markTS >>> 32 ^ $markTS);
		return result;
	}

	/**
	 * Serializes this request including its subclass fields. On JsonProcessingException it prints
	 * the stack trace and returns "{}", so callers get a string in every case.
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
	 * Extends the base builder, so one chain can set both the inherited request options and chID,
	 * msgID and markTS.
	 */
	public static abstract class MarkReadNewsRequestBuilder<C extends com.syvatix.sdk.im.message.MarkReadNewsRequest, B extends com.syvatix.sdk.im.message.MarkReadNewsRequest.MarkReadNewsRequestBuilder<C, B>> extends MessageRequestAbstractBuilder<C, B> {
		private String chID;
		private String msgID;
		private long markTS;

		/**
		 * Fails fast at the setter rather than waiting for build().
		 */
		public B chID(@NonNull String chID) {
			if (chID == null) throw new java.lang.NullPointerException("chID is marked @NonNull but is null");
			this.chID = chID;
			return self();
		}

		public B msgID(@NonNull String msgID) {
			if (msgID == null) throw new java.lang.NullPointerException("msgID is marked @NonNull but is null");
			this.msgID = msgID;
			return self();
		}

		public B markTS(long markTS) {
			this.markTS = markTS;
			return self();
		}

		protected abstract B self();

		public abstract C build();

		public String toString() {
			return "MarkReadNewsRequest.MarkReadNewsRequestBuilder(super=" + super.toString() + ", chID=" + this.chID + ", msgID=" + this.msgID + ", markTS=" + this.markTS + ")";
		}
	}

	private static final class MarkReadNewsRequestBuilderImpl extends MarkReadNewsRequestBuilder<com.syvatix.sdk.im.message.MarkReadNewsRequest, com.syvatix.sdk.im.message.MarkReadNewsRequest.MarkReadNewsRequestBuilderImpl> {

		@Override
		protected com.syvatix.sdk.im.message.MarkReadNewsRequest.MarkReadNewsRequestBuilderImpl self() {
			return this;
		}

		@Override
		public com.syvatix.sdk.im.message.MarkReadNewsRequest build() {
			return new com.syvatix.sdk.im.message.MarkReadNewsRequest(this);
		}
	}
}
