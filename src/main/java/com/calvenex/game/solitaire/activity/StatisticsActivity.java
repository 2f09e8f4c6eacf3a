/*
 * Shows win, loss, time, move, undo and high-score statistics for draw-one and draw-three games in
 * two tables, using a GameStat passed in the starting intent. onCreate reads that GameStat and
 * resets it if a stored reset flag is set, and onStart then rebuilds both tables. The reset button
 * opens a yes/no context menu, and choosing yes stores the flag and closes the screen.
 */
package com.calvenex.game.solitaire.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calvenex.game.solitaire.DrawStat;
import com.calvenex.game.solitaire.model.GameStat;
import com.calvenex.game.solitaire.util.DisplayUtil;

import java.util.Locale;

import om.nlplazagames.calvenex.solitaire.R;

public class StatisticsActivity extends Activity {

	private TableLayout draw1Table;
	private TableLayout draw3Table;
	private GameStat gameStat;
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Both menu items carry the reset button's id, so order tells them apart: order 1 is
		// "yes". The flag written here takes effect only when onCreate next reads it.
		if(item.getItemId() == findViewById(R.id.reset_stat).getId())
			if(item.getOrder() == 1) {
				SharedPreferences userInfo = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);   
				Editor editor = userInfo.edit();
				editor.putBoolean("resetstat", true);
				editor.commit();
				finish();
			}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		draw1Table = (TableLayout)findViewById(R.id.draw1_table);
		draw3Table = (TableLayout)findViewById(R.id.draw3_table);
		
		Intent intent = getIntent();
		// onStart reads both statistics from this object, so the intent must carry a "gamestat"
		// extra.
		gameStat = intent.getParcelableExtra("gamestat");
		
		SharedPreferences userInfo = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
		boolean reset = userInfo.getBoolean("resetstat", false);
		if(reset)
			gameStat.reset();
		// Registering the button lets onResetStat open its menu through openContextMenu.
		registerForContextMenu(findViewById(R.id.reset_stat));
		
		DisplayUtil.applyOrientation(this);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if(v == findViewById(R.id.reset_stat)) {
			menu.setHeaderTitle(getResources().getString(R.string.comfirm_title));
			// The order values 1 and 2 are what onContextItemSelected checks, not the item ids.
			menu.add(Menu.NONE, v.getId(), 1, R.string.yes);
			menu.add(Menu.NONE, v.getId(), 2, R.string.no);
		}
	}
	
	public void onOKButton(View view) {
		finish();
	}
	
	public void onResetStat(View view) {
		openContextMenu(view);
	}

	@Override
	protected void onStart() {
		super.onStart();
		DrawStat ds = null;
		// onStart runs again after onStop, so the rows of the last pass are cleared first.
		draw1Table.removeAllViews();
		draw3Table.removeAllViews();
		// Pass 0 fills draw1Table from the draw-one statistics, and pass 1 fills draw3Table from
		// the draw-three ones.
		for(int sn = 0; sn < 2; ++sn) {
			if(sn == 0)
				ds = gameStat.getDrawOneStat();
			else if(sn == 1)
				ds = gameStat.getDrawThreeStat();
			// Nine rows, one per statistic, each built as a title cell and a value cell.
			for(int row = 0; row < 9; ++row) {
				TableRow tablerow = new TableRow(this);
				String title = ""; String content = "";
				switch(row) {
					case 0:
						title = getResources().getString(R.string.stat_won);
						// The 1e-6 keeps the divisor above zero, so with no games played this
						// shows "0(0.00%)". For example, 3 won and 1 lost gives 3 * 100 / 4 =
						// "3(75.00%)".
						content = String.format(Locale.getDefault(), "%d(%.2f%%)", ds.getWon(), ds.getWon() * 100.0 / (ds.getWon() + ds.getLost() + 1e-6));
						break;
					case 1:
						title = getResources().getString(R.string.stat_lose);
						content = String.valueOf(ds.getLost());
						break;
					case 2:
						title = getResources().getString(R.string.stat_swtime);
						// The time is treated as seconds and split into m:ss, so 125 shows as
						// "2:05".
						content = String.format(Locale.getDefault(), "%d:%02d", ds.getShortestWinTime()/60, ds.getShortestWinTime()%60);
						break;
					case 3:
						title = getResources().getString(R.string.stat_lwtime);
						content = String.format(Locale.getDefault(), "%d:%02d", ds.getLongestWinTime()/60, ds.getLongestWinTime()%60);
						break;
					case 4:
						title = getResources().getString(R.string.stat_awtime);
						content = String.format(Locale.getDefault(), "%d:%02d", ds.getAverageWinTime()/60, ds.getAverageWinTime()%60);
						break;
					case 5:
						title = getResources().getString(R.string.stat_fwmove);
						content = String.valueOf(ds.getFewestWinMoves());
						break;
					case 6:
						title = getResources().getString(R.string.stat_mwmove);
						content = String.valueOf(ds.getMostWinMoves());
						break;
					case 7:
						title = getResources().getString(R.string.stat_nundo);
						content = String.valueOf(ds.getUndoCount());
						break;
					case 8:
						title = getResources().getString(R.string.stat_hscroe);
						// Appending to the empty string turns the number into text.
						content += ds.getHighScore();
				}
				TextView titleView = new TextView(this);
				titleView.setText(title);
				// A width of 0 with weights 3 and 1 splits each row's width 3:1 between the title
				// and the right-aligned value.
				TableRow.LayoutParams  tableparams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT);
				tableparams.weight = 3;
				titleView.setLayoutParams(tableparams);
				TextView contentView = new TextView(this);
				tableparams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT);
				tableparams.weight = 1f;
				contentView.setLayoutParams(tableparams);
				contentView.setText(content);
				contentView.setGravity(Gravity.RIGHT);
				tablerow.addView(titleView);
				tablerow.addView(contentView);
				if(sn == 0)
					draw1Table.addView(tablerow);
				else if(sn == 1)
					draw3Table.addView(tablerow);
			}
		}
	}
}
