/*
 * Checks DrawStat's running win figures, a Parcel round trip of them, and reset.
 */
package com.calvenex.game.solitaire;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawStatTest {

    private static String figures(DrawStat d) {
        return d.getWon() + " " + d.getLost() + " " + d.getShortestWinTime() + " "
                + d.getLongestWinTime() + " " + d.getAverageWinTime() + " " + d.getFewestWinMoves()
                + " " + d.getMostWinMoves() + " " + d.getUndoCount() + " " + d.getHighScore();
    }

    @Test
    public void figuresParcelAndReset() {
        DrawStat d = new DrawStat();
        d.recordWin(100, 120, 500);
        d.recordWin(50, 90, 700);
        d.recordWin(90, 150, 600);
        d.recordLoss();
        d.recordUndo();
        d.recordUndo();
        // Times 100, 50 and 90 give a shortest of 50, a longest of 100 and an average of 240 / 3 =
        // 80. Moves 120, 90 and 150 give a fewest of 90 and a most of 150, and the high score is
        // 700.
        assertEquals("3 1 50 100 80 90 150 2 700", figures(d));

        Parcel p = Parcel.obtain();
        d.writeToParcel(p, 0);
        // The parcel must be rewound to the start before CREATOR reads it back.
        p.setDataPosition(0);
        DrawStat r = (DrawStat) DrawStat.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals(figures(d), figures(r));

        r.recordWin(200, 80, 100);
        // A fourth win of time 200 raises the average to 440 / 4 = 110 and the longest to 200,
        // while 80 moves becomes the fewest and the high score stays 700.
        assertEquals("4 1 50 200 110 80 150 2 700", figures(r));

        d.reset();
        assertEquals("0 0 0 0 0 0 0 0 0", figures(d));
    }
}
