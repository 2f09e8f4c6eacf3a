/*
 * Told either to let the user pick a custom picture of a type, or which named picture was chosen.
 */
package com.calvenex.game.solitaire.view;

public interface PicSelectionListener {
    void onPicTypeSelected(PicType picType);
    void onPicNameSelected(PicType picType, String name);
}
