/* Stand-in for the Parse push backend's error type (the Parse service can't be had here). */
package com.parse;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
