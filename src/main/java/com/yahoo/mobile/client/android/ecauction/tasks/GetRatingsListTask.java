package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

/**
 * Async task for getting ratings
 */
public class GetRatingsListTask extends YQLAsyncTask {

    /**
     * Different rating type, default value is ALL
     */
    public enum RATING_TYPE {
        ALL, POSITIVE, NEUTRAL, NEGATIVE
    }

    private String userId;

    private int limit;

    private int offset;

    /**
     * Filter code sent to the server: 0 all, 1 negative, 2 neutral, 3 positive.
     */
    private int ratingType;

    /**
     * Constructor, will filter nothing
     * 
     * @param handler
     * @param taskCode
     * @param userId
     * @param offset
     * @param limit
     */
    public GetRatingsListTask(Handler handler, int taskCode, String userId, int offset, int limit) {
        super(handler, taskCode);
        this.userId = userId;
        this.offset = offset;
        this.limit = limit;
        // No type given means no filter.
        this.ratingType = 0;
    }

    /**
     * Constructor, will filter based on rating type
     * 
     * @param handler
     * @param taskCode
     * @param userId
     * @param offset
     * @param limit
     */
    public GetRatingsListTask(Handler handler, int taskCode, String userId, int offset, int limit, RATING_TYPE type) {
        super(handler, taskCode);
        this.userId = userId;
        this.offset = offset;
        this.limit = limit;

        // Null and ALL both fall back to 0, the unfiltered list.
        if (null != type) {
            switch (type) {
            case POSITIVE:
                this.ratingType = 3;
                break;
            case NEUTRAL:
                this.ratingType = 2;
                break;
            case NEGATIVE:
                this.ratingType = 1;
                break;
            default:
                this.ratingType = 0;
                break;
            }
        } else {
            this.ratingType = 0;
        }
        

    }

    @Override
    protected Object doInBackground(Object[] params) {
        Object object;
        // Argument order differs from the constructor: limit comes before offset, with the type
        // between them.
        object = client.getRatingsList(userId, limit, ratingType, offset);
        return object;
    }

}
