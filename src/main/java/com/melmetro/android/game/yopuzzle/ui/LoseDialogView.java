/*
 * Builds the panel shown when a level is lost and turns taps on its two buttons into handler
 * messages. getView returns null until buildView has run. buildView inflates the layout only once
 * but sets the flags and listeners again on each call.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.melmetro.android.game.yopuzzle.R;
import com.melmetro.android.game.yopuzzle.SoundManager;

/**
 * A view to display when a level is lost
 */
public class LoseDialogView {
	Context context;
	Handler handler;
	
	private View view;
		
	public LoseDialogView(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	//return the button panel view
	public View getView() {
		return view;
	}
	
	/*
	 * Builds the visual elements of the button panel
	 */
	public void buildView() {
		if (view==null) { 
			view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.level_lose, null, false);
		}
		// The panel takes no focus but is clickable, so taps on its background stop at the panel
		// instead of passing through.
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		view.setClickable(true);

		Button retryButton = ((Button) view.findViewById(R.id.BtnRetry));
		retryButton.setOnClickListener(clickListener);
		Button mainButton = ((Button) view.findViewById(R.id.BtnMainMenu));
		mainButton.setOnClickListener(clickListener);
	}
	
    private Button.OnClickListener clickListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.BtnMainMenu: handler.sendEmptyMessage(-1); break; // main menu
				case R.id.BtnRetry: handler.sendEmptyMessage(15); break; // replay
				default: break;
			}
			// The click sound plays for every tap the listener receives, including ids the switch
			// ignores.
			SoundManager.getInstance(context).playClickSound();
		}
    };
}
