/*
 * Launches the app through AppRule's start-up path and prints each pile of the dealt board as
 * text. It then renders the activity's decor view into a bitmap and saves that bitmap as a PNG.
 * Native graphics mode makes the draw produce real pixels.
 */
package com.calvenex.game.solitaire;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calvenex.game.solitaire.activity.AppRule;
import com.calvenex.game.solitaire.activity.MainActivity;
import com.calvenex.game.solitaire.model.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The start command: launches the app from SplashActivity's launcher intent, prints the dealt game
 * screen's piles and writes a screenshot to target/game-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static String show(ArrayList<Card> pile) {
        StringBuilder text = new StringBuilder();
        // Each card prints as its suit letter followed by its rank, so suit 2 rank 7 gives " H7";
        // a face-down card prints as " ##".
        for (Card card : pile)
            text.append(' ').append(card.isFaceUp() ? "CDHS".charAt(card.getSuit()) + "" + card.getRank() : "##");
        return text.toString();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = AppRule.start().get();
        Solitaire board = activity.getBoard();
        System.out.println("Game screen " + activity.getClass().getName());
        System.out.println("stock: " + board.getStock().size() + " cards, waste:" + show(board.getWaste()));
        for (int i = 0; i < 4; i++)
            System.out.println("foundation " + (i + 1) + ":" + show(board.getFoundation(i)));
        for (int i = 0; i < 7; i++)
            System.out.println("tableau " + (i + 1) + ":" + show(board.getTableau(i)));
        View screen = activity.getWindow().getDecorView();
        // The decor view has its laid-out size here only because AppRule.start has already run
        // setup and idled the looper.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path is resolved against the working directory, and FileOutputStream throws
        // if the target folder does not exist.
        FileOutputStream out = new FileOutputStream("target/game-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/game-screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }
}
