// Stand-in for the hosted object store's query callback; the in-process store in this package replaces the service.
package com.parse;

import java.util.List;

/**
 * Receives the result of a query.
 */
public abstract class FindCallback {

	/**
	 * Called on the main thread with the matching objects and a null exception, or with the error.
	 */
	@SuppressWarnings("rawtypes")
	public abstract void done(List objects, ParseException e);
}
