/*
 * Orders folder names for the picker by String.compareTo, which compares UTF-16 code units and is
 * case-sensitive, so "Zed" sorts before "apple"; a non-String item fails the cast.
 */
package com.dorvotra.timeclock.lite;

import java.util.Comparator;

class NameComparator implements Comparator {
    final FolderPickerDialog picker;

    NameComparator(final FolderPickerDialog picker) {
        this.picker = picker;
    }

    public int compareNames(final String first, final String second) {
        return first.compareTo(second);
    }

    @Override
    public int compare(final Object first, final Object second) {
        return this.compareNames((String)first, (String)second);
    }
}
