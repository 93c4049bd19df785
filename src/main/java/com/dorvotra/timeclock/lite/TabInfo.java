/*
 * Immutable pair of a fragment class and its arguments, used to build each tab page.
 */
package com.dorvotra.timeclock.lite;

import android.os.Bundle;

final class TabInfo {
	final Class fragmentClass;
	final Bundle arguments;

	TabInfo(Class _class, Bundle _args) {
		fragmentClass = _class;
		arguments = _args;
	}
}
