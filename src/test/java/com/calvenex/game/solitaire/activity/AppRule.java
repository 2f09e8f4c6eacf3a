/*
 * Drives the real start-up under Robolectric, from the package's launch intent through the splash
 * screen to MainActivity. It advances the main looper by hand, because delayed posts run only when
 * the looper is idled. The other helpers rearrange a live board by moving cards between its piles,
 * and send drag gestures to a view, each gesture followed by a one-second idle.
 */
package com.calvenex.game.solitaire.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.calvenex.game.solitaire.Settings;
import com.calvenex.game.solitaire.Solitaire;
import com.calvenex.game.solitaire.model.Card;
import com.calvenex.game.solitaire.util.DisplayUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** Starts the app the way a user does and arranges known positions on its board. */
public class AppRule {

    /** Launcher intent -> SplashActivity -> SplashLauncher -> MainActivity. */
    public static ActivityController<MainActivity> start() throws Exception {
        // Clears the static Settings instance and the metricsReady flag, so this start builds both
        // again instead of reusing values from an earlier start in the same process.
        Field instance = Settings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field ready = DisplayUtil.class.getDeclaredField("metricsReady");
        ready.setAccessible(true);
        ready.set(null, false);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Two seconds on the main looper pass the splash screen's 1000 ms delay, so its launcher
        // runs and requests the next activity.
        idle(2000);
        // Robolectric records a started activity instead of launching it, so MainActivity is built
        // here from the recorded intent.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(500);
        return main;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Piles are listed in a fixed order: stock, waste, the seven tableaus, then the four
     * foundations.
     */
    private static ArrayList<ArrayList<Card>> piles(Solitaire board) {
        ArrayList<ArrayList<Card>> piles = new ArrayList<ArrayList<Card>>();
        piles.add(board.getStock());
        piles.add(board.getWaste());
        for (int i = 0; i < 7; i++) piles.add(board.getTableau(i));
        for (int i = 0; i < 4; i++) piles.add(board.getFoundation(i));
        return piles;
    }

    /** Takes the card out of whatever pile holds it and lays it on top of the given pile. */
    public static Card put(Solitaire board, ArrayList<Card> pile, int rank, int suit, boolean faceUp) {
        // Cards are matched by rank and suit. Removing inside the loop works only because the
        // method returns at once; continuing the iteration would throw
        // ConcurrentModificationException. Returns null if no pile holds the card.
        for (ArrayList<Card> p : piles(board)) {
            for (Card card : p) {
                if (card.getRank() == rank && card.getSuit() == suit) {
                    p.remove(card);
                    card.setFaceUp(faceUp);
                    pile.add(card);
                    return card;
                }
            }
        }
        return null;
    }

    /** Empties the tableau piles, waste and foundations into the stock, face down. */
    public static void clear(Solitaire board) {
        for (ArrayList<Card> p : piles(board)) {
            // The stock is skipped so it is not appended to itself; each other pile is added to
            // the stock in the order of piles.
            if (p == board.getStock()) continue;
            for (Card card : p) card.setFaceUp(false);
            board.getStock().addAll(p);
            p.clear();
        }
    }

    /** Presses at (x, y) of the desktop, drags to (toX, toY) in steps and lets go there. */
    public static void touch(View desktop, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        desktop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up to 20 evenly spaced moves are sent, and none for a plain tap. From x 100 to 300, the
        // first move lands at 110 and the twentieth at 300.
        for (int i = 1; (x != toX || y != toY) && i <= 20; i++)
            desktop.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 20, y + (toY - y) * i / 20, 0));
        // All events share the press time t; the release comes at t + 30, after the last move at t
        // + 20.
        desktop.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
        idle(1000);
    }

    /** Centre of a view in desktop coordinates. */
    public static float[] centre(View view) {
        // getX and getY give the position within the parent, including any translation.
        return new float[]{view.getX() + view.getWidth() / 2f, view.getY() + view.getHeight() / 2f};
    }
}
