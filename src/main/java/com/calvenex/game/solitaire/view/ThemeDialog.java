/*
 * Builds and runs the theme dialog with three tabs: card style buttons, a card-back picker and a
 * game-back picker. Construction goes through create, which inflates the dialog, marks the saved
 * card style, fills both pickers and shows only the card tab. onThemeDialogClick switches tabs and
 * stores a chosen card style in Settings, and picker choices arrive through the
 * PicSelectionListener methods. Every change is reported to the ThemeCallback when one is set. The
 * close button's DismissListener nulls the dialog, after which show does nothing.
 */
package com.calvenex.game.solitaire.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.calvenex.game.solitaire.Settings;
import com.calvenex.game.solitaire.util.DisplayUtil;

import om.nlplazagames.calvenex.solitaire.R;

public class ThemeDialog implements PicSelectionListener {
	private ThemeCallback callback;
	private Activity activity;
	private Settings settings;
	/**
	 * Package-private so DismissListener can dismiss and clear it; it is null after closing.
	 */
	FullScreenDialog dialog;
	private Button leftTab;
	private View cardPanel;
	private View classicButton;
	private View bigCardButton;
	private View cardset3Button;
	private View cardset4Button;
	private Button middleTab;
	private View cardbackPanel;
	private Button rightTab;
	private View gamebackPanel;
	/**
	 * Package-private so DismissListener and LayoutListener can reach the pickers.
	 */
	PicSelector cardbackPicker;
	PicSelector gamebackPicker;
	/**
	 * Set on the first game-back tab click, so the game-back items are laid out only once.
	 */
	private boolean gamebackLoaded = false;

	/**
	 * Private so every instance comes from create, which always runs initDialog before returning.
	 */
	private ThemeDialog() {
	}

	public static ThemeDialog create(Activity activity, Settings settings, ThemeCallback callback) {
		ThemeDialog theme = new ThemeDialog();
		theme.initDialog(activity, settings, callback);
		return theme;
	}

	private void initDialog(Activity activity, Settings settings, ThemeCallback callback) {
		this.activity = activity;
		this.settings = settings;
		this.callback = callback;
		DialogBuilder dialogBuilder = new DialogBuilder(activity);
		dialogBuilder.setTitle(R.string.theme);
		dialogBuilder.setNegativeButton(R.string.dialog_close,
				new DismissListener(this));
		dialogBuilder.setContentLayout(R.layout.dialog_theme_content);
		dialog = dialogBuilder.create();

		leftTab =(Button) dialog.findViewById(R.id.dialog_theme_tab_left);
		leftTab.setSelected(true);

		cardPanel = dialog.findViewById(R.id.dialog_card_panel);

		classicButton = cardPanel.findViewById(R.id.dialog_card_btn_classic);
		bigCardButton = cardPanel.findViewById(R.id.dialog_card_btn_bigcard);
		cardset3Button = cardPanel.findViewById(R.id.dialog_card_btn_cardset3);
		cardset4Button = cardPanel.findViewById(R.id.dialog_card_btn_cardset4);
		
		// A stored card file from 0 to 3 selects its matching button: 0 big card, 1 classic, 2 set
		// three, 3 set four. These are the same numbers that onThemeDialogClick stores.
		if (settings.getNewCardFile() >= 0 && settings.getNewCardFile() <= 3) {
			switch (settings.getNewCardFile()) {
			case 0:
				bigCardButton.setSelected(true);
				classicButton.setSelected(false);
				cardset3Button.setSelected(false);
				cardset4Button.setSelected(false);
				break;
			case 1:
				bigCardButton.setSelected(false);
				classicButton.setSelected(true);
				cardset3Button.setSelected(false);
				cardset4Button.setSelected(false);
				break;
			case 2:
				bigCardButton.setSelected(false);
				classicButton.setSelected(false);
				cardset3Button.setSelected(true);
				cardset4Button.setSelected(false);
				break;
			case 3:
				bigCardButton.setSelected(false);
				classicButton.setSelected(false);
				cardset3Button.setSelected(false);
				cardset4Button.setSelected(true);
				break;
			}
		} else {
			// Without a stored card file, the classic flag picks between the first two buttons,
			// and the set three and set four buttons keep their default state.
			if (settings.isClassic()) {
				bigCardButton.setSelected(false);
				classicButton.setSelected(true);
			} else {
				bigCardButton.setSelected(true);
				classicButton.setSelected(false);
			}
		}


		cardPanel.setVisibility(View.VISIBLE);

		middleTab =(Button) dialog.findViewById(R.id.dialog_theme_tab_middle);
		middleTab.setSelected(false);

		cardbackPanel = dialog.findViewById(R.id.dialog_cardback_panel);
		FrameLayout cardbackParent = (FrameLayout)cardbackPanel.findViewById(R.id.cardbackparent);
		cardbackPicker = new PicSelector(this.activity, cardbackParent, PicType.PIC_CARDBACK, settings, this);
		cardbackPicker.populate();
		// INVISIBLE rather than GONE, so the panel keeps its layout space and still gets layout
		// passes, which the LayoutListener relies on. The panel must be a ScrollViewWithMaxHeight
		// for the cast that follows, and its cap comes from DisplayUtil.dpToPx(activity, 250).
		cardbackPanel.setVisibility(View.INVISIBLE);
		((ScrollViewWithMaxHeight)cardbackPanel).setMaxHeight(DisplayUtil.dpToPx(activity, 250));

		rightTab =(Button) dialog.findViewById(R.id.dialog_theme_tab_right);
		rightTab.setSelected(false);

		gamebackPanel = dialog.findViewById(R.id.dialog_gameback_panel);
		FrameLayout gamebackParent = (FrameLayout) gamebackPanel.findViewById(R.id.gamebackparent);
		gamebackPicker = new PicSelector(this.activity, gamebackParent, PicType.PIC_BACKGROUND, settings, this);
		gamebackPicker.populate();
		// The game-back items are populated but not laid out here; that waits for the first
		// right-tab click.
		gamebackPanel.setVisibility(View.INVISIBLE);
		((ScrollViewWithMaxHeight)gamebackPanel).setMaxHeight(DisplayUtil.dpToPx(activity, 250));

		// lays out the cardback items once the panel has been laid out
		cardbackPanel.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
	}

	/**
	 * Does nothing once the close button has cleared the dialog, so a closed ThemeDialog cannot be
	 * shown again.
	 */
	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Any type other than PIC_CARDBACK is reported as a game-back reset.
	 */
	@Override
	public void onPicTypeSelected(PicType picType) {
		if (callback != null) {
			if (picType == PicType.PIC_CARDBACK) {
				callback.onCardbackReset();
			} else {
				callback.onGamebackReset();
			}
		}
	}

	/**
	 * Forwards the chosen path to the callback, routed by type the same way as onPicTypeSelected.
	 */
	@Override
	public void onPicNameSelected(PicType picType, String fullPath) {
		if (callback != null) {
			if (picType == PicType.PIC_CARDBACK) {
				callback.onCardbackChanged(fullPath);
			} else {
				callback.onGamebackChanged(fullPath);
			}
		}
	}

	/**
	 * Returns the picker's last picture name rather than a value read from Settings.
	 */
	public String getCardbackPath() {
		return cardbackPicker.getLastPicName();
	}

	public String getGamebackPath() {
		return gamebackPicker.getLastPicName();
	}


	/**
	 * Delegates to the picker's selectCustomPic; resetGameback works the same way on the other
	 * picker.
	 */
	public void resetCardback() {
		cardbackPicker.selectCustomPic();
	}


	public void resetGameback() {
		gamebackPicker.selectCustomPic();

	}

	public void onThemeDialogClick(View view) {

		// Clicking the current tab or the current card style does nothing, so no duplicate
		// callback fires.
		if(view.isSelected()) {
			return;
		}


		switch(view.getId()) {
		// Each tab case selects its own button and shows only its own panel, hiding the other two.
		case R.id.dialog_theme_tab_left:
			leftTab.setSelected(true);
			cardPanel.setVisibility(View.VISIBLE);
			middleTab.setSelected(false);
			cardbackPanel.setVisibility(View.INVISIBLE);
			rightTab.setSelected(false);
			gamebackPanel.setVisibility(View.INVISIBLE);
			break;

		case R.id.dialog_theme_tab_middle:
			leftTab.setSelected(false);
			cardPanel.setVisibility(View.INVISIBLE);
			middleTab.setSelected(true);
			cardbackPanel.setVisibility(View.VISIBLE);
			rightTab.setSelected(false);
			gamebackPanel.setVisibility(View.INVISIBLE);
			// Laid out on every switch to this tab, unlike the game-back items.
			cardbackPicker.layoutItems();
			break;

		case R.id.dialog_theme_tab_right:
			leftTab.setSelected(false);
			cardPanel.setVisibility(View.INVISIBLE);
			middleTab.setSelected(false);
			cardbackPanel.setVisibility(View.INVISIBLE);
			rightTab.setSelected(true);
			gamebackPanel.setVisibility(View.VISIBLE);
			if (!gamebackLoaded) {
				gamebackLoaded = true;
				gamebackPicker.layoutItems();
			}

			break;

		// Each card-style case stores the classic flag and its card file number, selects only its
		// own button and reports the same number. Big card is the only style that clears the
		// classic flag.
		case R.id.dialog_card_btn_bigcard:
			settings.setClassic(false);
			settings.setNewCardFile(0);
			bigCardButton.setSelected(true);
			classicButton.setSelected(false);
			cardset3Button.setSelected(false);
			cardset4Button.setSelected(false);
			if (callback != null) {
				callback.onCardStyleChanged(0);
			}
			break;
		case R.id.dialog_card_btn_classic:
			settings.setClassic(true);
			settings.setNewCardFile(1);
			bigCardButton.setSelected(false);
			classicButton.setSelected(true);
			cardset3Button.setSelected(false);
			cardset4Button.setSelected(false);
			if (callback != null) {
				callback.onCardStyleChanged(1);
			}
			break;
		// Example: set three stores classic true and card file 2, then calls
		// onCardStyleChanged(2); initDialog later reads 2 back to select this button.
		case R.id.dialog_card_btn_cardset3:
			settings.setClassic(true);
			settings.setNewCardFile(2);
			bigCardButton.setSelected(false);
			classicButton.setSelected(false);
			cardset3Button.setSelected(true);
			cardset4Button.setSelected(false);
			if (callback != null) {
				callback.onCardStyleChanged(2);
			}
			break;
		case R.id.dialog_card_btn_cardset4:
			settings.setClassic(true);
			settings.setNewCardFile(3);
			bigCardButton.setSelected(false);
			classicButton.setSelected(false);
			cardset3Button.setSelected(false);
			cardset4Button.setSelected(true);
			if (callback != null) {
				callback.onCardStyleChanged(3);
			}
			break;

		}
	}
}
