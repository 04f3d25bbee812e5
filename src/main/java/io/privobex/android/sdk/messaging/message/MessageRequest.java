/*
 * Holds paging and date-range options for fetching messages; it can only be created through the
 * nested Builder because the constructor is private. The Builder starts at page 1, 10 per page,
 * descending order and no date bounds. Its page and perPage setters ignore out-of-range values and
 * keep the previous ones. The getters return the stored values, and the date bounds stay nullable.
 */
package io.privobex.android.sdk.messaging.message;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageRequest {
    public static final String DESCENDING_ORDER = "desc";
    public static final String ASCENDING_ORDER = "asc";

    @StringDef({DESCENDING_ORDER, ASCENDING_ORDER})
    @Retention(RetentionPolicy.CLASS)
    public @interface Order { }

    private int perPage;
    private int page;
    private Long oldestDate;
    private Long latestDate;
    @Order
    private String order;

    private MessageRequest(int perPage, int page, Long oldestDate, Long latestDate, @Order String order) {
        this.perPage = perPage;
        this.page = page;
        this.oldestDate = oldestDate;
        this.latestDate = latestDate;
        this.order = order;
    }

    public int getPage() {
        return page;
    }

    public int getPerPage() {
        return perPage;
    }

    @Order
    public String getOrder() {
        return order;
    }

    public Long getOldestDate() {
        return oldestDate;
    }

    public Long getLatestDate() {
        return latestDate;
    }

    public static final class Builder {
        private int perPage = 10;
        private int page = 1;
        private Long oldestDate;
        private Long latestDate;
        @Order
        private String order = DESCENDING_ORDER;

        public Builder() {
        }

        public MessageRequest build() {
            return new MessageRequest(perPage, page, oldestDate, latestDate, order);
        }

        /**
         * Values outside 1 to 100 are ignored, not clamped: perPage(0) or perPage(500) keeps the
         * earlier value, which is 10 by default.
         */
        public Builder perPage(int perPage) {
            if (perPage >= 1 && perPage <= 100) {
                this.perPage = perPage;
            }
            return this;
        }

        /**
         * A page below 1 is ignored, so page(0) keeps the current page.
         */
        public Builder page(int page) {
            if (page >= 1) {
                this.page = page;
            }
            return this;
        }

        /**
         * No runtime check is made; null or any other string is stored as it is.
         */
        public Builder order(@Order String order) {
            this.order = order;
            return this;
        }

        public Builder oldestDate(Long oldestDate) {
            this.oldestDate = oldestDate;
            return this;
        }

        public Builder latestDate(Long latestDate) {
            this.latestDate = latestDate;
            return this;
        }
    }
}
