/*
 * Holds two DrawStat records side by side, resets both together, and parcels them as one object.
 */
package com.calvenex.game.solitaire.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvenex.game.solitaire.DrawStat;

public class GameStat implements Parcelable {

	private DrawStat drawOneStat;
	private DrawStat drawThreeStat;

	public GameStat() {
		drawOneStat = new DrawStat();
		drawThreeStat = new DrawStat();
	}

	public GameStat(Parcel in) {
		// Reads the two records in the order writeToParcel wrote them, using DrawStat's class
		// loader to rebuild each one.
		drawOneStat = in.readParcelable(DrawStat.class.getClassLoader());
		drawThreeStat = in.readParcelable(DrawStat.class.getClassLoader());
	}

	public void reset() {
		drawOneStat.reset();
		drawThreeStat.reset();
	}

	public DrawStat getDrawOneStat() {
		return drawOneStat;
	}

	public DrawStat getDrawThreeStat() {
		return drawThreeStat;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(drawOneStat, flags);
		out.writeParcelable(drawThreeStat, flags);
	}

	public static final Parcelable.Creator CREATOR = new GameStatCreator();
}
