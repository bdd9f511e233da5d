/*
 * Chooses whether the label sits below the symbol or runs rotated along its right side.
 */
package com.raltafen.sante.code2d;

public enum TextOrientation {
  HORIZONTAL,
  VERTICAL
}
