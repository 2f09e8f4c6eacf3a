/*
 * Drives the game activity under Robolectric with real touch events on the card desktop and with
 * context-menu selections, then checks both the Solitaire model and where the card views sit. Each
 * test gets a fresh activity from AppRule.start(). Most tests rebuild a small position with clear
 * and put, then call refreshView so the views follow the edited model. AppRule's idle is called
 * after actions whose effects are timed, such as the splash delay, hint playback and the game
 * clock. The menu and stats helpers share one path: an item is selected, idle runs, and the
 * statistics intent that was started carries the GameStat.
 */
package com.calvenex.game.solitaire.activity;

import static com.calvenex.game.solitaire.activity.AppRule.centre;
import static com.calvenex.game.solitaire.activity.AppRule.clear;
import static com.calvenex.game.solitaire.activity.AppRule.idle;
import static com.calvenex.game.solitaire.activity.AppRule.put;
import static com.calvenex.game.solitaire.activity.AppRule.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calvenex.game.solitaire.Solitaire;
import com.calvenex.game.solitaire.model.Card;
import com.calvenex.game.solitaire.model.GameStat;
import com.calvenex.game.solitaire.view.CardDesktop;
import com.calvenex.game.solitaire.view.CardView;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

import om.nlplazagames.calvenex.solitaire.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Selects a context-menu item the way a real menu would, then idles 500 ms so that a dialog or
     * started activity triggered by the item exists before the caller checks it.
     */
    private static void menu(MainActivity activity, int item) {
        activity.onContextItemSelected(new RoboMenuItem(item));
        idle(500);
    }

    /**
     * Reads the current statistics indirectly: choosing Statistics must start StatisticsActivity,
     * and the GameStat parcelled into its "gamestat" extra is what the game would show. Each call
     * consumes the next started activity, so another started-activity check in between would take
     * this intent instead.
     */
    private static GameStat stats(MainActivity activity) {
        menu(activity, R.string.statistics);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("gamestat");
    }

    /**
     * The launcher intent must resolve to the splash screen, which starts nothing at once; after
     * 2000 ms of idle time it must have started MainActivity and be finishing itself.
     */
    @Test
    public void launcherShowsSplashThenStartsTheGame() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Checked before idling, so a splash that starts the game immediately fails here.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dealShowsEveryCardOnTheDesktop() throws Exception {
        MainActivity activity = AppRule.start().get();
        Solitaire board = activity.board;
        // Tableau pile i holds i + 1 cards and only its last card, index i, is face up; for i = 6
        // that is seven cards with only index 6 face up.
        for (int i = 0; i < 7; i++) {
            ArrayList<Card> pile = board.getTableau(i);
            assertEquals(i + 1, pile.size());
            for (int k = 0; k < pile.size(); k++)
                assertEquals(k == i, pile.get(k).isFaceUp());
        }
        // Seven piles take 1 + 2 + ... + 7 = 28 cards, leaving 52 - 28 = 24 in the stock.
        assertEquals(24, board.getStock().size());
        assertTrue(board.getWaste().isEmpty());
        CardDesktop desktop = (CardDesktop) activity.findViewById(R.id.desktop);
        // Every card has a view on the desktop, and the desktop holds 13 further children besides
        // the 52 cards.
        assertEquals(52 + 13, desktop.getChildCount());
        CardView top = activity.cardViewFor(board.getTableau(6).get(6));
        assertSame(desktop, top.getParent());
        // Later cards in a pile are drawn lower down, so the seventh pile's top card sits below
        // its first card.
        assertTrue(top.getTop() > activity.cardViewFor(board.getTableau(6).get(0)).getTop());
    }

    @Test
    public void stockTapsDrawThenTurnTheWasteOver() throws Exception {
        MainActivity activity = AppRule.start().get();
        View desktop = activity.findViewById(R.id.desktop);
        Solitaire board = activity.board;
        // Index 23 is the stock's last element, the card this test expects to be drawn first; its
        // view's centre is the tap point for every draw.
        Card first = board.getStock().get(23);
        float[] stock = centre(activity.cardViewFor(first));
        // Each tap on the stock position removes exactly one card, so after tap i the stock holds
        // 24 - i cards.
        for (int i = 1; i <= 24; i++) {
            touch(desktop, stock[0], stock[1], stock[0], stock[1]);
            assertEquals(24 - i, board.getStock().size());
        }
        // The first card drawn ends at the bottom of the waste, index 0, turned face up.
        assertSame(first, board.getWaste().get(0));
        assertTrue(first.isFaceUp());
        // With the stock empty, the same tap recycles the waste: all 24 cards return, and the
        // first drawn card is last in the stock again, so the original order is restored rather
        // than reversed.
        touch(desktop, stock[0], stock[1], stock[0], stock[1]);
        assertEquals(24, board.getStock().size());
        assertTrue(board.getWaste().isEmpty());
        assertSame(first, board.getStock().get(23));
    }

    @Test
    public void dragMovesByTheRulesAndUndoTakesItBack() throws Exception {
        MainActivity activity = AppRule.start().get();
        View desktop = activity.findViewById(R.id.desktop);
        Solitaire board = activity.board;
        clear(board);
        // put(board, pile, rank, suit, faceUp) builds a minimal position: a king on pile 0, a
        // face-down three under a face-up queen on pile 1, and a face-up five on pile 2.
        put(board, board.getTableau(0), 13, 3, true);
        Card three = put(board, board.getTableau(1), 3, 1, false);
        Card queen = put(board, board.getTableau(1), 12, 2, true);
        put(board, board.getTableau(2), 5, 0, true);
        // Needed after editing the model directly, so that cardViewFor returns views placed for
        // the new piles.
        activity.refreshView();
        CardView queenView = activity.cardViewFor(queen);
        int left = queenView.getLeft();
        int top = queenView.getTop();
        float[] from = centre(queenView);
        float[] wrong = centre(activity.cardViewFor(board.getTableau(2).get(0)));
        // A queen may not go onto a five, so the drop is refused: pile 1 keeps both cards and the
        // queen's view returns to its original left and top.
        touch(desktop, from[0], from[1], wrong[0], wrong[1] + 5);
        assertEquals(2, board.getTableau(1).size());
        assertEquals(left, queenView.getLeft());
        assertEquals(top, queenView.getTop());
        // A cancelled drag is checked separately with raw events: DOWN, MOVE, then CANCEL instead
        // of UP must also leave the queen where it started.
        long t = SystemClock.uptimeMillis();
        desktop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        desktop.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, wrong[0], wrong[1], 0));
        desktop.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_CANCEL, wrong[0], wrong[1], 0));
        assertEquals(top, queenView.getTop());

        float[] king = centre(activity.cardViewFor(board.getTableau(0).get(0)));
        // The drop point is 20 pixels below the king's centre and still counts as the king's pile;
        // the queen becomes pile 0's second card, and the three it uncovered is turned face up.
        touch(desktop, from[0], from[1], king[0], king[1] + 20);
        assertSame(queen, board.getTableau(0).get(1));
        assertTrue(three.isFaceUp());
        // The moved view sits one stack spacing below the king; for example, a king top of 100 and
        // a spacing of 30 give a queen top of 130.
        assertEquals(activity.cardViewFor(board.getTableau(0).get(0)).getTop() + activity.getStackSpacing(), queenView.getTop());

        // Undo restores the queen's pile and the face-down state of the three, and it is counted
        // as one undo in the draw-one statistics.
        menu(activity, R.string.undo);
        assertSame(queen, board.getTableau(1).get(1));
        assertFalse(three.isFaceUp());
        assertEquals(left, queenView.getLeft());
        assertEquals(1, stats(activity).getDrawOneStat().getUndoCount());
    }

    @Test
    public void tapMovesToAFoundationOrNowhere() throws Exception {
        MainActivity activity = AppRule.start().get();
        View desktop = activity.findViewById(R.id.desktop);
        Solitaire board = activity.board;
        clear(board);
        // The ace lies face up over a face-down two, so tapping the ace should both move it and
        // expose the two.
        Card two = put(board, board.getTableau(0), 2, 1, false);
        Card ace = put(board, board.getTableau(0), 1, 3, true);
        Card five = put(board, board.getTableau(1), 5, 0, true);
        activity.refreshView();
        float[] at = centre(activity.cardViewFor(ace));
        touch(desktop, at[0], at[1], at[0], at[1]);
        // The test does not fix which foundation receives the ace, so it accepts slot 0 or slot 3.
        assertTrue(board.getFoundation(0).contains(ace) || board.getFoundation(3).contains(ace));
        assertTrue(two.isFaceUp());
        at = centre(activity.cardViewFor(five));
        // A five that no foundation accepts stays at the bottom of its pile after a tap.
        touch(desktop, at[0], at[1], at[0], at[1]);
        assertSame(five, board.getTableau(1).get(0));
    }

    @Test
    public void hintPlaysTheMovesWithoutChangingTheGame() throws Exception {
        MainActivity activity = AppRule.start().get();
        View desktop = activity.findViewById(R.id.desktop);
        Solitaire board = activity.board;
        clear(board);
        put(board, board.getTableau(0), 13, 3, true);
        Card queen = put(board, board.getTableau(1), 12, 2, true);
        activity.refreshView();
        float[] stock = centre(activity.cardViewFor(board.getStock().get(board.getStock().size() - 1)));
        // Draws one card so that the waste is not empty when the hint runs.
        touch(desktop, stock[0], stock[1], stock[0], stock[1]);
        // A real-time sleep and a looper idle both run before the baseline is taken, so work
        // scheduled by the draw is not mistaken for a change made by the hint.
        Thread.sleep(500);
        idle(100);
        // The pile and waste sizes joined as a string, here "1/1/1", act as a compact snapshot to
        // compare once the hint is over.
        String before = board.getTableau(0).size() + "/" + board.getTableau(1).size() + "/" + board.getWaste().size();
        int top = activity.cardViewFor(queen).getTop();

        // Selecting Hint sets the hinting flag at once; after 5000 ms of idling the flag is clear,
        // and neither the sizes nor the queen's position differ from before.
        activity.onContextItemSelected(new RoboMenuItem(R.string.hint));
        assertTrue(activity.hinting);
        idle(5000);
        assertFalse(activity.hinting);
        assertEquals(before, board.getTableau(0).size() + "/" + board.getTableau(1).size() + "/" + board.getWaste().size());
        assertEquals(top, activity.cardViewFor(queen).getTop());

        // A second hint is stopped by a click on the desktop, which clears hinting at once; the
        // idle afterwards shows that no leftover hint step moves the queen.
        activity.onContextItemSelected(new RoboMenuItem(R.string.hint));
        assertTrue(activity.hinting);
        desktop.performClick();
        assertFalse(activity.hinting);
        idle(1000);
        assertSame(queen, board.getTableau(1).get(0));
        assertEquals(top, activity.cardViewFor(queen).getTop());
    }

    @Test
    public void lastCardOnAFoundationWinsAndOffersANewGame() throws Exception {
        MainActivity activity = AppRule.start().get();
        View desktop = activity.findViewById(R.id.desktop);
        Solitaire board = activity.board;
        String layout = board.getLayout();
        clear(board);
        // Fills all four foundations from ace to king, except suit 2, which stops at the queen;
        // the king of suit 2 on the waste is then the one card that completes the game.
        for (int suit = 0; suit < 4; suit++)
            for (int rank = 1; rank <= (suit == 2 ? 12 : 13); rank++)
                put(board, board.getFoundation(suit), rank, suit, true);
        Card king = put(board, board.getWaste(), 13, 2, true);
        activity.refreshView();
        // A local stub server records the uploads; it is stopped in finally so that a failing
        // assertion cannot leave it running.
        com.calvenex.game.solitaire.stub.DealServer server = com.calvenex.game.solitaire.stub.DealServer.start(18080);
        try {
            float[] at = centre(activity.cardViewFor(king));
            touch(desktop, at[0], at[1], at[0], at[1]);
            assertTrue(board.isWon());
            assertTrue(activity.dialog.isShowing());
            // The upload arrives asynchronously, so the test polls up to 50 times at 100 ms, five
            // seconds in all, for the first recorded deal.
            for (int i = 0; i < 50 && server.deals().isEmpty(); i++) Thread.sleep(100);
            assertEquals("calvenex1", server.deals().get(0).game);
            // The uploaded layout must be the deal captured before clear changed the board.
            assertEquals(layout, server.deals().get(0).layout);
            // A direct submit with true is recorded as a second deal under a different game name
            // than the automatic one.
            com.calvenex.game.solitaire.util.LayoutUploader.submit(true, layout);
            for (int i = 0; i < 50 && server.deals().size() < 2; i++) Thread.sleep(100);
            assertEquals("calvenex3", server.deals().get(1).game);
        } finally {
            server.stop();
        }
        // The win is counted once. Accepting the dialog then clears it and deals a fresh game with
        // 24 stock cards and zero moves, without counting a loss.
        assertEquals(1, stats(activity).getDrawOneStat().getWon());
        activity.dialog.findViewById(R.id.positiveButton).performClick();
        assertNull(activity.dialog);
        assertEquals(24, board.getStock().size());
        assertEquals(0, board.getMoves());
        assertEquals(0, stats(activity).getDrawOneStat().getLost());
    }

    @Test
    public void newGameDialogPausesTheClockAndCountsTheLoss() throws Exception {
        MainActivity activity = AppRule.start().get();
        View desktop = activity.findViewById(R.id.desktop);
        Solitaire board = activity.board;
        float[] stock = centre(activity.cardViewFor(board.getStock().get(23)));
        touch(desktop, stock[0], stock[1], stock[0], stock[1]);
        TextView status = (TextView) activity.findViewById(R.id.status);
        // One stock tap counts as one move, and the status text shows it.
        assertTrue(status.getText().toString().contains("Moves 1"));

        // While the new-game dialog is open, the game time stays the same through 3000 ms of
        // idling. Declining restarts the clock and keeps the move count.
        menu(activity, R.string.new_game);
        int time = board.getTime();
        idle(3000);
        assertEquals(time, board.getTime());
        activity.dialog.findViewById(R.id.negativeButton).performClick();
        idle(3000);
        assertTrue(board.getTime() > time);
        assertEquals(1, board.getMoves());

        // Accepting instead deals a fresh game, and the abandoned one-move game is counted as a
        // draw-one loss.
        menu(activity, R.string.new_game);
        activity.dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(0, board.getMoves());
        assertEquals(24, board.getStock().size());
        assertEquals(1, stats(activity).getDrawOneStat().getLost());
    }

    @Test
    public void recreationKeepsTheGame() throws Exception {
        ActivityController<MainActivity> controller = AppRule.start();
        Solitaire board = controller.get().board;
        View desktop = controller.get().findViewById(R.id.desktop);
        float[] stock = centre(controller.get().cardViewFor(board.getStock().get(23)));
        touch(desktop, stock[0], stock[1], stock[0], stock[1]);
        Card waste = board.getWaste().get(0);
        // Recreating destroys and rebuilds the activity. The new board must keep the layout, the
        // one move and the drawn waste card, which is compared by rank and suit rather than by
        // identity.
        controller.recreate();
        Solitaire again = controller.get().board;
        assertEquals(board.getLayout(), again.getLayout());
        assertEquals(1, again.getMoves());
        assertEquals(waste.getRank(), again.getWaste().get(0).getRank());
        assertEquals(waste.getSuit(), again.getWaste().get(0).getSuit());
        assertEquals(23, again.getStock().size());
    }

    @Test
    public void adsRetryThenGiveUpAndCanBeHiddenOrDisabled() throws Exception {
        MainActivity activity = AppRule.start().get();
        View ads = activity.findViewById(R.id.adView);
        int[] at = new int[2];
        ads.getLocationInWindow(at);
        // The ad view must be no higher than the bottom of the stock card's view.
        assertTrue(at[1] >= activity.cardViewFor(activity.board.getStock().get(0)).getBottom());
        AdLoadListener listener = new AdLoadListener(activity);
        // Three network failures leave adFailed false and the fourth sets it, so the listener
        // gives up only after more than three failures.
        for (int i = 0; i < 3; i++) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertFalse(activity.adFailed);
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertTrue(activity.adFailed);

        // Accepting the hide-ads dialog hides the view in this activity only, because a newly
        // started activity shows ads again. Declining, by contrast, carries over: the next
        // activity starts with the ad view gone.
        menu(activity, R.string.hide_ads);
        activity.dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(View.VISIBLE, AppRule.start().get().findViewById(R.id.adView).getVisibility());

        activity = AppRule.start().get();
        menu(activity, R.string.hide_ads);
        activity.dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals(View.GONE, AppRule.start().get().findViewById(R.id.adView).getVisibility());
    }
}
