/*
 * Holds a store Q&A item: the store plus one question whose answers sit in the nested chain
 * qna.answers.answer. getAnswer and getAnswerCount walk that chain and stop at the first null, so
 * callers need not check each level.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.Nullable;

public final class ESStoreQna extends GsonDataModel {

    @Nullable
    private ESStore store;

    @Nullable
    private StoStoreQuestion qna;

    /**
     * Returns null when any level is missing or the index is out of range. With 2 answers, index 2
     * or -1 gives null.
     */
    @Nullable
    public final StoStoreAnswer getAnswer(int index) {
        final StoStoreQuestion question = qna;
        if (question != null) {
            StoStoreAnswers answers = question.getAnswers();
            if (answers != null) {
                List<StoStoreAnswer> answerList = answers.getAnswer();
                if (answerList != null) {
                    return (StoStoreAnswer) CollectionsKt.getOrNull(answerList, index);
                }
            }
        }
        return null;
    }

    /**
     * Gives 0 when any level of the chain is missing.
     */
    public final int getAnswerCount() {
        final StoStoreQuestion question = qna;
        if (question != null) {
            StoStoreAnswers answers = question.getAnswers();
            if (answers != null) {
                List<StoStoreAnswer> answerList = answers.getAnswer();
                if (answerList != null) {
                    return answerList.size();
                }
            }
        }
        return 0;
    }

    @Nullable
    public final StoStoreQuestion getQna() {
        return qna;
    }

    @Nullable
    public final ESStore getStore() {
        return store;
    }

    /**
     * Holds one answer, with its content, creation time and message id.
     */
    public static final class StoStoreAnswer {

        @Nullable
        private String content;

        private long createTime;

        @Nullable
        private String msgId;

        @Nullable
        public final String getContent() {
            return content;
        }

        public final long getCreateTime() {
            return createTime;
        }

        @Nullable
        public final String getMsgId() {
            return msgId;
        }
    }

    /**
     * Mirrors the JSON nesting answers.answer, with its own null level.
     */
    public static final class StoStoreAnswers {

        @Nullable
        private List<StoStoreAnswer> answer;

        @Nullable
        public final List<StoStoreAnswer> getAnswer() {
            return answer;
        }
    }

    /**
     * Holds the question with its title, content, answers wrapper, creation time and message id.
     */
    public static final class StoStoreQuestion {

        @Nullable
        private String title;

        @Nullable
        private String content;

        @Nullable
        private StoStoreAnswers answers;

        private long createTime;

        @Nullable
        private String msgId;

        @Nullable
        public final StoStoreAnswers getAnswers() {
            return answers;
        }

        @Nullable
        public final String getContent() {
            return content;
        }

        public final long getCreateTime() {
            return createTime;
        }

        @Nullable
        public final String getMsgId() {
            return msgId;
        }

        @Nullable
        public final String getTitle() {
            return title;
        }
    }
}
