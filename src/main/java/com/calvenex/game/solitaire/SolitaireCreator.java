/*
 * Rebuilds Solitaire objects through its Parcel constructor and allocates Solitaire arrays for the
 * Parcelable framework.
 */
package com.calvenex.game.solitaire;

import android.os.Parcel;
import android.os.Parcelable;

final class SolitaireCreator implements Parcelable.Creator<Solitaire> {
	@Override
	public Solitaire createFromParcel(Parcel in) {
		return new Solitaire(in);
	}

	@Override
	public Solitaire[] newArray(int size) {
		return new Solitaire[size];
	}	
}
