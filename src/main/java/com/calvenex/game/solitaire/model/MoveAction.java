/*
 * Records one game action as its type, its source and target positions, a card count and two
 * indexes, and parcels it for Android. Values are fixed at construction, and only getters follow.
 */
package com.calvenex.game.solitaire.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoveAction implements Parcelable {

    private ActionType action;
    private Position from;
    private Position to;
    private int cardCount;
    private int sourceIndex;
    private int targetIndex;

    public MoveAction(Parcel in) {
        // Enums are read back by ordinal, so reordering the constants of ActionType or Position
        // changes the meaning of actions already parceled. An out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException.
        this.action = ActionType.values()[in.readInt()];
        this.from = Position.values()[in.readInt()];
        this.to = Position.values()[in.readInt()];
        this.cardCount = in.readInt();
        this.sourceIndex = in.readInt();
        this.targetIndex = in.readInt();
    }

    public MoveAction(ActionType action, Position from, Position to, int cardCount, int sourceIndex, int targetIndex) {
        this.action = action;
        this.from = from;
        this.to = to;
        this.cardCount = cardCount;
        this.sourceIndex = sourceIndex;
        this.targetIndex = targetIndex;
    }

    public ActionType getAction() {
        return action;
    }

    public Position getFrom() {
        return from;
    }

    public Position getTo() {
        return to;
    }

    public int getCardCount() {
        return cardCount;
    }
    
    public int describeContents() {
        return 0;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Fields go out as six ints in the order the Parcel constructor reads them. A null action
        // or position throws NullPointerException here.
        out.writeInt(action.ordinal());
        out.writeInt(from.ordinal());
        out.writeInt(to.ordinal());
        out.writeInt(cardCount);
        out.writeInt(sourceIndex);
        out.writeInt(targetIndex);
    }

    public static final Parcelable.Creator CREATOR = new MoveActionCreator();
}
