package com.calvenex.game.solitaire.activity;

import com.calvenex.game.solitaire.model.Position;

import java.util.ArrayList;

/**
 * Move to pile animation end handler.
 * <p/>
 * Attached to animation complete event for moving cards to a pile
 */
class MoveAnimationListener implements com.a.a.b {

    /**
     * Holds everything completeMove needs, captured when the animation is set up.
     */
    final MainActivity activity;
    final ArrayList cards;
    final Position position;
    final int pileIndex;
    final int cardIndex;
    final int total;

    MoveAnimationListener(MainActivity activity, ArrayList cards, Position position, int pileIndex, int cardIndex, int total) {
        this.activity = activity;
        this.cards = cards;
        this.position = position;
        this.pileIndex = pileIndex;
        this.cardIndex = cardIndex;
        this.total = total;
    }

    @Override
    public void a(com.a.a.a animator) {
    }


    @Override
    public void b(com.a.a.a animator) {
    }

    @Override
    public void c(com.a.a.a animator) {
        // Passes the captured move straight to the activity; a and b do nothing.
        activity.completeMove(cards, position, pileIndex, cardIndex, total);
    }
}
