/*
 * Callback for a touched picture item, giving the item's picture type and index.
 */
package com.calvenex.game.solitaire.view;

public interface PicItemListener {
    void onItemSelected(PicType type, int index);
}
