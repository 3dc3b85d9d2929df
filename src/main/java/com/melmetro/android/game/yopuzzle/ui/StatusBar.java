/*
 * Builds the status bar and turns a tap on its menu button into a handler message. getView returns
 * null until buildView has run. buildView inflates the layout only once and sets the listener
 * again on each call.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.melmetro.android.game.yopuzzle.R;
import com.melmetro.android.game.yopuzzle.SoundManager;

public class StatusBar {
	Context context;
	Handler handler;
	
	private View view;
		
	public StatusBar(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	//return the bar panel view
	public View getView() {
		return view;
	}
	
	/*
	 * Builds the visual elements of the bar panel
	 */
	public void buildView() {
		if (view==null) { 
			view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.statusbar, null, false);
		}
		view.setFocusable(false);  		
		((ImageButton) view.findViewById(R.id.BtnMenu)).setOnClickListener(clickListener);
	}
		
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.BtnMenu: handler.sendEmptyMessage(19); break; // show menu
				default: break;
			}
			// The click sound plays for every tap the listener receives, even ones the switch
			// ignores.
			SoundManager.getInstance(context).playClickSound();
		}
    };    
}
