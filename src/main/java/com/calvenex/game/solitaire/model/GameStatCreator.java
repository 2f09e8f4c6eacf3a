/*
 * Rebuilds GameStat objects for the Parcelable framework. The untyped createFromParcel and
 * newArray forward to typed helpers that call GameStat's Parcel constructor or allocate an array.
 */
package com.calvenex.game.solitaire.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GameStatCreator implements Parcelable.Creator {

	public GameStat readGameStat(Parcel parcel) {
		return new GameStat(parcel);
	}

	public GameStat[] newGameStatArray(int size) {
		return new GameStat[size];
	}

	public Object createFromParcel(Parcel parcel) {
		return this.readGameStat(parcel);
	}

	public Object[] newArray(int size) {
		return this.newGameStatArray(size);
	}
}
