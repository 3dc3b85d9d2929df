/*
 * Builds the in-game menu from the game_menu layout and reports each button press to the shared
 * Handler as an empty message with a fixed code. createView must run before getView returns
 * anything or the visibility and highlight setters are called, since they all look buttons up in
 * the inflated view. Every button shares one click listener, which picks the code by view id and
 * then plays the click sound for every click, matched or not.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.melmetro.android.game.yopuzzle.R;
import com.melmetro.android.game.yopuzzle.SoundManager;

public class MenuPanel {
	Context context;
	Handler handler;
	private View view;

	public MenuPanel(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public View getView() {
		return view;
	}

	/**
	 * INVISIBLE keeps the button's layout space, so hiding it never shifts the other buttons; a
	 * layout without this id is skipped.
	 */
	public void setArrangeVisible(boolean visible) {
		Button btnArrange_ = (Button) view.findViewById(R.id.BtnArrange);
		if (btnArrange_ != null)
			btnArrange_.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
	}

	public void setShowEdgeVisible(boolean visible) {
		Button btn_ = (Button) view.findViewById(R.id.BtnShowEdge);
		if (btn_ != null)
			btn_.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
	}

	public void setSortVisible(boolean visible) {
		Button btn_ = (Button) view.findViewById(R.id.BtnSort);
		if (btn_ != null)
			btn_.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Highlighted draws an opaque white background; otherwise the colour has alpha 00, which makes
	 * the background fully transparent.
	 */
	public void setButtonHighlighted(Button btn_, boolean highlight_) {
		if (btn_ != null) {
			if (highlight_) {
				btn_.setBackgroundColor(Color.parseColor("#ffffffff"));
			}
			else {
				btn_.setBackgroundColor(Color.parseColor("#00ffffff"));
			}
		}
	}

	public void setSortHighlighted(boolean highlight_) {
		Button btn_ = (Button) view.findViewById(R.id.BtnSort);
		setButtonHighlighted(btn_, highlight_);
	}

	public void setShowEdgeHighlighted(boolean highlight_) {
		Button btn_ = (Button) view.findViewById(R.id.BtnShowEdge);
		setButtonHighlighted(btn_, highlight_);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Each button maps to its own message code, and the main menu button sends -1; the
			// handler alone gives these codes their meaning.
			switch (v.getId()) {
			case R.id.BtnRestart:
				handler.sendEmptyMessage(14);
				break;
			case R.id.BtnBackground:
				handler.sendEmptyMessage(26);
				break;
			case R.id.BtnPreview:
				handler.sendEmptyMessage(21);
				break;
			case R.id.BtnArrange:
				handler.sendEmptyMessage(22);
				break;
			case R.id.BtnMoreGame:
				handler.sendEmptyMessage(20);
				break;
			case R.id.BtnMainMenu:
				handler.sendEmptyMessage(-1);
				break;
			case R.id.BtnShowEdge:
				handler.sendEmptyMessage(28);
				break;
			case R.id.BtnSort:
				handler.sendEmptyMessage(29);
				break;
			}
			SoundManager.getInstance(context).playClickSound();
		}
	};

	/**
	 * Inflates only on the first call, so later calls reuse the same view and just set the
	 * listeners again.
	 */
	public void createView() {
		// Create view
		if (view == null) {
			LayoutInflater factory = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = factory.inflate(R.layout.game_menu, null, false);
		}
		view.setClickable(true);

		// Each lookup is null-checked, so a layout that lacks some of these buttons still works.
		Button btn = (Button) view.findViewById(R.id.BtnRestart);
		if (btn != null)
			btn.setOnClickListener(clickListener);
		btn = (Button) view.findViewById(R.id.BtnMoreGame);
		if (btn != null)
			btn.setOnClickListener(clickListener);
		btn = (Button) view.findViewById(R.id.BtnMainMenu);
		if (btn != null)
			btn.setOnClickListener(clickListener);
		btn = (Button) view.findViewById(R.id.BtnPreview);
		if (btn != null)
			btn.setOnClickListener(clickListener);
		btn = (Button) view.findViewById(R.id.BtnArrange);
		if (btn != null)
			btn.setOnClickListener(clickListener);
		btn = (Button) view.findViewById(R.id.BtnBackground);
		if (btn != null)
			btn.setOnClickListener(clickListener);
		btn = (Button) view.findViewById(R.id.BtnShowEdge);
		if (btn != null)
			btn.setOnClickListener(clickListener);
		btn = (Button) view.findViewById(R.id.BtnSort);
		if (btn != null)
			btn.setOnClickListener(clickListener);
	}
}
