/*
 * Kinds of action a MoveAction carries: moving cards or turning one face up.
 */
package com.calvenex.game.solitaire.model;

public enum ActionType {

    ACTION_MOVE,
    ACTION_FACE_UP
}
