// Stand-in for the hosted object store's error type; the in-process store in this package replaces the service.
package com.parse;

/**
 * A failed store operation. The in-process store never fails, so none is made.
 */
public class ParseException extends Exception {
}
