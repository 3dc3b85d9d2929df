/*
 * Plays a short image tour, chosen by tourId, in an ImageSwitcher, and the player advances one
 * frame per tap. showTour builds the frame ids by counting up from the tour's first drawable and
 * shows frame 0. Taps then step through the frames. The tap after the last frame sends message 5
 * to the handler exactly once, and later taps do nothing. showTour must run before the first tap,
 * because frameIds starts out null.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.melmetro.android.game.yopuzzle.R;

public class TourPanel {
	Context context;
	Handler handler;

	private ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
		// Supplies the two full-size, transparent, fit-centre image views that the switcher
		// alternates between.
		public View makeView() {
			ImageView iv = new ImageView(context);
			iv.setBackgroundColor(Color.TRANSPARENT);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			return iv;
		}
	};

	private ImageSwitcher switcher;
	int frameIds[];
	int frameIndex;
	private View view;

	public TourPanel(Context context, View view, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.view = view;

		switcher = (ImageSwitcher) this.view.findViewById(R.id.game_help_imgswitcher);
		switcher.setFactory(viewFactory);
		switcher.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageSwitcher iv = (ImageSwitcher) v;
				frameIndex++;
				// For a 4-frame tour, taps 1 to 3 show frames 1 to 3. Tap 4 sets frameIndex to 4,
				// which sends the message, and tap 5 matches neither branch.
				if (frameIndex < frameIds.length)
					iv.setImageResource(frameIds[frameIndex]);
				else if (frameIndex == frameIds.length)
					// all frames shown: tell the handler the tour is closed
					handler.sendEmptyMessage(5); 
			}
		});
	}

	public void showTour(int tourId) {
		int length = 0;
		int firstFrame = 0;
		frameIds = null;
		
		switch (tourId) {
		case 1:
			length = 4;
			firstFrame = R.drawable.tour_fill01;
			break;
		case 2:
			length = 4;
			firstFrame = R.drawable.tour_shuffle01;
			break;
		case 3:
			length = 3;
			firstFrame = R.drawable.tour_freeswap01;
			break;
		case 4:
			length = 4;
			firstFrame = R.drawable.tour_adjswap01;
			break;
		case 5:
			length = 3;
			firstFrame = R.drawable.tour_turn01;
			break;
		case 6:
			length = 4;
			firstFrame = R.drawable.tour_jigsaw01;
			break;
		case 7:
			length = 3;
			firstFrame = R.drawable.tour_scale01;
			break;
		case 8:
			length = 3;
			firstFrame = R.drawable.tour_rubik01;
			break;
		}

		// frames of a tour are consecutive drawable ids
		frameIds = new int[length];
		// Tour 3, for example, gives three ids: firstFrame, firstFrame + 1 and firstFrame + 2.
		for (int i = 0; i < length; i++)
			frameIds[i] = firstFrame + i;

		// An unknown tourId gives an empty array. The switcher keeps its previous image, and later
		// taps match neither branch, so nothing happens.
		if (frameIds.length > 0) {
			switcher.setImageResource(frameIds[0]);
			frameIndex = 0;
		}
	}
}
