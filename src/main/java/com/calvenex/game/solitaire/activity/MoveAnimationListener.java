package com.calvenex.game.solitaire.activity;

import com.calvenex.game.solitaire.model.Position;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;

/**
 * Move to pile animation end handler.
 * <p/>
 * Attached to animation complete event for moving cards to a pile
 */
class MoveAnimationListener implements Animator.AnimatorListener {

    /**
     * Holds everything completeMove needs, captured when the animation is set up.
     */
    final MainActivity activity;
    final ArrayList cards;
    final Position position;
    final int pileIndex;
    final int step;
    final int total;

    MoveAnimationListener(MainActivity activity, ArrayList cards, Position position, int pileIndex, int step, int total) {
        this.activity = activity;
        this.cards = cards;
        this.position = position;
        this.pileIndex = pileIndex;
        this.step = step;
        this.total = total;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }


    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Passes the captured move straight to the activity; the other callbacks do nothing.
        activity.completeMove(cards, position, pileIndex, step, total);
    }
}
