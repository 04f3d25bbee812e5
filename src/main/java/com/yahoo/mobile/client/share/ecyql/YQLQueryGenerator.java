package com.yahoo.mobile.client.share.ecyql;

/**
 * Interface representing an object that has the ability to generate
 * a YQL query.
 */
public interface YQLQueryGenerator {
}
