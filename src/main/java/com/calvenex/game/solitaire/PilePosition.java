/*
 * Pairs a board position with a pile index in two public mutable fields.
 */
package com.calvenex.game.solitaire;

import com.calvenex.game.solitaire.model.Position;

public class PilePosition {
	public PilePosition(Position position, int index) {
		this.position = position;
		this.index = index;
	}
	public Position position;
	public int index;
}
