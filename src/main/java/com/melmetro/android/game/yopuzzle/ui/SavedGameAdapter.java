/*
 * Lists the saved games found in the app's private files directory and supplies their rows to the
 * saved-games grid. reload clears the list, keeps each ".yo" file that SavedGameData manages to
 * load, then builds every entry's label and thumbnail. getCount also shows or hides the panel's
 * empty-state text and main menu button, so the grid's own count queries keep that state current.
 * Rows are recycled through a SavedGameViewHolder stored in the row's tag.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzle.R;
import com.melmetro.android.game.yopuzzle.SavedGameData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FilenameFilter;
import java.util.ArrayList;

class SavedGameAdapter extends BaseAdapter {
	final SavedGamesPanel panel;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<SavedGame> games;

	/**
	 * Rows alternate by position parity: even rows get white at alpha 0x80, odd rows white at
	 * alpha 0x60.
	 */
	private int[] rowColors = new int[] { 0x80ffffff, 0x60ffffff };

	public SavedGameAdapter(SavedGamesPanel panel, Context c_) {
		super();
		this.panel = panel;
		context = c_;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		games = new ArrayList<SavedGame>();
	}

	/**
	 * Recycled bitmaps can no longer be drawn, so the list must not be shown again until it is
	 * refilled and the grid is notified.
	 */
	public void clear() {
		int count = games.size();

		for (int i = 0; i < count; i++) {
			SavedGame g = games.get(i);
			if (g.thumbnail != null)
				g.thumbnail.recycle();
		}
		games.clear();
	}

	/**
	 * A null root, or a directory that cannot be listed (list returns null), adds nothing.
	 */
	private void scanDirectory(final ArrayList<SavedGame> all, File root) {
		if (root == null)
			return;

		String[] files = root.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".yo");
			}
		});

		if (files == null) return;
		
		String prefix = root.getAbsolutePath() + File.separator;
		for (String file : files) {
			String filePath = prefix + file;
			SavedGameData data = new SavedGameData(context);
			// Files that fail to load are skipped without any message.
			if (data.load(filePath)) {
				SavedGame gi = new SavedGame(panel);
				gi.game = data;
				all.add(gi);
			}
		}
	}

	public void reload() {
		clear();
		File filesDir = context.getFilesDir();

		// 1. read data file paths
		// 2. read data file contents
		// 3. read thumbnails
		scanDirectory(games, filesDir);
		Resources r = context.getResources();
		String[] game_type_list = r.getStringArray(R.array.game_type);
		String[] game_mode_list = r.getStringArray(R.array.game_mode);
		String txtGame = r.getString(R.string.text_game);
		String txtTheme = r.getString(R.string.text_theme);
		String txtLevel = r.getString(R.string.text_level);
		String txtMode = r.getString(R.string.text_mode);

		for (SavedGame gi : games) {
			SavedGameData data = gi.game;
			// gameType indexes the array from 1 and mode from 0: gameType 1 with mode 0 reads
			// game_type_list[0] and game_mode_list[0]. Values outside the arrays throw.
			String game = game_type_list[data.gameType - 1];
			String mode = game_mode_list[data.mode];

			Time savegame_time = new Time();
			savegame_time.set(data.saveTime);
			// Four lines: game, mode, theme (gallery name), then level followed by the save date;
			// format3339(true) writes the date only.
			gi.label = String.format("%s%s\n%s%s\n%s%s\n%s%d  %s", txtGame,
					game, txtMode, mode,
					txtTheme, data.gallery.name,
					txtLevel, data.level,
					savegame_time.format3339(true));

			Bitmap bm = null;
			// try-with-resources closes the stream. A missing or unreadable thumbnail is caught
			// here, and the entry keeps a null thumbnail but is still listed.
			try (FileInputStream in = new FileInputStream(data.getThumbnailPath())) {
				bm = BitmapFactory.decodeStream(in);
				if (bm != null) {
					int h = bm.getHeight();
					int w = bm.getWidth();
					// landscape thumbnails are rotated to portrait
					if (w > h) {
						Matrix m = new Matrix();
						m.postRotate(90);
						Bitmap rotImg = Bitmap.createBitmap(bm, 0, 0, w, h, m,	true);
						bm.recycle();
						bm = rotImg;
					}
					gi.thumbnail = bm;
				}
			} catch (IOException fileEx) {
				fileEx.printStackTrace();
			}
		}
	}

	public int getCount() {
		int count = games.size();
		// An empty list shows the text and the main menu button, and a non-empty list hides both;
		// panel.view must contain both ids.
		TextView tv = (TextView) panel.view.findViewById(R.id.text_view);
		tv.setVisibility((count > 0) ? View.GONE : View.VISIBLE);
		Button btn  = (Button) panel.view.findViewById(R.id.BtnMainMenu);
		btn.setVisibility((count > 0) ? View.GONE : View.VISIBLE);

		return count;
	}

	public Object getItem(int position) {
		return games.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SavedGame entry = games.get(position);
		SavedGameViewHolder holder;

		// Only a newly inflated row looks up its child views; reused rows take them from the
		// holder in the tag.
		if (convertView == null) {
			holder = new SavedGameViewHolder(this);

			convertView = inflater.inflate(R.layout.load_game_item, null, false);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.album_icon);
			holder.title = (TextView) convertView.findViewById(R.id.album_title);
			convertView.setTag(holder);
		} else {
			holder = (SavedGameViewHolder) convertView.getTag();
		}

		holder.thumbnail.setImageBitmap(entry.thumbnail);
		holder.title.setText(entry.label);
		convertView.setBackgroundColor(rowColors[position % rowColors.length]);

		return convertView;
	}

	/**
	 * Does not recycle the removed thumbnail or notify the grid; the caller has to notify.
	 */
	public void remove(SavedGame game) {
		games.remove(game);
	}
}
