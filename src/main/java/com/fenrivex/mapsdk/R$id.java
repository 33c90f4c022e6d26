/*
 * View identifiers in the map layout, looked up by MapActivity.onCreate.
 */
package com.fenrivex.mapsdk;

public final class R$id {
  public static final int map_toolbar_left=0x7f090357;

  public static final int map_view=0x7f090358;

  private R$id() {
  }
}
