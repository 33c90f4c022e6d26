/*
 * Drawable resource identifiers; MapActivity uses the marker icon for its point.
 */
package com.fenrivex.mapsdk;

public final class R$drawable {
  public static final int map_back_icon=0x7f080209;

  public static final int map_icon_gcoding=0x7f08020a;

  private R$drawable() {
  }
}
