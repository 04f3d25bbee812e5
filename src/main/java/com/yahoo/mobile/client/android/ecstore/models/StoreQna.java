/*
 * Pairs a store with one question and its answers. The getters guard against a missing question,
 * answer container or list.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class StoreQna {
    public StoreQuestion qna;
    public ECStore store;

    public StoreQna() {
        super();
    }

    /**
     * Returns null when any level is missing, but an out-of-range position on a present list still
     * throws from List.get.
     */
    public StoreAnswer getAnswer(int position) {
        if (qna != null && qna.answers != null && qna.answers.answer != null) {
            return qna.answers.answer.get(position);
        }

        return null;
    }

    /**
     * Gives 0 when the list or any container above it is missing.
     */
    public int getAnswerCount() {
        if (qna != null && qna.answers != null && qna.answers.answer != null) {
            return qna.answers.answer.size();
        }

        return 0;
    }

    public static class StoreQuestion {
        public String msgId;
        public long createTime;
        public String title;
        public String content;
        public StoreAnswers answers;
    }

    public static class StoreAnswers {
        public List<StoreAnswer> answer;
    }

    public static class StoreAnswer {
        public String msgId;
        public long createTime;
        public String content;
    }
}
