/*
 * Builds a request describing review or comment actions for trophy evaluation. It carries a
 * snapshot id and a list of actions, and each action names its type and holds old and new
 * name-value metadata lists.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.ArrayList;
import java.util.List;

public class ECTrophyEvaluationRequest extends ECDataModel {

    public String snapshotId;
    /**
     * Final and created empty in the constructor, so callers add to it rather than replace it.
     */
    public final List<ECTrophyEvaluationAction> actions;

    public static class ECTrophyEvaluationAction {

        public static final String ACTION_STORE_REVIEW = "store_review";
        public static final String ACTION_PRODUCT_REVIEW = "product_review";
        public static final String ACTION_PRODUCT_COMMENT = "product_comment";

        public String action;
        public final List<ECTrophyEvaluationMeta> oldMeta;
        public final List<ECTrophyEvaluationMeta> newMeta;

        public ECTrophyEvaluationAction() {
            oldMeta = new ArrayList<ECTrophyEvaluationMeta>();
            newMeta = new ArrayList<ECTrophyEvaluationMeta>();
        }
    }

    public static class ECTrophyEvaluationMeta {

        public String name;
        public String value;

        /**
         * Int values are stored as their decimal string, so 5 becomes "5".
         */
        public ECTrophyEvaluationMeta(String _name, int _value) {
            this(_name, String.valueOf(_value));
        }

        public ECTrophyEvaluationMeta(String _name, String _value) {
            name = _name;
            value = _value;
        }
    }

    public ECTrophyEvaluationRequest() {
        super();

        actions = new ArrayList<ECTrophyEvaluationAction>();
    }

}
