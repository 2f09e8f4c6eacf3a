package com.calvenex.game.solitaire.drag;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.calvenex.game.solitaire.activity.MainActivity;
import com.calvenex.game.solitaire.model.Card;
import com.calvenex.game.solitaire.view.CardView;

import java.util.ArrayList;

/**
 * Drag and drop card moves
 *
 */
public class DragListener implements View.OnTouchListener {
    private MainActivity activity;

    // touch offset from top-left of card
    private int[] touchOffset = new int[]{0, 0};

    // card has moved so don't allow tap-to-move
    private boolean moved = false;

    // flag indicates the user is in the middle of a drag operation
    private boolean dragging = false;

    // current move count
    private int moveCount;

    // determines if it was the start of a tap event
    private float downX = 0;
    private float downY = 0;

    public DragListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Routes card touches to the down, move and up handlers and ends a cancelled drag; any other
     * action is consumed.
     */
    public boolean onTouch(View view, MotionEvent event) {

        boolean result = false;

        // Stop any Hint card animation
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            activity.clearHint();

        // only care about motion events for cards
        if (!(view instanceof CardView) || activity.isBusy()) {
            // Returning false here means this view gets nothing further for the gesture.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                result = onTouchDown(view, event);
                break;

            case MotionEvent.ACTION_UP:
                result = onTouchUp(view, event);
                break;

            case MotionEvent.ACTION_MOVE:
                result = onTouchMove(view, event);
                break;

            case MotionEvent.ACTION_CANCEL:
                // a cancelled gesture puts the cards back and ends the drag
                activity.cancelDrag();
                dragging = false;
                result = true;
                break;

            default:
                result = true;
        }
        return result;
    }

    private boolean onTouchDown(View view, MotionEvent event) {
        // ignore down event if already dragging or if the drop is in progress
        if (dragging || activity.isInputLocked()) {
            return false;
        }

        // get the touch offset from the top-left corner of the card
        touchOffset[0] = (int) event.getX();
        // Offset from the card's top edge, so the card keeps the same grip point while it follows
        // the finger.
        touchOffset[1] = (int) event.getRawY() - view.getTop();

        // capture initial touch for tap detection
        downX = event.getRawX();
        downY = event.getRawY();

        // touch-down is the start of the drag
        moved = false;
        dragging = true;
        moveCount = 0;
        return true;
    }

    private boolean onTouchMove(View view, MotionEvent event) {

        if (activity.isBusy()) return false;

        // don't allow interim move events while the drop is
        // pending
        if (activity.isDropPending()) {
            // A move arriving while a drop is pending cancels the drag instead of repositioning
            // cards.
            activity.cancelDrag();
            return false;
        } else {

            int eventX = (int) event.getRawX();
            int eventY = (int) event.getRawY();

            // move all cards associated with this tableau stack, this
            // allows for multi-drag moves from the tableau
            CardView c = (CardView) view;
            Card card = c.getCard();
            // A view with no card is consumed but not moved.
            if (card == null) return true;

            ArrayList<Card> stack = activity.getBoard().findStack(card);
            // Cards not in a tableau stack are dragged only if they are in the waste; other cards
            // stay put.
            if (stack == null) {
                // check for a valid waste card
                ArrayList<Card> waste = activity.getBoard().getWaste();
                if (waste != null && waste.size() > 0 && waste.contains(card)) {
                    // set new card position
                    view.layout(eventX - touchOffset[0], eventY - touchOffset[1],
                            eventX - touchOffset[0] + view.getWidth(), eventY - touchOffset[1] + view.getHeight());
                    view.bringToFront();
                    view.postInvalidate();
                }
            } else {
                for (int i = 0; i < stack.size(); i++) {
                    CardView sourceView = activity.cardViewFor(stack.get(i));
                    // set new card position
                    sourceView.layout(eventX - touchOffset[0], eventY - touchOffset[1] + (activity.getStackSpacing() * i),
                            eventX - touchOffset[0] + sourceView.getWidth(), eventY - touchOffset[1] + sourceView.getHeight() + (activity.getStackSpacing() * i));
                    sourceView.bringToFront();
                    sourceView.postInvalidate();
                }
            }

            moved = true;
            // Counts move events; onTouchUp uses the count to tell a tap from a drag.
            moveCount++;
        }
        return true;
    }

    private boolean onTouchUp(View view, MotionEvent event) {
        if (activity.isBusy()) return false;

        // a short press with little movement counts as a tap
        if (moveCount < 15 && (Math.abs(event.getRawX() - downX) < 5)
                && (Math.abs(event.getRawY() - downY) < 5))
            moved = false;
        boolean result = activity.dropCard((CardView) view, new Point(touchOffset[0], touchOffset[1]),
                new Point((int) event.getRawX(), (int) event.getRawY()), moved);
        // Cleared whatever dropCard returns, so the next touch down can start a new drag.
        dragging = false;
        return result;
    }
}
