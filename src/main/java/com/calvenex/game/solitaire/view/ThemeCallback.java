/*
 * Receives theme changes from ThemeDialog: a card style number, a new card-back or game-back path,
 * or a reset of either.
 */
package com.calvenex.game.solitaire.view;

public interface ThemeCallback {
	public void onCardStyleChanged(int cardfile);
	public void onCardbackChanged(String cardback);
	public void onGamebackChanged(String gameback);
	public void onCardbackReset();
	public void onGamebackReset();
}
