/*
 * Exercises Solitaire's rules on hand-built boards: dealing, legal moves, scoring, stock draws and
 * turn-over, undo, hints, tap targets, winning and saving to a Parcel. Most tests start from a
 * dealt game with every pile emptied and lay chosen cards by hand. They then drive move, drawStock
 * and undo, and assert pile contents, score and move count. The piles are changed directly through
 * the getters, so the tests depend on those getters returning the board's own lists.
 */
package com.calvenex.game.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.calvenex.game.solitaire.model.ActionType;
import com.calvenex.game.solitaire.model.Card;
import com.calvenex.game.solitaire.model.MoveAction;
import com.calvenex.game.solitaire.model.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SolitaireTest {

    // suits: 0 clubs, 1 diamonds, 2 hearts, 3 spades
    private static Card card(int rank, int suit, boolean up) {
        // Cards come from Solitaire.createCard, and their face is set explicitly so each test
        // controls what is visible.
        Card c = Solitaire.createCard(rank, suit);
        c.setFaceUp(up);
        return c;
    }

    /** A dealt game with every pile emptied. */
    private static Solitaire cleared(boolean drawThree) {
        Solitaire s = new Solitaire();
        // Dealing first fixes the draw mode, which isDrawThree later reports; clearing afterwards
        // leaves only the cards a test lays down.
        s.deal(drawThree);
        s.getStock().clear();
        s.getWaste().clear();
        for (int i = 0; i < 7; i++) s.getTableau(i).clear();
        for (int i = 0; i < 4; i++) s.getFoundation(i).clear();
        return s;
    }

    private static void fillFoundation(Solitaire s, int f, int suit, int upTo) {
        // Stacks ranks 1 to upTo of one suit face up, so upTo 9 lays Ace through 9 with the 9 on
        // top.
        for (int r = 1; r <= upTo; r++) s.getFoundation(f).add(card(r, suit, true));
    }

    private static String dump(Solitaire s) {
        ArrayList<ArrayList<Card>> piles = new ArrayList<ArrayList<Card>>();
        piles.add(s.getStock());
        piles.add(s.getWaste());
        for (int i = 0; i < 7; i++) piles.add(s.getTableau(i));
        for (int i = 0; i < 4; i++) piles.add(s.getFoundation(i));
        StringBuilder sb = new StringBuilder();
        for (ArrayList<Card> p : piles) {
            // Each card becomes suit * 13 + rank plus u or d for its face, so the 8 of clubs face
            // up is "8u" and the King of spades face up is "52u". The piles are separated by '|'
            // in a fixed order, so two boards can be compared as strings.
            for (Card c : p) sb.append(c.getSuit() * 13 + c.getRank()).append(c.isFaceUp() ? "u " : "d ");
            sb.append('|');
        }
        return sb.toString();
    }

    @Test
    public void dealLaysOutAKlondikeGame() {
        Solitaire s = new Solitaire();
        s.deal(true);
        int faceUp = 0;
        for (int i = 0; i < 7; i++) {
            assertEquals(i + 1, s.getTableau(i).size());
            for (Card c : s.getTableau(i)) if (c.isFaceUp()) faceUp++;
            // The last card of tableau i, at index i, is its face-up card, and the total of 7
            // below shows it is the only one.
            assertTrue(s.getTableau(i).get(i).isFaceUp());
        }
        assertEquals(7, faceUp);
        // The tableau takes 1 + 2 + ... + 7 = 28 cards, leaving 24 of the 52 in the stock.
        assertEquals(24, s.getStock().size());
        assertTrue(s.getWaste().isEmpty() && s.getFoundation(0).isEmpty());
        assertEquals(52, s.getLayout().split(",").length);
        assertTrue(s.isDrawThree());
        // Dealing alone does not mark the game as started; the first successful move does, as
        // tableauAndFoundationRules shows.
        assertFalse(s.hasStarted());
    }

    @Test
    public void tableauAndFoundationRules() {
        Solitaire s = cleared(false);
        Card c8 = card(8, 0, true), h7 = card(7, 2, true), c7 = card(7, 0, true), dK = card(13, 1, true);
        Card down = card(6, 1, false), sA = card(1, 3, true), d2 = card(2, 1, true), st = card(5, 2, false);
        s.getTableau(0).add(c8);
        s.getTableau(1).add(h7);
        s.getTableau(2).add(c7);
        s.getTableau(4).add(dK);
        s.getTableau(5).add(down);
        s.getWaste().add(sA);
        s.getWaste().add(d2);
        s.getStock().add(st);
        // Foundation 1 now holds the Ace of diamonds, so only the 2 of diamonds can follow there.
        fillFoundation(s, 1, 1, 1);

        assertTrue(s.canMove(h7, Position.POS_TABLEAU, 0));     // red 7 on black 8
        assertFalse(s.canMove(c7, Position.POS_TABLEAU, 0));    // same colour
        assertFalse(s.canMove(h7, Position.POS_TABLEAU, 2));    // same rank
        assertTrue(s.canMove(dK, Position.POS_TABLEAU, 3));     // King to empty
        assertFalse(s.canMove(c8, Position.POS_TABLEAU, 3));
        assertTrue(s.canMove(d2, Position.POS_FOUNDATION, 1));  // same suit one higher
        assertFalse(s.canMove(d2, Position.POS_FOUNDATION, 0)); // Ace first
        assertFalse(s.canMove(sA, Position.POS_FOUNDATION, 0)); // not the waste top
        assertFalse(s.canMove(c8, Position.POS_TABLEAU, 0));    // own pile
        assertFalse(s.canMove(down, Position.POS_TABLEAU, 3));  // face down
        assertFalse(s.canMove(st, Position.POS_TABLEAU, 3));    // stock
        // A rejected move leaves the piles and the move count unchanged.
        assertFalse(s.move(c7, Position.POS_TABLEAU, 0));
        assertEquals(1, s.getTableau(0).size());
        assertEquals(0, s.getMoves());

        assertTrue(s.move(d2, Position.POS_FOUNDATION, 1));
        assertTrue(s.move(sA, Position.POS_FOUNDATION, 0));
        assertEquals(2, s.getFoundation(1).size());
        assertTrue(s.getWaste().isEmpty());
        // Each waste-to-foundation move scores 10, giving 20 after two.
        assertEquals(20, s.getScore());
        assertEquals(2, s.getMoves());
        assertTrue(s.hasStarted());
    }

    @Test
    public void runMoveFlipsAndUndoTakesBothBack() {
        Solitaire s = cleared(false);
        Card d9 = card(9, 1, false), c8 = card(8, 0, true), h7 = card(7, 2, true);
        Card h9 = card(9, 2, true), s6 = card(6, 3, true);
        s.getTableau(0).add(card(12, 3, false));
        s.getTableau(0).add(d9);
        s.getTableau(0).add(c8);
        s.getTableau(0).add(h7);
        s.getTableau(1).add(h9);
        s.getWaste().add(s6);

        // findStack returns null for a face-down card. Otherwise it returns the card with
        // everything above it, here the 8 of clubs and the 7 of hearts.
        assertNull(s.findStack(d9));
        assertEquals(2, s.findStack(c8).size());
        // Moving the 8 carries the 7 along and exposes the 9 of diamonds, which is turned up for 5
        // points.
        assertTrue(s.move(c8, Position.POS_TABLEAU, 1));
        assertEquals(3, s.getTableau(1).size());
        assertSame(h7, s.getTableau(1).get(2));
        assertEquals(2, s.getTableau(0).size());
        assertTrue(d9.isFaceUp());
        assertEquals(5, s.getScore());                          // flip
        assertEquals(Position.POS_TABLEAU, s.findPile(h7).position);
        assertEquals(1, s.findPile(h7).index);

        assertTrue(s.move(s6, Position.POS_TABLEAU, 1));        // waste to tableau
        assertEquals(10, s.getScore());
        assertTrue(s.undo());
        assertEquals(5, s.getScore());
        assertSame(s6, s.getWaste().get(0));

        // The second undo returns the run to tableau 0, turns the 9 face down again and takes back
        // the flip's 5 points.
        assertTrue(s.undo());
        assertEquals(4, s.getTableau(0).size());
        assertFalse(d9.isFaceUp());
        assertSame(h7, s.getTableau(0).get(3));
        assertEquals(1, s.getTableau(1).size());
        assertEquals(0, s.getScore());
        // Undo does not lower the move count.
        assertEquals(2, s.getMoves());
        assertFalse(s.undo());
    }

    @Test
    public void drawOneDrawThreeTurnOverAndUndo() {
        Solitaire one = cleared(false);
        Card x = card(5, 1, false);
        one.getStock().add(card(6, 1, false));
        one.getStock().add(x);
        // In draw-one mode the last card of the stock list is its top, and that card goes to the
        // waste face up.
        assertTrue(one.drawStock());
        assertSame(x, one.getWaste().get(0));
        assertTrue(x.isFaceUp());
        assertEquals(1, one.getStock().size());

        Solitaire s = cleared(true);
        Card a = card(1, 0, false), b = card(2, 0, false), c = card(3, 0, false), d = card(4, 0, false);
        s.getStock().add(a);
        s.getStock().add(b);
        s.getStock().add(c);
        s.getStock().add(d);
        // Draw three takes d, c and b from the top, leaving b on top of the waste at index 2 and a
        // alone in the stock.
        assertTrue(s.drawStock());
        assertEquals(3, s.getWaste().size());
        assertSame(b, s.getWaste().get(2));
        assertTrue(s.drawStock());                              // the last one
        assertTrue(s.getStock().isEmpty());
        assertTrue(s.drawStock());                              // turn-over
        assertTrue(s.getWaste().isEmpty());
        // Turn-over moves the whole waste back into the stock face down and in reverse order.
        assertEquals(4, s.getStock().size());
        assertSame(d, s.getStock().get(3));                     // drawn first again
        assertFalse(d.isFaceUp() || a.isFaceUp());
        // Both draws and the turn-over each count as a move.
        assertEquals(3, s.getMoves());

        assertTrue(s.undo());                                   // turn-over back
        assertEquals(4, s.getWaste().size());
        // Undoing the turn-over restores the waste in its old order with a on top, and turns the
        // cards face up again.
        assertSame(a, s.getWaste().get(3));
        assertTrue(d.isFaceUp());
        assertTrue(s.undo());                                   // last draw back
        assertSame(a, s.getStock().get(0));
        assertFalse(a.isFaceUp());
        assertEquals(3, s.getWaste().size());

        Solitaire empty = cleared(false);
        // With stock and waste both empty there is nothing to draw or turn over, so drawStock
        // returns false and counts no move.
        assertFalse(empty.drawStock());
        assertEquals(0, empty.getMoves());
    }

    @Test
    public void hintsAndTapTargets() {
        Solitaire s = cleared(false);
        Card hA = card(1, 2, true), s9 = card(9, 3, true), d8 = card(8, 1, true);
        s.getWaste().add(hA);
        s.getTableau(0).add(card(3, 1, false));
        s.getTableau(0).add(s9);
        s.getTableau(0).add(d8);
        s.getTableau(1).add(card(10, 2, true));
        s.getTableau(2).add(card(13, 0, true));                 // King run on an empty spot
        fillFoundation(s, 1, 0, 9);                             // 9 of clubs could go back on the 10

        // The top of foundation 1 is the 9 of clubs, which may legally go back onto the 10 of
        // hearts.
        Card c9 = s.getFoundation(1).get(8);
        assertTrue(s.canMove(c9, Position.POS_TABLEAU, 1));
        ArrayList<MoveAction> hints = s.getHints();
        // Only two hints come back: the Ace to the first empty foundation and the 9-8 run onto the
        // 10. Neither the foundation 9 nor the King, already alone in its pile, is suggested.
        assertEquals(2, hints.size());
        MoveAction h = hints.get(0);
        assertEquals(Position.POS_WASTE, h.getFrom());
        assertEquals(Position.POS_FOUNDATION, h.getTo());
        assertEquals(0, h.getTargetIndex());
        h = hints.get(1);
        assertEquals(ActionType.ACTION_MOVE, h.getAction());
        assertEquals(Position.POS_TABLEAU, h.getFrom());
        assertEquals(Position.POS_TABLEAU, h.getTo());
        assertEquals(2, h.getCardCount());
        assertEquals(0, h.getSourceIndex());
        assertEquals(1, h.getTargetIndex());

        // A tap sends the Ace to a foundation and the 9 of spades onto the 10 in tableau 1. The 8
        // of diamonds has no legal target, so findTapTarget returns null.
        assertEquals(Position.POS_FOUNDATION, s.findTapTarget(hA).position);
        assertEquals(1, s.findTapTarget(s9).index);
        assertNull(s.findTapTarget(d8));
    }

    @Test
    public void scoreFloorAndWin() {
        Solitaire s = cleared(false);
        for (int f = 0; f < 3; f++) fillFoundation(s, f, f, 13);
        fillFoundation(s, 3, 3, 12);
        Card sQ = s.getFoundation(3).get(11), sK = card(13, 3, true);
        s.getWaste().add(sK);
        s.getTableau(0).add(card(13, 2, true));

        // Taking the Queen off the foundation costs 15 points, but the score cannot fall below 0.
        assertTrue(s.move(sQ, Position.POS_TABLEAU, 0));        // -15 stops at 0
        assertEquals(0, s.getScore());
        assertTrue(s.move(sQ, Position.POS_FOUNDATION, 3));
        assertEquals(10, s.getScore());
        assertFalse(s.isWon());
        // The King is the 52nd foundation card, so it wins the game and scores 10 more.
        assertTrue(s.move(sK, Position.POS_FOUNDATION, 3));
        assertTrue(s.isWon());
        assertEquals(20, s.getScore());
        assertTrue(s.undo());
        assertFalse(s.isWon());
        assertEquals(10, s.getScore());
    }

    @Test
    public void parcelKeepsAGameInProgress() {
        Solitaire s = new Solitaire();
        s.deal(false);
        Card d9 = card(9, 1, false), c8 = card(8, 0, true);
        s.getTableau(0).clear();
        s.getTableau(0).add(d9);
        s.getTableau(0).add(c8);
        s.getTableau(1).clear();
        s.getTableau(1).add(card(9, 2, true));
        // This move flips the 9 of diamonds for 5 points and is move 1. The draw is move 2, and
        // tick advances the time to 1.
        assertTrue(s.move(c8, Position.POS_TABLEAU, 1));
        assertTrue(s.drawStock());
        s.tick();

        Parcel p = Parcel.obtain();
        s.writeToParcel(p, 0);
        p.setDataPosition(0);
        Solitaire r = Solitaire.CREATOR.createFromParcel(p);
        p.recycle();
        // The copy matches pile for pile and face for face, and keeps the layout, score, moves,
        // time and draw mode.
        assertEquals(dump(s), dump(r));
        assertEquals(s.getLayout(), r.getLayout());
        assertEquals(5, r.getScore());
        assertEquals(2, r.getMoves());
        assertEquals(1, r.getTime());
        assertFalse(r.isDrawThree());

        // Undo still works on the copy, so the move history travels through the Parcel too. The
        // draw returns to a 24-card stock, and the 8 goes back onto the face-down 9.
        assertTrue(r.undo());
        assertTrue(r.undo());
        assertEquals(2, r.getTableau(0).size());
        assertFalse(r.getTableau(0).get(0).isFaceUp());
        assertEquals(24, r.getStock().size());
        assertEquals(0, r.getScore());

        r.reset();
        for (Card c : r.getStock()) assertFalse(c.isFaceUp());
        assertFalse(r.getTableau(0).get(1).isFaceUp());
    }
}
