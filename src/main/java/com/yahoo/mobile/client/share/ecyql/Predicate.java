/*
 * Holds one column condition with either an int or a string value and renders it as
 * "column=value," text with a trailing comma.
 */
package com.yahoo.mobile.client.share.ecyql;

import java.util.ArrayList;

public class Predicate {

    /*********** PUBLIC CLASS ***********/

    public static class PredicateBuilder {

        public PredicateBuilder() {
            new ArrayList<Predicate>();
        }
    }

    /*********** PUBLIC ENUMS ***********/

    public enum TYPE {
        TYPE_INT,
        TYPE_STRING,
    }

    /*********** MEMBER VARIABLES ***********/

    private TYPE type;
    private String column;
    private String stringValue;
    private int intValue;

    /*********** CONSTRUCTOR ***********/

    public Predicate(String column, int value) {
        this.column = column;
        this.intValue = value;
        // The overload chosen at construction fixes type, and toString switches on it to pick the
        // format.
        this.type = TYPE.TYPE_INT;
    }


    public Predicate(String column, String value) {
        this.column = column;
        this.stringValue = value;
        this.type = TYPE.TYPE_STRING;
    }

    @Override
    public String toString() {
        String predicateString = null;

        switch(this.type) {
            case TYPE_INT:
                // For example, column "id" and value 42 render as id=42, including the trailing
                // comma.
                predicateString = String.format("%s=%d,", this.column, this.intValue);
                break;
            // For example, the value a"b renders as name="a\"b",; a null value becomes the quoted
            // text "null" through String.valueOf.
            case TYPE_STRING:
                // Backslashes and double quotes in the value are escaped so the value stays
                // within the quoting.
                predicateString = String.format("%s=\"%s\",", this.column,
                        String.valueOf(this.stringValue).replace("\\", "\\\\").replace("\"", "\\\""));
                break;
        }

        return predicateString;
    }
}
