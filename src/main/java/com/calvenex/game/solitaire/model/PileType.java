/*
 * Lists three pile kinds as constants: empty, stock and foundation.
 */
package com.calvenex.game.solitaire.model;

public enum PileType {

    TYPE_EMPTY,
    TYPE_STOCK,
    TYPE_FOUNDATION
}
