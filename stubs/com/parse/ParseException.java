// Stand-in for the hosted object store's error type; the in-process store in this package replaces the service.
package com.parse;

/**
 * A failed store operation, with a numeric code.
 */
public class ParseException extends Exception {

	private final int code;

	public ParseException(int code, String message) {
		super(message);
		this.code = code;
	}

	/** Returns the error code. */
	public int getCode() {
		return code;
	}
}
