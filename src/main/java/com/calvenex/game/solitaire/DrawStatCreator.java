/*
 * Parcelable.Creator for DrawStat: createFromParcel builds one through the DrawStat(Parcel)
 * constructor, and newArray returns an empty DrawStat array of the requested length.
 */
package com.calvenex.game.solitaire;

import android.os.Parcel;
import android.os.Parcelable;

final class DrawStatCreator
        implements Parcelable.Creator
{

    public DrawStat fromParcel(Parcel parcel)
    {
        return new DrawStat(parcel);
    }

    public DrawStat[] newStatArray(int i)
    {
        return new DrawStat[i];
    }

    public Object createFromParcel(Parcel parcel)
    {
        return fromParcel(parcel);
    }

    public Object[] newArray(int i)
    {
        return newStatArray(i);
    }

    DrawStatCreator()
    {
    }
}
