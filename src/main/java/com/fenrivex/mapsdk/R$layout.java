/*
 * Layout resource identifier that MapActivity passes to setContentView.
 */
package com.fenrivex.mapsdk;

public final class R$layout {
  public static final int activity_map=0x7f0b0062;

  private R$layout() {
  }
}
