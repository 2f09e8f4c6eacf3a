/*
 * Rebuilds MoveAction objects for the Parcelable framework. createFromParcel and newArray return
 * Object types but forward to typed helpers that use MoveAction's Parcel constructor.
 */
package com.calvenex.game.solitaire.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MoveActionCreator implements Parcelable.Creator {

	public MoveAction readMoveAction(Parcel parcel) {
		return new MoveAction(parcel);
	}

	public MoveAction[] newMoveActionArray(int size) {
		return new MoveAction[size];
	}

	public Object createFromParcel(Parcel parcel) {
		return this.readMoveAction(parcel);
	}

	public Object[] newArray(int size) {
		return this.newMoveActionArray(size);
	}
}
