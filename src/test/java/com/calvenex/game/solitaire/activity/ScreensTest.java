/*
 * Exercises the screens reached from the game (statistics, settings, the card-back and background
 * pickers, and the theme dialog) by following each started intent into a real Robolectric
 * activity. It then checks both the saved preferences and what the game draws afterwards. Native
 * graphics mode lets pixel read the colour actually drawn at a view's centre, which is compared
 * with the top-left pixel of the named drawable. Image picks are simulated end to end: a
 * one-colour PNG is written, served by the Gallery provider and returned as the activity result.
 * comeBack drives a controller from pause back to resume, so the screen runs its resume path after
 * another screen has changed preferences.
 */
package com.calvenex.game.solitaire.activity;

import static com.calvenex.game.solitaire.activity.AppRule.centre;
import static com.calvenex.game.solitaire.activity.AppRule.idle;
import static com.calvenex.game.solitaire.activity.AppRule.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.calvenex.game.solitaire.BackImageActivity;
import com.calvenex.game.solitaire.CardBackActivity;
import com.calvenex.game.solitaire.model.Card;
import com.calvenex.game.solitaire.model.GameStat;
import com.calvenex.game.solitaire.view.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import om.nlplazagames.calvenex.solitaire.R;

/** The settings, statistics, picker and theme screens, reached from the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    /** The gallery: answers a picked image's content URI with its file path. */
    public static class Gallery extends ContentProvider {
        /**
         * The file path that every query returns. It is static because Robolectric, not the test,
         * creates the provider instance; pick sets it before delivering the result.
         */
        static String path;

        public boolean onCreate() { return true; }

        /**
         * Ignores the URI and selection: any query yields one row whose DATA column holds the
         * current path, so the id in the returned content URI does not matter.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * The remaining operations are not used by these tests and return null or 0.
         */
        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Answers the activity's gallery request with a solid image of that colour. */
    private static void pick(Activity activity, int colour) throws Exception {
        // The authority "gallery" matches the URI returned below, so a query for that URI reaches
        // this provider.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        File file = File.createTempFile("picked", ".png");
        // A 20 x 20 bitmap of one colour keeps that colour at the centre of any view drawing it,
        // whatever the scaling.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Gallery.path = file.getPath();
        // The activity must already have asked for a picked image; this takes that pending request
        // and checks that it is ACTION_PICK on external images.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
        // The reply reuses the request intent, so it is matched to the activity's pending request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/1")));
        idle(100);
    }

    private static int pixel(View view) {
        // Renders the view into an offscreen bitmap of its own size and returns the centre pixel.
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static int colour(Activity activity, String drawable) {
        // Looks up the drawable by resource name and returns its top-left pixel; comparisons with
        // pixel work only for drawables of one solid colour.
        int id = activity.getResources().getIdentifier(drawable, "drawable", activity.getPackageName());
        return BitmapFactory.decodeResource(activity.getResources(), id).getPixel(0, 0);
    }

    private static void press(View item) {
        // A down and an up 10 ms apart at (1, 1), dispatched straight to the item, act as a tap;
        // the 500 ms idle lets its result take effect before the caller checks.
        long t = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(500);
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // Takes the next intent the source activity started, checks its target class and builds
        // that activity from the same intent, so the intent's extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(500);
        return controller;
    }

    private static <T extends Activity> T comeBack(ActivityController<T> screen) {
        screen.pause().stop().restart().start().resume();
        idle(500);
        return screen.get();
    }

    @Test
    public void statisticsShowBothTablesAndTheirResetClearsTheStoredStats() throws Exception {
        ActivityController<MainActivity> game = AppRule.start();
        MainActivity activity = game.get();
        float[] stock = centre(activity.cardViewFor(activity.board.getStock().get(23)));
        // One draw followed by one undo leaves an undo count of one in the stored statistics.
        touch(activity.findViewById(R.id.desktop), stock[0], stock[1], stock[0], stock[1]);
        activity.onContextItemSelected(new RoboMenuItem(R.string.undo));

        activity = AppRule.start().get();
        activity.onContextItemSelected(new RoboMenuItem(R.string.statistics));
        idle(100);
        StatisticsActivity stats = comeBack(follow(activity, StatisticsActivity.class));
        // Both tables have nine rows. Row 7 of the draw-one table shows the undo count in its
        // second cell: "1" from the undo above.
        assertEquals(9, ((TableLayout) stats.findViewById(R.id.draw1_table)).getChildCount());
        assertEquals(9, ((TableLayout) stats.findViewById(R.id.draw3_table)).getChildCount());
        ViewGroup undoRow = (ViewGroup) ((TableLayout) stats.findViewById(R.id.draw1_table)).getChildAt(7);
        assertEquals("1", ((android.widget.TextView) undoRow.getChildAt(1)).getText().toString());

        // The reset item is selected with order 1, which makes the statistics screen finish and
        // leave a resetstat flag in the game's preferences.
        RoboMenuItem yes = new RoboMenuItem(R.id.reset_stat);
        yes.setOrder(1);
        stats.onContextItemSelected(yes);
        assertTrue(stats.isFinishing());
        SharedPreferences preferences = activity.getSharedPreferences(MainActivity.PREFS_NAME, 0);
        assertTrue(preferences.getBoolean("resetstat", false));
        // Pausing and resuming the game clears the flag, and afterwards the statistics it passes
        // show zero undos.
        activity.onPause();
        activity.onResume();
        assertFalse(preferences.getBoolean("resetstat", false));
        activity.onContextItemSelected(new RoboMenuItem(R.string.statistics));
        idle(100);
        GameStat shown = shadowOf(activity).getNextStartedActivity().getParcelableExtra("gamestat");
        assertEquals(0, shown.getDrawOneStat().getUndoCount());
    }

    @Test
    public void settingsShowThePreferencesAndTheGameAppliesThem() throws Exception {
        ActivityController<MainActivity> game = AppRule.start();
        game.get().onContextItemSelected(new RoboMenuItem(R.string.settings));
        SettingsActivity settings = follow(game.get(), SettingsActivity.class).get();
        // The preference key is spelled "statstics", and its intent carries the game's stats as
        // the "gamestat" extra.
        assertTrue(settings.findPreference("statstics").getIntent().hasExtra("gamestat"));
        ListPreference orientation = (ListPreference) settings.findPreference("orientation");
        // The values "1", "2" and "0" map to portrait, landscape and unspecified, and each one is
        // applied to the settings screen itself at once.
        String[] values = {"1", "2", "0"};
        int[] expected = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED};
        for (int i = 0; i < 3; i++) {
            orientation.getOnPreferenceChangeListener().onPreferenceChange(orientation, values[i]);
            assertEquals(expected[i], settings.getRequestedOrientation());
        }
        // Writes preferences directly, then brings the game back. With timemoves off the status
        // line is invisible, and orientation "2" gives landscape. Draw-three is checked only after
        // startNewGame.
        settings.getPreferenceManager().getSharedPreferences().edit()
                .putBoolean("timemoves", false).putBoolean("drawthree", true).putString("orientation", "2").commit();
        comeBack(game);
        assertEquals(View.INVISIBLE, game.get().findViewById(R.id.status).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.get().getRequestedOrientation());
        game.get().startNewGame();
        assertTrue(game.get().board.isDrawThree());
    }

    @Test
    public void cardBackPickerStoresTheChoiceThatTheCardsShow() throws Exception {
        ActivityController<MainActivity> game = AppRule.start();
        game.get().onContextItemSelected(new RoboMenuItem(R.string.settings));
        SettingsActivity settings = follow(game.get(), SettingsActivity.class).get();
        settings.startActivity(settings.findPreference("cardbackscreen").getIntent());
        CardBackActivity picker = comeBack(follow(settings, CardBackActivity.class));
        ViewGroup items = (ViewGroup) picker.findViewById(R.id.picparent);
        // The picker lists three items, and the first one stores the built-in cardback1 name.
        assertEquals(3, items.getChildCount());
        press(items.getChildAt(0));
        SharedPreferences preferences = picker.getSharedPreferences(MainActivity.PREFS_NAME, 0);
        assertEquals("cardback1", preferences.getString("cardback", null));
        comeBack(game);
        // Once the game is back, a face-down stock card draws in cardback1's colour.
        CardView back = game.get().cardViewFor(game.get().board.getStock().get(0));
        assertEquals(colour(picker, "cardback1"), pixel(back));

        // onPickImage(null) starts the gallery request that pick then answers. The stored back
        // becomes a name starting with "userdefined", and the userdefined-backcard flag is set.
        picker.onPickImage(null);
        pick(picker, Color.MAGENTA);
        assertTrue(preferences.getString("cardback", "").startsWith("userdefined"));
        assertTrue(preferences.getBoolean("userdefined-backcard", false));
    }

    @Test
    public void backgroundPickerChangesTheTable() throws Exception {
        ActivityController<MainActivity> game = AppRule.start();
        game.get().onContextItemSelected(new RoboMenuItem(R.string.settings));
        SettingsActivity settings = follow(game.get(), SettingsActivity.class).get();
        settings.startActivity(settings.findPreference("backgroundscreen").getIntent());
        BackImageActivity picker = comeBack(follow(settings, BackImageActivity.class));
        ViewGroup items = (ViewGroup) picker.findViewById(R.id.picparent);
        assertEquals(3, items.getChildCount());
        // Item 1, not item 0, selects bg1 in this picker.
        press(items.getChildAt(1));
        SharedPreferences preferences = picker.getSharedPreferences(MainActivity.PREFS_NAME, 0);
        assertEquals("bg1", preferences.getString("background", null));
        comeBack(game);
        assertEquals(colour(picker, "bg1"), pixel(game.get().findViewById(R.id.desktop)));

        // After a user image is picked, pressing the first and then the last item leaves the
        // stored name unchanged, and the game's desktop then draws the picked magenta.
        picker.onPickImage(null);
        pick(picker, Color.MAGENTA);
        String user = preferences.getString("background", "");
        assertTrue(user.startsWith("userdefined"));
        press(items.getChildAt(0));
        press(items.getChildAt(items.getChildCount() - 1));
        assertEquals(user, preferences.getString("background", null));
        comeBack(game);
        assertEquals(Color.MAGENTA, pixel(game.get().findViewById(R.id.desktop)));
    }

    @Test
    public void themeDialogChangesCardSetBackAndCustomPicture() throws Exception {
        ActivityController<MainActivity> game = AppRule.start();
        MainActivity activity = game.get();
        activity.onContextItemSelected(new RoboMenuItem(R.string.settings));
        SettingsActivity settings = follow(activity, SettingsActivity.class).get();
        settings.startActivity(settings.findPreference("cardbackscreen").getIntent());
        follow(settings, CardBackActivity.class).pause().stop().destroy();
        settings.startActivity(settings.findPreference("backgroundscreen").getIntent());
        follow(settings, BackImageActivity.class).pause().stop().destroy();
        comeBack(game);
        activity.onContextItemSelected(new RoboMenuItem(R.string.theme));
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SharedPreferences preferences = activity.getSharedPreferences(MainActivity.PREFS_NAME, 0);

        // The fourth card-set button stores 3, counting from zero.
        dialog.findViewById(R.id.dialog_card_btn_cardset4).performClick();
        assertEquals(3, preferences.getInt("new_card_file", -1));
        Card king = null;
        // Takes the last face-up card of the first pile that has one; in a fresh deal that is pile
        // 0's single card, of any rank.
        for (int i = 0; i < 7 && king == null; i++)
            for (Card card : activity.board.getTableau(i))
                if (card.isFaceUp()) king = card;
        // Under this set, image names end in "_4" for ranks above 10 and "_2" otherwise, and the
        // card's view must draw that drawable's colour.
        assertTrue(king.getImageName().endsWith(king.getRank() > 10 ? "_4" : "_2"));
        assertEquals(colour(activity, king.getImageName()), pixel(activity.cardViewFor(king)));

        // The middle tab shows the card-back panel. Its first item stores cardback1 and redraws
        // the stock card at once.
        dialog.findViewById(R.id.dialog_theme_tab_middle).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_cardback_panel).getVisibility());
        ViewGroup backs = (ViewGroup) dialog.findViewById(R.id.cardbackparent);
        press(backs.getChildAt(0));
        assertEquals("cardback1", preferences.getString("cardback", null));
        CardView back = activity.cardViewFor(activity.board.getStock().get(0));
        assertEquals(colour(activity, "cardback1"), pixel(back));

        // The second-to-last and last items each start a gallery pick, and the back takes the
        // picked colour, magenta and then cyan.
        press(backs.getChildAt(backs.getChildCount() - 2));
        pick(activity, Color.MAGENTA);
        assertTrue(preferences.getString("cardback", "").startsWith("userdefined"));
        assertEquals(Color.MAGENTA, pixel(back));
        press(backs.getChildAt(backs.getChildCount() - 1));
        pick(activity, Color.CYAN);
        assertEquals(Color.CYAN, pixel(back));
        // Applying the stored name again through a distinct String object still shows cyan, so the
        // stored name resolves to the latest picked image.
        CardView.setCardBackImage(activity, new String(preferences.getString("cardback", "")), null);
        assertEquals(Color.CYAN, pixel(back));

        // The right tab lists table backgrounds. Item 1 stores bg1 and repaints the desktop, while
        // pressing the second-to-last item leaves bg1 stored.
        dialog.findViewById(R.id.dialog_theme_tab_right).performClick();
        ViewGroup tables = (ViewGroup) dialog.findViewById(R.id.gamebackparent);
        press(tables.getChildAt(1));
        assertEquals("bg1", preferences.getString("background", null));
        assertEquals(colour(activity, "bg1"), pixel(activity.findViewById(R.id.desktop)));
        press(tables.getChildAt(tables.getChildCount() - 2));
        assertEquals("bg1", preferences.getString("background", null));
    }
}
