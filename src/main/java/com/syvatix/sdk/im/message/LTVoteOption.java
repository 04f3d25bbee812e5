/*
 * Holds one option of a vote: a message ID, category, content, message type, attached file infos
 * and a count. Instances come from builder(), whose concrete builder passes itself to the
 * protected constructor, which copies each pending field across. equals and hashCode are written
 * out by hand and cover all six fields, and Lombok does not generate methods that already exist.
 * canEqual lets a subclass decline equality with plain options.
 */
package com.syvatix.sdk.im.message;

import java.util.ArrayList;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@ToString
@Data
public class LTVoteOption
{

    String msgID;
    String msgCategory;
    String msgContent;
    LTMessageType msgType;
    /**
     * Stored by reference as the builder or setter received it, so later changes to the caller's
     * list show through this option.
     */
    ArrayList<LTVoteFileInfo> fileInfos;
    /**
     * A primitive int, so an option built without calling count(...) holds 0.
     */
    int count;

    /**
     * build() calls this constructor. It assigns fields straight from the builder without null
     * checks, so any field left unset stays null (or 0 for count).
     */
    protected LTVoteOption(LTVoteOption.LTVoteOptionBuilder<?, ?> b) {
            this.msgID = b.msgID;
            this.msgCategory = b.msgCategory;
            this.msgContent = b.msgContent;
            this.msgType = b.msgType;
            this.fileInfos = b.fileInfos;
            this.count = b.count;
            
    }
    
    /**
     * Returns a wildcard-typed builder. Chain the field setters, then call build() to get the
     * option.
     */
    public static LTVoteOption.LTVoteOptionBuilder<?, ?> builder() {
            return new LTVoteOption.LTVoteOptionBuilderImpl();
    }
    /**
     * equals calls other.canEqual(this), so a subclass that narrows canEqual makes
     * base.equals(sub) false, just as sub.equals(base) is. This keeps equality symmetric.
     */
    protected boolean canEqual(final Object other) {
            return other instanceof LTVoteOption;
    }
    @Override
    public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof LTVoteOption)) return false;
            final LTVoteOption other = (LTVoteOption) o;
            if (!other.canEqual(this)) return false;
            final Object this$msgID = this.getMsgID();
            final Object other$msgID = other.getMsgID();
            // Null-safe comparison: two nulls match, one null against a value does not, and
            // otherwise String.equals decides.
            if (this$msgID == null ? other$msgID != null : !this$msgID.equals(other$msgID)) return false;
            final Object this$msgCategory = this.getMsgCategory();
            final Object other$msgCategory = other.getMsgCategory();
            if (this$msgCategory == null ? other$msgCategory != null : !this$msgCategory.equals(other$msgCategory))
                return false;
            final Object this$msgContent = this.getMsgContent();
            final Object other$msgContent = other.getMsgContent();
            if (this$msgContent == null ? other$msgContent != null : !this$msgContent.equals(other$msgContent))
                return false;
            final Object this$msgType = this.getMsgType();
            final Object other$msgType = other.getMsgType();
            if (this$msgType == null ? other$msgType != null : !this$msgType.equals(other$msgType)) return false;
            final Object this$fileInfos = this.getFileInfos();
            final Object other$fileInfos = other.getFileInfos();
            // ArrayList.equals compares elements pairwise and in order, so the same file infos in
            // another order are unequal.
            if (this$fileInfos == null ? other$fileInfos != null : !this$fileInfos.equals(other$fileInfos))
                return false;
            if (this.getCount() != other.getCount()) return false;
            return true;
    }
    @Override
    public int hashCode() {
            // Starts at 1 and, for each field, multiplies by 59 and adds that field's hash, or 43
            // for null. With every object field null and count 0 the running value overflows int
            // and ends at 437864506.
            final int PRIME = 59;
            int result = 1;
            final Object $msgID = this.getMsgID();
            result = result * PRIME + ($msgID == null ? 43 : $msgID.hashCode());
            final Object $msgCategory = this.getMsgCategory();
            result = result * PRIME + ($msgCategory == null ? 43 : $msgCategory.hashCode());
            final Object $msgContent = this.getMsgContent();
            result = result * PRIME + ($msgContent == null ? 43 : $msgContent.hashCode());
            final Object $msgType = this.getMsgType();
            result = result * PRIME + ($msgType == null ? 43 : $msgType.hashCode());
            final Object $fileInfos = this.getFileInfos();
            result = result * PRIME + ($fileInfos == null ? 43 : $fileInfos.hashCode());
            // The int count is added as is, without hashing.
            result = result * PRIME + this.getCount();
            return result;
    }

    /**
     * The self-typed parameter B lets each setter return the concrete builder type, so subclass
     * builders can keep chaining. The builder keeps its own copies of the fields until build().
     */
    public static abstract class LTVoteOptionBuilder<C extends LTVoteOption, B extends LTVoteOption.LTVoteOptionBuilder<C, B>> {
            private String msgID;
            private String msgCategory;
            private String msgContent;
            private LTMessageType msgType;
            private ArrayList<LTVoteFileInfo> fileInfos;
            private int count;

            public B msgID(final String msgID) {
                    this.msgID = msgID;
                    return self();
            }

            public B msgCategory(final String msgCategory) {
                    this.msgCategory = msgCategory;
                    return self();
            }

            public B msgContent(final String msgContent) {
                    this.msgContent = msgContent;
                    return self();
            }

            public B msgType(final LTMessageType msgType) {
                    this.msgType = msgType;
                    return self();
            }

            public B fileInfos(final ArrayList<LTVoteFileInfo> fileInfos) {
                    this.fileInfos = fileInfos;
                    return self();
            }

            public B count(final int count) {
                    this.count = count;
                    return self();
            }

            /**
             * Concrete builders return this here, which lets the inherited setters return B
             * without casts.
             */
            protected abstract B self();

            public abstract C build();

            
			/**
			 * Shows the values collected so far, before build() is called.
			 */
			public String toString() {
                    return "LTVoteOption.LTVoteOptionBuilder(msgID=" + this.msgID + ", msgCategory=" + this.msgCategory + ", msgContent=" + this.msgContent + ", msgType=" + this.msgType + ", fileInfos=" + this.fileInfos + ", count=" + this.count + ")";
            }
    }

    /**
     * Fixes C to LTVoteOption and B to itself. This is the only concrete builder that builder()
     * hands out.
     */
    private static final class LTVoteOptionBuilderImpl extends LTVoteOption.LTVoteOptionBuilder<LTVoteOption, LTVoteOption.LTVoteOptionBuilderImpl> {

            @Override
            protected LTVoteOption.LTVoteOptionBuilderImpl self() {
                    return this;
            }

            @Override
            public LTVoteOption build() {
                    return new LTVoteOption(this);
            }
    }
}
