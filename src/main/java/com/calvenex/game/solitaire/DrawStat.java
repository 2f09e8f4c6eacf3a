/*
 * Keeps the statistics of one draw mode, which grow only through recordWin, recordLoss and
 * recordUndo and are read back through the getters. The minimum-type figures take their first
 * value from the first win, because won is still 0 until then. The fields travel through a Parcel
 * in one fixed order, written by writeToParcel and read back by the Parcel constructor, so the two
 * must change together.
 */
package com.calvenex.game.solitaire;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Statistics of one draw mode: won and lost games, win times in seconds, moves of won games,
 * undo count and high score. Figures of won games are 0 while no game is won.
 */
public class DrawStat implements Parcelable {

    private int won;
    private int lost;
    private int shortestWinTime;
    private int longestWinTime;
    /**
     * Sum of the seconds of every won game, kept only so getAverageWinTime can divide it by won.
     */
    private int totalWinTime;
    private int fewestWinMoves;
    private int mostWinMoves;
    private int undoCount;
    private int highScore;

    public static final Parcelable.Creator CREATOR = new DrawStatCreator();

    public DrawStat() {
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    public DrawStat(Parcel in) {
        won = in.readInt();
        lost = in.readInt();
        shortestWinTime = in.readInt();
        longestWinTime = in.readInt();
        totalWinTime = in.readInt();
        fewestWinMoves = in.readInt();
        mostWinMoves = in.readInt();
        undoCount = in.readInt();
        highScore = in.readInt();
    }

    /**
     * Returns every figure to the zero state of a freshly built DrawStat, including the win
     * minima, which the next recordWin then seeds again.
     */
    public void reset() {
        won = lost = shortestWinTime = longestWinTime = totalWinTime = 0;
        fewestWinMoves = mostWinMoves = undoCount = highScore = 0;
    }

    public void recordWin(int seconds, int moves, int score) {
        // The first win seeds the minimum, since the initial 0 would otherwise always stay
        // smallest; wins of 120, 90 and 150 seconds leave 90.
        if (won == 0 || seconds < shortestWinTime)
            shortestWinTime = seconds;
        if (won == 0 || moves < fewestWinMoves)
            fewestWinMoves = moves;
        // Maxima need no seeding: with non-negative inputs the initial 0 is overtaken by the first
        // win.
        longestWinTime = Math.max(longestWinTime, seconds);
        mostWinMoves = Math.max(mostWinMoves, moves);
        highScore = Math.max(highScore, score);
        totalWinTime += seconds;
        won++;
    }

    public void recordLoss() {
        lost++;
    }

    public void recordUndo() {
        undoCount++;
    }

    public int getWon() {
        return won;
    }

    public int getLost() {
        return lost;
    }

    public int getShortestWinTime() {
        return shortestWinTime;
    }

    public int getLongestWinTime() {
        return longestWinTime;
    }

    public int getAverageWinTime() {
        // Integer division truncates, so 250 seconds over 3 wins gives 83; the guard returns 0
        // instead of dividing by zero before any win.
        return won == 0 ? 0 : totalWinTime / won;
    }

    public int getFewestWinMoves() {
        return fewestWinMoves;
    }

    public int getMostWinMoves() {
        return mostWinMoves;
    }

    public int getUndoCount() {
        return undoCount;
    }

    public int getHighScore() {
        return highScore;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the read order of the Parcel constructor; a change on one side alone
     * shifts every later value.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(won);
        out.writeInt(lost);
        out.writeInt(shortestWinTime);
        out.writeInt(longestWinTime);
        out.writeInt(totalWinTime);
        out.writeInt(fewestWinMoves);
        out.writeInt(mostWinMoves);
        out.writeInt(undoCount);
        out.writeInt(highScore);
    }
}
