/*
 * Implements YQLQueryGenerator, which declares no methods; the constructor body is empty.
 */
package com.yahoo.mobile.client.share.ecyql;

public class YQLSource implements YQLQueryGenerator {
	
	public YQLSource(String url, String name) {
		
	}
}
