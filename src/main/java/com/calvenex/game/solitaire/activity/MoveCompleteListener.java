/*
 * Ends a card move animation by laying out the moved views and updating the target pile. Then,
 * depending on pileIndex, it either checks for a win, plays the next hint step, or just clears the
 * animating flag.
 */
package com.calvenex.game.solitaire.activity;

import com.calvenex.game.solitaire.drag.ViewRestorer;
import com.calvenex.game.solitaire.model.Position;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;

/** All move complete */
class MoveCompleteListener extends ViewRestorer {

    final MainActivity activity;
    final Position position;
    final int pileIndex;

    public MoveCompleteListener(MainActivity activity, ArrayList views, Position position, int pileIndex) {
        super(views);
        this.activity = activity;
        this.position = position;
        this.pileIndex = pileIndex;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null animation skips the view layout, so this can be called directly to finish a move
        // without an animator.
        if (animation != null)
            super.onAnimationEnd(animation);
        activity.updatePile(position);
        if (pileIndex == MainActivity.MODE_CHECK_WIN) {
            activity.checkWin();
        } else if (pileIndex == MainActivity.MODE_HINT) {
            activity.hintPlayer.playNextStep();
            activity.animating = false;
        } else {
            activity.animating = false;
        }
    }
}
