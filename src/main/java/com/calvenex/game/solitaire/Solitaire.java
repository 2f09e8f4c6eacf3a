package com.calvenex.game.solitaire;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvenex.game.solitaire.model.ActionType;
import com.calvenex.game.solitaire.model.Card;
import com.calvenex.game.solitaire.model.MoveAction;
import com.calvenex.game.solitaire.model.Position;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Klondike game model: stock, waste, 7 tableau piles and 4 foundations (index 0 is the bottom,
 * the last card the top), the move history for undo, score, move count, elapsed time and the
 * dealt layout.
 */
public class Solitaire implements Parcelable {

    private ArrayList<Card> stock = new ArrayList<Card>();
    private ArrayList<Card> waste = new ArrayList<Card>();
    private ArrayList<Card>[] tableau = newPiles(7);
    private ArrayList<Card>[] foundation = newPiles(4);

    // one MoveAction per move, draw or turn-over, each move followed by the flip it caused
    private ArrayList<MoveAction> history = new ArrayList<MoveAction>();
    // the score before each undoable action, so undo restores it
    private ArrayList<Integer> scoreHistory = new ArrayList<Integer>();

    private boolean drawThree;
    private int score;
    private int moves;
    private int time;
    private String layout = "";

    public static final Parcelable.Creator<Solitaire> CREATOR = new SolitaireCreator();

    public static Card createCard(int rank, int suit) {
        return new Card(rank, suit);
    }

    public Solitaire() {
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    public Solitaire(Parcel in) {
        drawThree = in.readByte() == 1;
        score = in.readInt();
        moves = in.readInt();
        time = in.readInt();
        layout = in.readString();
        readPile(in, stock);
        readPile(in, waste);
        for (ArrayList<Card> pile : tableau)
            readPile(in, pile);
        for (ArrayList<Card> pile : foundation)
            readPile(in, pile);
        int n = in.readInt();
        for (int i = 0; i < n; i++)
            history.add(new MoveAction(in));
        n = in.readInt();
        for (int i = 0; i < n; i++)
            scoreHistory.add(in.readInt());
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (drawThree ? 1 : 0));
        out.writeInt(score);
        out.writeInt(moves);
        out.writeInt(time);
        out.writeString(layout);
        writePile(out, stock, flags);
        writePile(out, waste, flags);
        for (ArrayList<Card> pile : tableau)
            writePile(out, pile, flags);
        for (ArrayList<Card> pile : foundation)
            writePile(out, pile, flags);
        out.writeInt(history.size());
        for (MoveAction action : history)
            action.writeToParcel(out, flags);
        out.writeInt(scoreHistory.size());
        for (Integer s : scoreHistory)
            out.writeInt(s);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * New shuffled deal: pile i of the tableau gets i+1 cards with only the top face up, the
     * other 24 go face down to the stock. The layout keeps the shuffled order as suit*13+rank
     * codes.
     */
    @SuppressWarnings("unchecked")
    public void deal(boolean drawThree) {
        this.drawThree = drawThree;
        ArrayList<Card> cards = Card.buildCards(null);
        Collections.shuffle(cards);
        StringBuilder sb = new StringBuilder();
        for (Card c : cards) {
            if (sb.length() > 0)
                sb.append(',');
            sb.append(c.getSuit() * 13 + c.getRank());
        }
        layout = sb.toString();

        stock.clear();
        waste.clear();
        for (ArrayList<Card> pile : foundation)
            pile.clear();
        int k = 0;
        for (int i = 0; i < 7; i++) {
            tableau[i].clear();
            for (int j = 0; j <= i; j++)
                tableau[i].add(cards.get(k++));
            tableau[i].get(i).setFaceUp(true);
        }
        while (k < cards.size())
            stock.add(cards.get(k++));
        history.clear();
        scoreHistory.clear();
        score = 0;
        moves = 0;
        time = 0;
    }

    /**
     * Turns every card face down and clears highlights; the piles stay.
     */
    public void reset() {
        for (ArrayList<Card> pile : allPiles())
            for (Card c : pile)
                c.reset();
    }

    public ArrayList<Card> getTableau(int i) {
        return tableau[i];
    }

    public ArrayList<Card> getFoundation(int i) {
        return foundation[i];
    }

    public ArrayList<Card> getWaste() {
        return waste;
    }

    public ArrayList<Card> getStock() {
        return stock;
    }

    /**
     * The face-up tableau run from the card to the top, or null when the card is not a face-up
     * tableau card.
     */
    public ArrayList<Card> findStack(Card card) {
        for (ArrayList<Card> pile : tableau) {
            int idx = pile.indexOf(card);
            if (idx >= 0)
                return card.isFaceUp() ? new ArrayList<Card>(pile.subList(idx, pile.size())) : null;
        }
        return null;
    }

    public PilePosition findPile(Card card) {
        if (stock.contains(card))
            return new PilePosition(Position.POS_STOCK, 0);
        if (waste.contains(card))
            return new PilePosition(Position.POS_WASTE, 0);
        for (int i = 0; i < tableau.length; i++)
            if (tableau[i].contains(card))
                return new PilePosition(Position.POS_TABLEAU, i);
        for (int i = 0; i < foundation.length; i++)
            if (foundation[i].contains(card))
                return new PilePosition(Position.POS_FOUNDATION, i);
        return null;
    }

    /**
     * Draws 1 or 3 cards face up to the waste; an empty stock takes the whole waste back face
     * down so that it is drawn again in the same order. False when both are empty.
     */
    public boolean drawStock() {
        if (stock.isEmpty() && waste.isEmpty())
            return false;
        scoreHistory.add(score);
        if (stock.isEmpty()) {
            int n = waste.size();
            shift(waste, stock, n, false);
            history.add(new MoveAction(ActionType.ACTION_MOVE, Position.POS_WASTE, Position.POS_STOCK, n, 0, 0));
        } else {
            int n = Math.min(drawThree ? 3 : 1, stock.size());
            shift(stock, waste, n, true);
            history.add(new MoveAction(ActionType.ACTION_MOVE, Position.POS_STOCK, Position.POS_WASTE, n, 0, 0));
        }
        moves++;
        return true;
    }

    public boolean canMove(Card card, Position to, int index) {
        PilePosition from = findPile(card);
        if (from == null || !card.isFaceUp() || from.position == Position.POS_STOCK)
            return false;
        if (from.position == to && from.index == index)
            return false;
        ArrayList<Card> source = pile(from.position, from.index);
        boolean isTop = source.get(source.size() - 1) == card;
        if (from.position != Position.POS_TABLEAU && !isTop)
            return false;
        if (to == Position.POS_TABLEAU && index >= 0 && index < tableau.length) {
            ArrayList<Card> target = tableau[index];
            if (target.isEmpty())
                return card.getRank() == 13;
            Card top = target.get(target.size() - 1);
            return top.isFaceUp() && top.getRank() == card.getRank() + 1 && !top.isSameColor(card);
        }
        if (to == Position.POS_FOUNDATION && index >= 0 && index < foundation.length && isTop
                && from.position != Position.POS_FOUNDATION) {
            ArrayList<Card> target = foundation[index];
            if (target.isEmpty())
                return card.getRank() == 1;
            Card top = target.get(target.size() - 1);
            return top.getSuit() == card.getSuit() && top.getRank() + 1 == card.getRank();
        }
        return false;
    }

    /**
     * Moves the card with the cards on it, turns up the new top of the source tableau pile and
     * records both. False, with nothing changed, when the move is not allowed.
     */
    public boolean move(Card card, Position to, int index) {
        if (!canMove(card, to, index))
            return false;
        PilePosition from = findPile(card);
        ArrayList<Card> source = pile(from.position, from.index);
        int count = source.size() - source.indexOf(card);
        scoreHistory.add(score);
        shiftRun(source, pile(to, index), count);
        history.add(new MoveAction(ActionType.ACTION_MOVE, from.position, to, count, from.index, index));

        int delta = 0;
        if (to == Position.POS_FOUNDATION)
            delta += 10 * count;
        else if (from.position == Position.POS_WASTE)
            delta += 5;
        else if (from.position == Position.POS_FOUNDATION)
            delta -= 15;
        if (from.position == Position.POS_TABLEAU && !source.isEmpty()
                && !source.get(source.size() - 1).isFaceUp()) {
            source.get(source.size() - 1).setFaceUp(true);
            history.add(new MoveAction(ActionType.ACTION_FACE_UP, Position.POS_TABLEAU, Position.POS_TABLEAU, 1, from.index, from.index));
            delta += 5;
        }
        score = Math.max(0, score + delta);
        moves++;
        return true;
    }

    /**
     * A foundation that takes the card, else the first tableau pile that takes it, else null.
     */
    public PilePosition findTapTarget(Card card) {
        for (int i = 0; i < foundation.length; i++)
            if (canMove(card, Position.POS_FOUNDATION, i))
                return new PilePosition(Position.POS_FOUNDATION, i);
        for (int i = 0; i < tableau.length; i++)
            if (canMove(card, Position.POS_TABLEAU, i))
                return new PilePosition(Position.POS_TABLEAU, i);
        return null;
    }

    /**
     * Takes back the last move with its flip, a draw or a turn-over, and the score it changed.
     */
    public boolean undo() {
        if (history.isEmpty())
            return false;
        MoveAction action = history.remove(history.size() - 1);
        if (action.getAction() == ActionType.ACTION_FACE_UP) {
            ArrayList<Card> p = tableau[action.getSourceIndex()];
            p.get(p.size() - 1).setFaceUp(false);
            action = history.remove(history.size() - 1);
        }
        ArrayList<Card> source = pile(action.getFrom(), action.getSourceIndex());
        ArrayList<Card> target = pile(action.getTo(), action.getTargetIndex());
        if (action.getFrom() == Position.POS_STOCK)
            shift(target, source, action.getCardCount(), false);
        else if (action.getFrom() == Position.POS_WASTE && action.getTo() == Position.POS_STOCK)
            shift(target, source, action.getCardCount(), true);
        else
            shiftRun(target, source, action.getCardCount());
        if (!scoreHistory.isEmpty())
            score = scoreHistory.remove(scoreHistory.size() - 1);
        return true;
    }

    /**
     * Moves worth making now: waste or tableau tops to a foundation, the waste top to a tableau
     * pile, and whole face-up tableau runs to another tableau pile (not a King run that already
     * lies on an empty spot).
     */
    public ArrayList<MoveAction> getHints() {
        ArrayList<MoveAction> hints = new ArrayList<MoveAction>();
        Card wasteTop = waste.isEmpty() ? null : waste.get(waste.size() - 1);
        if (wasteTop != null)
            addFoundationHint(hints, wasteTop, Position.POS_WASTE, 0);
        for (int i = 0; i < tableau.length; i++)
            if (!tableau[i].isEmpty())
                addFoundationHint(hints, tableau[i].get(tableau[i].size() - 1), Position.POS_TABLEAU, i);
        if (wasteTop != null)
            for (int j = 0; j < tableau.length; j++)
                if (canMove(wasteTop, Position.POS_TABLEAU, j))
                    hints.add(new MoveAction(ActionType.ACTION_MOVE, Position.POS_WASTE, Position.POS_TABLEAU, 1, 0, j));
        for (int i = 0; i < tableau.length; i++) {
            ArrayList<Card> p = tableau[i];
            int low = 0;
            while (low < p.size() && !p.get(low).isFaceUp())
                low++;
            if (low == p.size() || (low == 0 && p.get(0).getRank() == 13))
                continue;
            for (int j = 0; j < tableau.length; j++)
                if (canMove(p.get(low), Position.POS_TABLEAU, j))
                    hints.add(new MoveAction(ActionType.ACTION_MOVE, Position.POS_TABLEAU, Position.POS_TABLEAU, p.size() - low, i, j));
        }
        return hints;
    }

    public int getScore() {
        return score;
    }

    public int getMoves() {
        return moves;
    }

    public int getTime() {
        return time;
    }

    /**
     * Adds one second to the elapsed time.
     */
    public void tick() {
        time++;
    }

    public boolean isDrawThree() {
        return drawThree;
    }

    public boolean isWon() {
        for (ArrayList<Card> pile : foundation)
            if (pile.size() != 13)
                return false;
        return true;
    }

    public boolean hasStarted() {
        return moves > 0;
    }

    public String getLayout() {
        return layout;
    }

    private void addFoundationHint(ArrayList<MoveAction> hints, Card card, Position from, int index) {
        for (int j = 0; j < foundation.length; j++) {
            if (canMove(card, Position.POS_FOUNDATION, j)) {
                hints.add(new MoveAction(ActionType.ACTION_MOVE, from, Position.POS_FOUNDATION, 1, index, j));
                return;
            }
        }
    }

    private ArrayList<Card> pile(Position pos, int index) {
        switch (pos) {
            case POS_STOCK:
                return stock;
            case POS_WASTE:
                return waste;
            case POS_TABLEAU:
                return tableau[index];
            case POS_FOUNDATION:
                return foundation[index];
            default:
                return null;
        }
    }

    /**
     * Moves n cards one by one from the top of one pile to the other (reversing them), turning
     * each face up or down.
     */
    private static void shift(ArrayList<Card> from, ArrayList<Card> to, int n, boolean faceUp) {
        for (int i = 0; i < n; i++) {
            Card c = from.remove(from.size() - 1);
            c.setFaceUp(faceUp);
            to.add(c);
        }
    }

    /**
     * Moves the top n cards together, keeping their order and faces.
     */
    private static void shiftRun(ArrayList<Card> from, ArrayList<Card> to, int n) {
        ArrayList<Card> run = new ArrayList<Card>(from.subList(from.size() - n, from.size()));
        from.subList(from.size() - n, from.size()).clear();
        to.addAll(run);
    }

    private ArrayList<ArrayList<Card>> allPiles() {
        ArrayList<ArrayList<Card>> all = new ArrayList<ArrayList<Card>>();
        all.add(stock);
        all.add(waste);
        Collections.addAll(all, tableau);
        Collections.addAll(all, foundation);
        return all;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<Card>[] newPiles(int n) {
        ArrayList<Card>[] piles = new ArrayList[n];
        for (int i = 0; i < n; i++)
            piles[i] = new ArrayList<Card>();
        return piles;
    }

    private static void readPile(Parcel in, ArrayList<Card> pile) {
        int n = in.readInt();
        for (int i = 0; i < n; i++)
            pile.add(new Card(in));
    }

    private static void writePile(Parcel out, ArrayList<Card> pile, int flags) {
        out.writeInt(pile.size());
        for (Card c : pile)
            c.writeToParcel(out, flags);
    }
}
