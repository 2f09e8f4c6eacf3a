/*
 * Steps through a stored list of move actions one at a time, animating each move while the
 * activity's hinting flag is set. showHint resets to the first step and plays it. Each later step
 * runs when playNextStep is called again, which MoveCompleteListener does in hint mode after an
 * animation ends. The cards to animate are read from the current board using the action's source
 * pile and card count.
 */
package com.calvenex.game.solitaire.activity;

import com.calvenex.game.solitaire.model.MoveAction;
import com.calvenex.game.solitaire.model.Position;

import java.util.ArrayList;

/**
 * Play the stored hints.
 */
class HintPlayer {

    final MainActivity activity;

    /**
     * Raw list of MoveAction objects; null until setHints is called, and showHint does nothing
     * while it is null.
     */
    private ArrayList hints;
    private int step;

    public HintPlayer(MainActivity activity) {
        this.activity = activity;
        hints = null;
    }

    public void playNextStep() {
        if (activity.hinting) {
            // Once past the last step, the hint ends by clearing hinting and no animation starts.
            if (step >= hints.size()) {
                // hint is complete
                activity.hinting = false;
            } else {
                MoveAction action = (MoveAction) hints.get(step);
                // hinting stores from and to positions
                Position toPosition = action.getTo();
                int toIndex = action.getTargetIndex();

                // get card objects for move animation
                ArrayList cards = new ArrayList();
                switch (action.getFrom()) {
                    case POS_TABLEAU:
                        int tableauSize = activity.board.getTableau(action.getSourceIndex()).size();
                        // Takes the top getCardCount cards of the source tableau in order, e.g.
                        // size 7 and count 3 gives indices 4 to 6.
                        for (int i = tableauSize - action.getCardCount(); i < tableauSize; i++) {
                            cards.add(activity.board.getTableau(action.getSourceIndex()).get(i));
                        }
                        break;

                    case POS_FOUNDATION:
                        ArrayList foundation = activity.board.getFoundation(action.getSourceIndex());
                        cards.add(foundation.get(foundation.size() - 1));
                        break;

                    case POS_WASTE:
                        cards.add(activity.board.getWaste().get(activity.board.getWaste().size() - 1));
                        break;

                    default:
                        break;
                }
                // step + 1 is the 1-based number of this move and hints.size() the total, so the
                // animation knows its place in the sequence.
                activity.animateMove(cards, toPosition, toIndex, step + 1, hints.size());
                step++;
            }
        }
    }

    /**
     * Replace all hints from existing list
     *
     * @param hints - hints to set
     */
    void setHints(ArrayList hints) {
        this.hints = hints;
        step = 0;
    }

    /**
     * Draw Hints
     */
    public void showHint() {
        if (hints != null) {
            activity.hinting = true;
            step = 0;
            playNextStep();
        }
    }
}
