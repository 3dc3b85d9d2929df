/*
 * Controls the saved-games screen. It connects the grid to a SavedGameAdapter and reports user
 * choices to the shared Handler as messages. Tapping a game sends its file path with code 20,
 * unless a type-2 gallery is offline and not fully cached, in which case a dialog asks first. A
 * long press opens a menu with details (id 0) and delete (id 1). The owner must forward menu
 * selections to onContextItemSelected, and confirmed deletes send the path with code 21. refresh
 * rereads the saves from disk, and releaseAdapter frees their thumbnails.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.melmetro.android.game.yopuzzle.AlertDialogBuilder;
import com.melmetro.android.game.yopuzzle.R;
import com.melmetro.android.game.yopuzzle.SoundManager;
import com.melmetro.android.game.yopuzzle.YoPuzzle;
import com.melmetro.android.game.yopuzzle.stats.GameStats;
import com.melmetro.android.game.yopuzzle.util.ImageFileCache;

public class SavedGamesPanel {
	Context context;
	Handler handler;
	View view;
	private GridView gridView;
	SavedGameAdapter adapter;

	public SavedGamesPanel(Context context, View selgame_view, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.view = selgame_view;

		Button btn = (Button) this.view.findViewById(R.id.BtnMainMenu);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The main menu button sends the same message whether or not any games are listed.
				YoPuzzle.sendMessage(handler, 1, 0, 0);
				SoundManager.getInstance(context).playClickSound();
			}
		});

		gridView = (GridView) this.view.findViewById(R.id.gridview_saved_games);
		adapter = new SavedGameAdapter(this, this.context);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				SavedGame e = (SavedGame) parent.getAdapter().getItem(position);
				// Games whose gallery has type 2 need the network or a fully cached gallery. If
				// neither holds, the offline dialog asks first.
				if (e.game.gallery.type == 2) {
					boolean networkAvailable = ImageFileCache.isNetworkAvailable(context);
					GameStats stats_ = GameStats.get(context, e.game.gallery);
					boolean fullyCached = stats_.isFullyCached();
					// A type-2 game starts at once when either the network is up or its gallery is
					// fully cached.
					if (!networkAvailable && !fullyCached) {
						showOfflineDialog(e);
						return;
					}
				}

				sendToHandler(e.game.filePath, 20);
			}
		});

		gridView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// These item ids must match the cases in onContextItemSelected.
				menu.add(0, 0, 0, R.string.menu_detail);
				menu.add(0, 1, 0, R.string.menu_delete);
			}
		});
	}

	private void showOfflineDialog(final SavedGame e) {
		AlertDialogBuilder d = new AlertDialogBuilder(context);
		d.setTitle(context.getString(R.string.app_name))
			.setMessage(context.getString(R.string.dlg_offline_msg))
			.setCancelable(false);
		d.setPositiveText(R.string.btn_continue);
		d.setNegativeText(R.string.btn_net_settings);
		d.setCloseButton(true);
		d.setListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A value of 2 starts the game as a normal tap would, and 3 opens the network
				// settings. Any other value, such as the close button, does nothing.
				if (which == 2) {
					sendToHandler(e.game.filePath, 20);
				} else if (which == 3) {
					ImageFileCache.openNetworkSettings(context);					
				}
			}
		});
		d.create().show();
	}

	private void confirmDelete(final SavedGame e) {
		AlertDialogBuilder d = new AlertDialogBuilder(context);
		d.setTitle(context.getString(R.string.app_name))
				.setMessage(context.getString(R.string.dlg_delete_msg))
				.setCancelable(false);
		d.setPositiveText(android.R.string.yes);
		d.setNegativeText(android.R.string.no);
		d.setListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The row is removed and redrawn at once, before the handler gets the path with
				// code 21; its thumbnail bitmap is not recycled here.
				if (which == 2) {
					adapter.remove(e);
					adapter.notifyDataSetChanged();
					sendToHandler(e.game.filePath, 21);
				}
			}
		});
		d.create().show();
	}

	/**
	 * Level and cache are both shown against the gallery's total count. For example, level 3, 5
	 * cached and 12 in total read "3 / 12" and "5 / 12".
	 */
	private void showDetails(SavedGame e) {
		GameStats stats_ = GameStats.get(context, e.game.gallery);
		int cached = stats_.getCachedCount();
		int total = stats_.getTotalCount();
		
		String txtTotal = context.getString(R.string.text_total);
		String txtTime = context.getString(R.string.text_time);
		String txtLevel = context.getString(R.string.text_level);
		String txtCache = context.getString(R.string.text_cache);
		
		AlertDialogBuilder d = new AlertDialogBuilder(context);
		d.setTitle(context.getString(R.string.app_name))
		 .setMessage(txtTotal + e.game.total + "\n" + 
		    txtTime + e.game.time + "\n" +
		    txtLevel + e.game.level + " / " + total + "\n" +
		    txtCache + cached + " / " + total)
		    .setCancelable(true);
		d.setCloseButton(true);
		d.create().show();
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// info.position indexes the same adapter that filled the grid, so it names the
		// long-pressed game.
		SavedGame gi = (SavedGame) gridView.getAdapter().getItem(info.position);

		switch (item.getItemId()) {
		case 0:
			showDetails(gi);
			break;
		case 1:
			confirmDelete(gi);
			break;
		// Returning false lets other handlers deal with menu items that did not come from this
		// panel.
		default:
			return false;
		}

		return true;
	}

	/**
	 * Wraps the payload as obj and the code as what in a new Message for the shared handler.
	 */
	final void sendToHandler(Object data, int message) {
		Message msg = new Message();
		msg.obj = data;
		msg.what = message;
		handler.sendMessage(msg);
	}

	/**
	 * Rereads every save from disk; the old thumbnails are recycled before the new ones are
	 * decoded.
	 */
	public void refresh() {
		adapter.clear();
		adapter.reload();
		adapter.notifyDataSetChanged();
	}

	public void releaseAdapter() {
		// Frees the thumbnail bitmaps; the grid must not draw the old rows afterwards.
		if (adapter != null)
			adapter.clear();
	}
}
