/*
 * Inflates the navigation bar once, in the constructor, and turns taps on its close, settings,
 * info and refresh buttons into handler messages. Unlike the panels built by buildView, the view
 * exists as soon as the object is constructed. So getView, show, hide and setRefreshVisible can be
 * used right away.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.melmetro.android.game.yopuzzle.R;
import com.melmetro.android.game.yopuzzle.SoundManager;

public class NavigationBar {
	final Context context;
	final Handler handler;
	
	private final View view;
	
	public NavigationBar(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		 
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.navigation_bar, null, false);
		// Each button is looked up and checked on its own, so a layout that lacks one of them
		// still has the others wired.
		if (view != null) {
			ImageButton btn = (ImageButton) view.findViewById(R.id.btn_close);
			if (btn != null) {
				btn.setOnClickListener(clickListener);	
			}
			btn = (ImageButton) view.findViewById(R.id.btn_setting);
			if (btn != null) {
				btn.setOnClickListener(clickListener);	
			}
			btn = (ImageButton) view.findViewById(R.id.btn_info);
			if (btn != null) {
				btn.setOnClickListener(clickListener);	
			}
			btn = (ImageButton) view.findViewById(R.id.btn_refresh);
			if (btn != null) {
				btn.setOnClickListener(clickListener);	
			}
		}
	}
	
	public View getView() {
		return view;
	}
	
    public void setRefreshVisible(boolean visible) {
		ImageButton btn = (ImageButton) view.findViewById(R.id.btn_refresh);
		if (btn != null) {
			// GONE rather than INVISIBLE, so a hidden refresh button also gives up its space in
			// the bar.
			btn.setVisibility(visible ? View.VISIBLE : View.GONE);
		}				
    }
    
    public void hide() {
    	view.setVisibility(View.GONE);
    }
    
    public void show() {
    	view.setVisibility(View.VISIBLE);
    }
    
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_close: handler.sendEmptyMessage(5); break; // exit
				case R.id.btn_info: handler.sendEmptyMessage(8); break; // about
				case R.id.btn_setting: handler.sendEmptyMessage(6); break; // settings
				case R.id.btn_refresh: handler.sendEmptyMessage(23); break; // rescan albums
				default: break;
			}
			// The click sound plays after the message is sent, for any view that reaches this
			// listener.
			SoundManager.getInstance(context).playClickSound();
		}
	};
}
