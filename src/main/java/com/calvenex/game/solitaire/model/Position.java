/*
 * Areas a MoveAction names as its source or target; MoveAction parcels them by ordinal.
 */
package com.calvenex.game.solitaire.model;

public enum Position {

    POS_NONE,
    POS_STOCK,
    POS_WASTE,
    POS_TABLEAU,
    POS_FOUNDATION
}
