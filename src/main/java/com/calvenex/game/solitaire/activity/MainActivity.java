/*
 * Runs one Klondike game on screen: onCreate sets up the window, preferences, ad banner and card
 * sizes, then restores the Solitaire board from the saved state or deals a new one. buildViews
 * creates one CardView per card, kept in cardViews, and spot turns a pile and card index into
 * pixels from the sizes setSizes computed. dropCard turns taps and drags into Solitaire moves,
 * after which animate glides the views and a listener takes over at the end; the animating flag
 * locks input meanwhile and checkWin or completeMove clears it. A self-reposting clock runnable
 * adds seconds while the activity is resumed, and statistics persist as a marshalled Parcel in the
 * private file gamestat.
 */
package com.calvenex.game.solitaire.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvenex.game.solitaire.CardBackActivity;
import com.calvenex.game.solitaire.DrawStat;
import com.calvenex.game.solitaire.PilePosition;
import com.calvenex.game.solitaire.Settings;
import com.calvenex.game.solitaire.Solitaire;
import com.calvenex.game.solitaire.drag.DragListener;
import com.calvenex.game.solitaire.model.Card;
import com.calvenex.game.solitaire.model.GameStat;
import com.calvenex.game.solitaire.model.PileType;
import com.calvenex.game.solitaire.model.Position;
import com.calvenex.game.solitaire.util.DisplayUtil;
import com.calvenex.game.solitaire.util.LayoutUploader;
import com.calvenex.game.solitaire.view.CardDesktop;
import com.calvenex.game.solitaire.view.CardView;
import com.calvenex.game.solitaire.view.DialogBuilder;
import com.calvenex.game.solitaire.view.FullScreenDialog;
import com.calvenex.game.solitaire.view.ThemeCallback;
import com.calvenex.game.solitaire.view.ThemeDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import om.nlplazagames.calvenex.solitaire.R;

/**
 * The game screen: deals, shows and plays one Klondike game on the card desktop.
 */
public class MainActivity extends Activity implements ThemeCallback {

    /** The one preferences file of the app, the one SettingsActivity binds its screen to. */
    public static final String PREFS_NAME = "user_setting";
    public static final String AD_UNIT_ID = "solitaire-banner";
    /** Pile-index flags for MoveCompleteListener; never a real pile index. */
    static final int MODE_CHECK_WIN = -1;
    /**
     * Passed by completeMove when hint cards glide back to their own pile.
     */
    static final int MODE_HINT = -2;
    /**
     * Indexed by the orientation setting parsed as an integer in applySettings, so the stored
     * value must be "0", "1" or "2".
     */
    private static final int[] ORIENTATIONS = {ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};

    /**
     * Static, and replaced by a new DragListener on every onCreate, so it refers to the latest
     * instance.
     */
    public static DragListener cardTouchListener;

    boolean adFailed;
    AdView adView;
    FullScreenDialog dialog;
    SharedPreferences preferences;
    /**
     * True while a hint is playing; refreshHints leaves the hint list alone then, and clearHint
     * sets it false.
     */
    boolean hinting;
    /**
     * Set by animate; checkWin and completeMove set it false. isBusy, isInputLocked and
     * isDropPending all report it.
     */
    boolean animating;
    Solitaire board;
    HintPlayer hintPlayer;
    Handler handler;
    Runnable hintRefresh;

    private Settings settings;
    private GameStat gameStat;
    private ThemeDialog themeDialog;
    private Timer timer;
    private CardDesktop desktop;
    private TextView status;
    private FrameLayout adContainer;
    private CardView stockSpot;
    /**
     * Maps each Card to its view; buildViews rebuilds it, and updatePile, animate and the style
     * callbacks look views up here.
     */
    private HashMap<Card, CardView> cardViews = new HashMap<Card, CardView>();
    private AnimatorSet hintAnimation;
    /**
     * The fields from here to desktopWidth are all set together by setSizes and read by spot and
     * dropCard.
     */
    private int columnWidth;
    private int gap;
    private int tableauTop;
    private int stackSpacing;
    private int desktopWidth;

    /** Adds a second to the game time every second while no dialog shows. */
    private final Runnable clock = new Runnable() {
        public void run() {
            // The game time stops while a dialog shows, so time spent on the win or menu dialogs
            // is not counted.
            if (dialog == null || !dialog.isShowing())
                board.tick();
            updateStatus();
            // Reposts itself, so the clock keeps running until onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings = Settings.getInstance(preferences, false);
        cardTouchListener = new DragListener(this);
        handler = new Handler();
        hintRefresh = new HintRefreshRunnable(this);
        hintPlayer = new HintPlayer(this);
        timer = new Timer();
        // Loaded before the first deal so that startNewGame can record a loss into it.
        gameStat = loadStats();

        desktop = (CardDesktop) findViewById(R.id.desktop);
        desktop.setOnClickListener(new ClearHintClickListener(this));
        status = (TextView) findViewById(R.id.status);
        View menuButton = findViewById(R.id.menu_button);
        registerForContextMenu(menuButton);
        menuButton.setOnClickListener(new ContextMenuClickListener(this));

        adContainer = (FrameLayout) findViewById(R.id.adView);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        adView.setAdListener(new AdLoadListener(this));
        adContainer.addView(adView);
        // When the stored adblk flag is true the banner is hidden and no ad request is made.
        if (preferences.getBoolean("adblk", false))
            hideAds();
        else
            adView.loadAd(new AdRequest.Builder().build());

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // First sizes come from the whole display; deferredRefresh later replaces them with the
        // desktop's own size once it is laid out.
        setSizes(dm.widthPixels, dm.heightPixels);
        applySettings();
        // A saved board keeps the game across recreation, for example on rotation; only without
        // one is a new game dealt.
        if (savedInstanceState != null && savedInstanceState.containsKey("board")) {
            board = savedInstanceState.getParcelable("board");
            buildViews();
        } else {
            board = new Solitaire();
            startNewGame();
        }
        // Posted so it runs after the first layout pass, when the desktop has a width.
        desktop.post(new DeferredRefreshRunnable(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        outState.putParcelable("board", board);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
        settings.load();
        applySettings();
        // Reapplied on every resume since settings may have changed while another screen was on
        // top.
        onCardStyleChanged(settings.getNewCardFile());
        // A stored resetstat flag zeroes the statistics once; clearing it afterwards keeps the
        // next resume from repeating the reset.
        if (preferences.getBoolean("resetstat", false)) {
            gameStat.reset();
            saveStats();
            preferences.edit().putBoolean("resetstat", false).commit();
        }
        handler.postDelayed(clock, 1000);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(clock);
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /** Applies the stored card set, card back, table background, orientation and ad choice. */
    private void applySettings() {
        Card.setDefaultCardStyle(settings.getNewCardFile());
        onCardbackChanged(settings.getCardBack());
        onGamebackChanged(settings.getBackground());
        // The orientation setting is stored as a string holding an index into ORIENTATIONS.
        DisplayUtil.setPreferredOrientation(ORIENTATIONS[Integer.parseInt(settings.getOrientation())]);
        DisplayUtil.applyOrientation(this);
        if (preferences.getBoolean("adblk", false))
            hideAds();
        // INVISIBLE, not GONE, so the status line keeps its space in the layout.
        status.setVisibility(settings.isTimeMoves() ? View.VISIBLE : View.INVISIBLE);
    }

    /** Card size and pile spacing from the desktop's size: seven columns of cards. */
    private void setSizes(int width, int height) {
        desktopWidth = width;
        // Worked example: 1080 by 1920 pixels gives columnWidth 154, cardWidth min(138, 275) =
        // 138, cardHeight 192, gap 16, tableauTop 224 and stackSpacing 48.
        columnWidth = width / 7;
        // The height term keeps cards to the 104:145 ratio and caps card height at about one fifth
        // of the height.
        int cardWidth = Math.min(columnWidth * 9 / 10, height * 104 / 725);
        int cardHeight = cardWidth * 145 / 104;
        gap = columnWidth - cardWidth;
        tableauTop = cardHeight + gap * 2;
        stackSpacing = cardHeight / 4;
        CardView.set_w(cardWidth);
        CardView.set_h(cardHeight);
    }

    /** Reads the stored statistics file, or fresh ones when there is none. */
    private GameStat loadStats() {
        try {
            // A missing file throws FileNotFoundException, an IOException, so a first run gets
            // fresh statistics.
            InputStream in = openFileInput("gamestat");
            byte[] bytes = CardBackActivity.readAll(in);
            in.close();
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data; reading must restart at 0.
            parcel.setDataPosition(0);
            GameStat stat = new GameStat(parcel);
            parcel.recycle();
            return stat;
        } catch (IOException e) {
            return new GameStat();
        }
    }

    private void saveStats() {
        Parcel parcel = Parcel.obtain();
        gameStat.writeToParcel(parcel, 0);
        try {
            FileOutputStream out = openFileOutput("gamestat", MODE_PRIVATE);
            // The marshalled bytes are exactly what loadStats unmarshalls back into a GameStat.
            out.write(parcel.marshall());
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        parcel.recycle();
    }

    private DrawStat currentStat() {
        // The board's draw mode picks which of the two DrawStat records an event goes to.
        return board.isDrawThree() ? gameStat.getDrawThreeStat() : gameStat.getDrawOneStat();
    }

    /** A started, unwon game counts as lost; then a new shuffled deal is shown. */
    void startNewGame() {
        clearHint();
        // hasStarted means at least one move or draw, so leaving a deal untouched is no loss; a
        // won game was already recorded by checkWin.
        if (board.hasStarted() && !board.isWon()) {
            currentStat().recordLoss();
            saveStats();
        }
        // The drawthree preference is read at each deal, so a change takes effect with the next
        // game.
        board.deal(preferences.getBoolean("drawthree", false));
        buildViews();
        updateStatus();
    }

    /** One view per pile spot and per card, then every pile placed. */
    private void buildViews() {
        // All views go, pile spots included, so the card views match the board just restored or
        // dealt.
        desktop.removeAllViews();
        cardViews.clear();
        int w = CardView.get_w();
        int h = CardView.get_h();
        // Kept in a field so dropCard can tell a tap on the empty stock spot.
        stockSpot = new CardView(PileType.TYPE_STOCK, 0, 0, w, h, this);
        addSpot(stockSpot, Position.POS_STOCK, 0);
        addSpot(new CardView(PileType.TYPE_EMPTY, 0, 0, w, h, this), Position.POS_WASTE, 0);
        for (int i = 0; i < 4; i++)
            addSpot(new CardView(PileType.TYPE_FOUNDATION, 0, 0, w, h, this), Position.POS_FOUNDATION, i);
        for (int i = 0; i < 7; i++)
            addSpot(new CardView(PileType.TYPE_EMPTY, 0, 0, w, h, this), Position.POS_TABLEAU, i);
        // Views are added per pile in bottom-to-top order, and refreshView then brings each to the
        // front in that order.
        for (Position position : Position.values()) {
            for (int i = 0; i < pileCount(position); i++) {
                for (Card card : pile(position, i)) {
                    CardView view = new CardView(card, 0, 0, w, h, this);
                    cardViews.put(card, view);
                    desktop.addView(view);
                }
            }
        }
        refreshView();
        scheduleHintRefresh();
    }

    private void addSpot(CardView spot, Position position, int index) {
        // Card index 0 is the base of the pile, where the empty spot sits.
        int[] xy = spot(position, index, 0);
        spot.layout(xy[0], xy[1], xy[0] + CardView.get_w(), xy[1] + CardView.get_h());
        desktop.addView(spot);
    }

    private int pileCount(Position position) {
        switch (position) {
            case POS_STOCK:
            case POS_WASTE:
                return 1;
            case POS_FOUNDATION:
                return 4;
            case POS_TABLEAU:
                return 7;
            default:
                return 0;
        }
    }

    private ArrayList<Card> pile(Position position, int index) {
        switch (position) {
            case POS_STOCK:
                return board.getStock();
            case POS_WASTE:
                return board.getWaste();
            case POS_FOUNDATION:
                return board.getFoundation(index);
            default:
                return board.getTableau(index);
        }
    }

    /** Top-left corner of card i of a pile; i may lie past the pile's top, where a card would go. */
    private int[] spot(Position position, int index, int i) {
        // Half the gap on the left centres each card in its column.
        int x = gap / 2;
        int y = gap;
        switch (position) {
            case POS_WASTE:
                x += columnWidth;
                int size = board.getWaste().size();
                // In draw-three mode the top three waste cards fan out; with 5 cards, cards 2, 3
                // and 4 sit at offsets 0, w/4 and w/2, and lower cards stay at 0.
                if (board.isDrawThree() && i > size - 3)
                    x += (i - Math.max(size - 3, 0)) * CardView.get_w() / 4;
                break;
            case POS_FOUNDATION:
                // Foundations occupy columns 3 to 6.
                x += (index + 3) * columnWidth;
                break;
            case POS_TABLEAU:
                x += index * columnWidth;
                y = tableauTop;
                ArrayList<Card> tableau = board.getTableau(index);
                for (int k = 0; k < i; k++)
                    y += k < tableau.size() && !tableau.get(k).isFaceUp() ? stackSpacing / 2 : stackSpacing;
                break;
            default:
                break;
        }
        return new int[]{x, y};
    }

    /** Re-places the piles of that kind, each card over the one below it. */
    void updatePile(Position position) {
        for (int i = 0; i < pileCount(position); i++) {
            ArrayList<Card> cards = pile(position, i);
            for (int k = 0; k < cards.size(); k++) {
                CardView view = cardViews.get(cards.get(k));
                int[] xy = spot(position, i, k);
                // Translation from a drag or animation is cleared so the laid-out spot is where
                // the view really shows.
                ViewHelper.setTranslationX(view, 0);
                ViewHelper.setTranslationY(view, 0);
                view.layout(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
                // Cards are brought to the front from bottom to top so each draws over the card
                // below it.
                view.bringToFront();
                view.invalidate();
            }
        }
    }

    void refreshView() {
        for (Position position : Position.values())
            updatePile(position);
        updateStatus();
    }

    /** Runs once the desktop has its size; a new size gives new card sizes and views. */
    void deferredRefresh() {
        // Views are rebuilt only when the measured width differs from the one the sizes came from;
        // otherwise a plain refresh is enough.
        if (desktop.getWidth() > 0 && desktop.getWidth() != desktopWidth) {
            setSizes(desktop.getWidth(), desktop.getHeight());
            // Cached card bitmaps are dropped before the views are rebuilt at the new card size.
            CardView.recycleCachedBitmaps();
            buildViews();
        } else {
            refreshView();
        }
    }

    private void updateStatus() {
        int time = board.getTime();
        // Time is shown as minutes and seconds: 125 seconds gives 2 and 5.
        status.setText(getString(R.string.status_format, time / 60, time % 60, board.getMoves(), board.getScore()));
    }

    private void scheduleHintRefresh() {
        // The hint list is updated 100 milliseconds later through the Timer rather than at once.
        timer.schedule(new PostUpdateTask(this), 100);
    }

    void refreshHints() {
        // Skipped while a hint plays, so the list being played is not replaced.
        if (!hinting)
            hintPlayer.setHints(board.getHints());
    }

    public Solitaire getBoard() {
        return board;
    }

    public CardView cardViewFor(Card card) {
        return cardViews.get(card);
    }

    public int getStackSpacing() {
        return stackSpacing;
    }

    public boolean isBusy() {
        return animating;
    }

    public boolean isInputLocked() {
        return animating || (dialog != null && dialog.isShowing());
    }

    public boolean isDropPending() {
        return animating;
    }

    public void cancelDrag() {
        refreshView();
    }

    /**
     * A tap on the stock draws or turns the waste over; another tap moves the card where it fits
     * when tap-to-move is on; a drag moves the cards to the pile under the drop point when the
     * rules allow. Anything else puts the cards back.
     */
    public boolean dropCard(CardView view, Point touchOffset, Point dropPoint, boolean moved) {
        Card card = view.getCard();
        PilePosition from = card == null ? null : board.findPile(card);
        PilePosition to = null;
        // A tap on the stock spot or a stock card draws; since the view check comes first, the
        // spot needs no Card.
        if (!moved && (view == stockSpot || from.position == Position.POS_STOCK)) {
            if (board.drawStock()) {
                scheduleHintRefresh();
            }
            refreshView();
            return true;
        }
        // Other empty spots hold no card and do nothing.
        if (card == null) return true;
        if (!moved) {
            if (settings.isTapMove())
                to = board.findTapTarget(card);
        } else {
            // Drop point minus the touch offset inside the card gives the card's top-left corner;
            // half a card more gives its centre, which decides the target.
            int x = dropPoint.x - touchOffset.x + CardView.get_w() / 2;
            int y = dropPoint.y - touchOffset.y + CardView.get_h() / 2;
            // The column is clamped to 0..6; with columnWidth 154, x = 500 gives column 3, which
            // above tableauTop means foundation 0.
            int column = Math.max(0, Math.min(6, x / columnWidth));
            // A drop above the tableau in columns 0 to 2, over the stock or waste, gets no target
            // and the cards go back.
            if (y >= tableauTop)
                to = new PilePosition(Position.POS_TABLEAU, column);
            else if (column >= 3)
                to = new PilePosition(Position.POS_FOUNDATION, column - 3);
        }
        // Taken before the move, while the card still lies in its source pile; non-tableau cards
        // move alone.
        ArrayList<Card> cards = board.findStack(card);
        if (cards == null) {
            cards = new ArrayList<Card>();
            cards.add(card);
        }
        if (to == null || !board.move(card, to.position, to.index)) {
            refreshView();
            return true;
        }
        // The source pile is placed at once, including any card the move turned face up, while the
        // moved cards glide.
        updatePile(from.position);
        ArrayList<CardView> views = new ArrayList<CardView>();
        for (Card c : cards)
            views.add(cardViews.get(c));
        // Only a move onto a foundation can complete the game, so only that one asks for the win
        // check.
        int pileIndex = to.position == Position.POS_FOUNDATION ? MODE_CHECK_WIN : to.index;
        animate(cards, to.position, to.index, new MoveCompleteListener(this, views, to.position, pileIndex));
        scheduleHintRefresh();
        updateStatus();
        return true;
    }

    /** Moves the cards' views to the top of the pile; the listener is told at the end. */
    private AnimatorSet animate(ArrayList cards, Position position, int index, Animator.AnimatorListener listener) {
        animating = true;
        ArrayList<Animator> moves = new ArrayList<Animator>();
        // base is the index of the first moved card in the target: after a real move the cards are
        // already there and are subtracted, so 3 cards plus 2 moved gives 3; for a hint they are
        // not, and base is the pile size.
        int base = pile(position, index).size();
        if (pile(position, index).contains(cards.get(0)))
            base -= cards.size();
        for (int i = 0; i < cards.size(); i++) {
            CardView view = cardViews.get(cards.get(i));
            int[] xy = spot(position, index, base + i);
            // Brought to the front in order so a run stays stacked while it glides.
            view.bringToFront();
            moves.add(ObjectAnimator.ofFloat(view, "x", xy[0]));
            moves.add(ObjectAnimator.ofFloat(view, "y", xy[1]));
        }
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(moves);
        animation.addListener(listener);
        animation.setDuration(250);
        animation.start();
        return animation;
    }

    /** One hint step: the cards glide to where the hint would put them. */
    void animateMove(ArrayList cards, Position position, int pileIndex, int step, int total) {
        for (Object card : cards)
            ((Card) card).setHighlighted(true);
        hintAnimation = animate(cards, position, pileIndex,
                new MoveAnimationListener(this, cards, position, pileIndex, step, total));
    }

    /** The end of a hint step: the cards glide back, then the next step plays. */
    void completeMove(ArrayList cards, Position position, int pileIndex, int step, int total) {
        for (Object card : cards)
            ((Card) card).setHighlighted(false);
        // Hint cards never move in the model, so this finds the pile they glide back to.
        PilePosition from = board.findPile((Card) cards.get(0));
        // A hint stopped meanwhile: the views are put back and input unlocked instead of gliding
        // back.
        if (!hinting) {
            refreshView();
            animating = false;
            return;
        }
        ArrayList<CardView> views = new ArrayList<CardView>();
        for (Object card : cards)
            views.add(cardViews.get(card));
        hintAnimation = animate(cards, from.position, from.index,
                new MoveCompleteListener(this, views, from.position, MODE_HINT));
    }

    /** Stops a playing hint and puts every card back. */
    public void clearHint() {
        if (hinting) {
            hinting = false;
            // Cancelling stops the glide midway; the refresh then lays every view back on its
            // pile.
            if (hintAnimation != null)
                hintAnimation.cancel();
            refreshView();
        }
    }

    /** Records a win in the stats of its draw mode, sends the deal and offers a new game. */
    void checkWin() {
        animating = false;
        // A foundation move that did not finish the game only unlocks input.
        if (board.isWon()) {
            // The win is recorded once, with the board's time, move count and score, and saved at
            // once.
            currentStat().recordWin(board.getTime(), board.getMoves(), board.getScore());
            saveStats();
            LayoutUploader.submit(board.isDrawThree(), board.getLayout());
            dialog = new DialogBuilder(this).setTitle(R.string.win_title)
                    .setPositiveButton(R.string.new_game, new NewGameConfirmListener(this))
                    .setNegativeButton(R.string.dialog_close, new DialogCloseListener(this)).create();
            dialog.show();
        }
    }

    void resumeGame() {
        // Clearing the dialog lets the clock count time again.
        dialog = null;
        updateStatus();
    }

    void hideAds() {
        adView.pause();
        adContainer.setVisibility(View.GONE);
    }

    void showStats() {
        Intent intent = new Intent(this, StatisticsActivity.class);
        intent.putExtra("gamestat", gameStat);
        startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids are the title string resources, so onContextItemSelected switches on the same
        // values; the third argument sets the order.
        menu.add(Menu.NONE, R.string.new_game, 1, R.string.new_game);
        menu.add(Menu.NONE, R.string.undo, 2, R.string.undo);
        // The hint item appears only while the hints setting is on.
        if (settings.isHints())
            menu.add(Menu.NONE, R.string.hint, 3, R.string.hint);
        menu.add(Menu.NONE, R.string.theme, 4, R.string.theme);
        menu.add(Menu.NONE, R.string.statistics, 5, R.string.statistics);
        menu.add(Menu.NONE, R.string.settings, 6, R.string.settings);
        menu.add(Menu.NONE, R.string.hide_ads, 7, R.string.hide_ads);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.new_game:
                dialog = new DialogBuilder(this).setTitle(R.string.new_game_title)
                        .setPositiveButton(R.string.new_game, new NewGameConfirmListener(this))
                        .setNegativeButton(R.string.continue_game, new ContinueClickListener(this)).create();
                dialog.show();
                return true;
            case R.string.undo:
                // Any playing hint is stopped before the model changes under its views.
                clearHint();
                if (board.undo()) {
                    // Each successful undo counts in the current draw mode's statistics and is
                    // saved at once.
                    currentStat().recordUndo();
                    saveStats();
                    refreshView();
                    scheduleHintRefresh();
                }
                return true;
            case R.string.hint:
                hintPlayer.showHint();
                return true;
            case R.string.theme:
                themeDialog = ThemeDialog.create(this, settings, this);
                themeDialog.show();
                return true;
            case R.string.statistics:
                // Posted to run later on the main thread rather than inside the menu callback.
                handler.post(new ShowStatsRunnable(this));
                return true;
            case R.string.settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("gamestat", gameStat);
                startActivity(intent);
                return true;
            case R.string.hide_ads:
                dialog = new DialogBuilder(this).setTitle(R.string.hide_ads)
                        .setPositiveButton(R.string.hide_once, new HideAdsClickListener(this))
                        .setNegativeButton(R.string.disable_ads, new DisableAdsClickListener(this)).create();
                dialog.show();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /** Named by android:onClick in the theme dialog's layout. */
    public void onThemeDialogClick(View view) {
        themeDialog.onThemeDialogClick(view);
    }

    public void onCardStyleChanged(int cardfile) {
        Card.setDefaultCardStyle(cardfile);
        for (Card card : cardViews.keySet())
            cardViews.get(card).updateCardImage(card);
        refreshView();
    }

    public void onCardbackChanged(String cardback) {
        InputStream stream = null;
        try {
            // Names starting with userdefined are files in app storage; any other name passes a
            // null stream.
            if (cardback.startsWith("userdefined"))
                stream = openFileInput(cardback);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A new String object, so that setCardBackImage reloads a user file picked again.
        CardView.setCardBackImage(this, new String(cardback), stream);
        desktop.invalidate();
        for (CardView view : cardViews.values())
            view.invalidate();
    }

    public void onGamebackChanged(String gameback) {
        if (gameback.startsWith("userdefined")) {
            try {
                InputStream stream = openFileInput(gameback);
                // Before the desktop is laid out, desktopWidth serves for both the width and the
                // height of the scaled image.
                Bitmap bitmap = CardBackActivity.decodeStreamScaled(stream, desktop.getWidth() > 0 ? desktop.getWidth() : desktopWidth,
                        desktop.getHeight() > 0 ? desktop.getHeight() : desktopWidth);
                desktop.setBackground(new BitmapDrawable(getResources(), bitmap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Other names are drawable resource names; an id of 0 means none was found and the
            // background stays.
            int id = getResources().getIdentifier(gameback, "drawable", getPackageName());
            if (id != 0)
                desktop.setBackgroundResource(id);
        }
    }

    public void onCardbackReset() {
        // Request code 1 is for the card back and 2 for the background; onActivityResult branches
        // on them.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    public void onGamebackReset() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    /** A picked gallery image is saved as the user slot of the theme dialog, then selected. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing theme dialog leaves everything as it was.
        if (resultCode != RESULT_OK || themeDialog == null) return;
        String path = CardBackActivity.getPathFromUri(data.getData(), this);
        // The card back is scaled to 104 by 145, the card ratio used in setSizes; the background
        // to the desktop's size.
        Bitmap bitmap = requestCode == 1 ? CardBackActivity.decodeFileScaled(path, 104, 145)
                : CardBackActivity.decodeFileScaled(path, desktop.getWidth(), desktop.getHeight());
        if (bitmap == null) return;
        try {
            FileOutputStream out = openFileOutput(requestCode == 1 ? themeDialog.getCardbackPath() : themeDialog.getGamebackPath(), MODE_PRIVATE);
            // PNG is lossless, so the quality argument has no effect on the saved image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Called only after the file is written, so the dialog picks up the new image.
        if (requestCode == 1)
            themeDialog.resetCardback();
        else
            themeDialog.resetGameback();
    }
}
