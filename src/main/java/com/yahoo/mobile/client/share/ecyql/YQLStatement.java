/*
 * Implements YQLQueryGenerator, which declares no methods; both constructors have empty bodies.
 */
package com.yahoo.mobile.client.share.ecyql;

public class YQLStatement implements YQLQueryGenerator {

    public YQLStatement() { }

    public YQLStatement(String statementType) { }
}
