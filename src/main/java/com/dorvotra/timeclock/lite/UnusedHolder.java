/*
 * Declares an empty final class with no members.
 */
package com.dorvotra.timeclock.lite;

public final class UnusedHolder {
}
