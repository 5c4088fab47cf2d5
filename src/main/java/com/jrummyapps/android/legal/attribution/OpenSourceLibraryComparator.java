/*
 * Makes "android" and "Android" compare equal, so the sort decides the order of such projects.
 */
package com.jrummyapps.android.legal.attribution;

import java.util.Comparator;

/**
 * Orders libraries by project name, ignoring case.
 */
class OpenSourceLibraryComparator implements Comparator<OpenSourceLibrary> {

  @Override public int compare(OpenSourceLibrary lhs, OpenSourceLibrary rhs) {
    return lhs.project.compareToIgnoreCase(rhs.project);
  }
}
