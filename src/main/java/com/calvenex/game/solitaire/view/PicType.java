/*
 * Picture set that a selector or item works on: table background or card back.
 */
package com.calvenex.game.solitaire.view;

public enum PicType {
    PIC_BACKGROUND,
    PIC_CARDBACK
}
