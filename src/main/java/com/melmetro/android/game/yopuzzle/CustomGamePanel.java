/*
 * Drives the custom-game settings panel inside a given root view. Every button goes through one
 * click listener that plays a click sound and then changes the piece count, the shape or the
 * rotation; each change rewrites a label in a ViewFlipper and pushes the current columns, rows,
 * shape and randomRotation to a PuzzleView preview. setMode resets the options and hides rows that
 * a mode does not use. Play copies the fields into a BoardConfig sent to the handler as message 0,
 * and Back sends empty message 5.
 */
package com.melmetro.android.game.yopuzzle;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzle.ui.PuzzleView;

public class CustomGamePanel {
    SoundManager sound;
    Handler handler;

    private View rootView;
    ViewFlipper rotationFlipper;
    private ViewFlipper piecesFlipper;
    private ViewFlipper shapesFlipper;
    private ViewFlipper extraFlipper;

    private LinearLayout shapeLayout;
    private LinearLayout rotationLayout;

    private PuzzleView preview;

    private Context context;
    /**
     * Columns and rows start equal and are only ever changed together in this class, so the board
     * stays square.
     */
    int columns = 3;
    int rows = 3;
    /**
     * Values run from -1 to 40; -1 shows the random-shape label.
     */
    int shape = -1;
    int randomRotation = 0;

    private final Animation inAnimation;
    private final Animation outAnimation;
    private final Animation inReverseAnimation;
    private final Animation outReverseAnimation;

    int orientation = ActivityInfo.SCREEN_ORIENTATION_USER;
    /**
     * Kept equal to the rotation flipper's displayed child: setMode resets both to 0 and the
     * rotation buttons read the index back from the flipper.
     */
    int rotationIndex = 0;
    int mode = -1;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sound.playClickSound();

            switch (v.getId()) {
                case R.id.BtnShapePrev:
                    changeShape(-1);
                    break;
                case R.id.BtnShapeNext:
                    changeShape(1);
                    break;
                case R.id.BtnPiecesPrev:
                    changePieceCount(-1);
                    break;
                case R.id.BtnPiecesNext:
                    changePieceCount(1);
                    break;
                case R.id.BtnRotationPrev:
                    rotationIndex = flip(rotationFlipper, false);
                    break;
                case R.id.BtnRotationNext:
                    rotationIndex = flip(rotationFlipper, true);
                    break;
                case R.id.BtnCustomBack: {
                        handler.sendEmptyMessage(5);
                    }
                    break;
                case R.id.BtnPlayCustom: {
                        // The config is a snapshot of the fields at click time; type is always 2
                        // for games started from this panel.
                        BoardConfig config = new BoardConfig();
                        config.shape = shape;
                        config.rotation = rotationIndex;
                        config.orientation = orientation;
                        config.columns = columns;
                        config.rows = rows;
                        config.randomRotation = randomRotation;
                        config.mode = mode;
                        config.type = 2;

                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = config;
                        handler.sendMessage(msg);
                    }
                    break;
            }
        }
    };

    /**
     * bindViews must run before setMode, which uses the layouts, flippers and preview. The mode
     * field starts at -1, so this first setMode always runs and fills the labels.
     */
    CustomGamePanel(Context context, View root, Handler handler, SoundManager sound, int mode) {
        this.context = context;
        this.sound = sound;
        this.handler = handler;
        this.inAnimation = AnimationUtils.makeInAnimation(this.context, true);
        this.inReverseAnimation = AnimationUtils.makeInAnimation(this.context, false);
        this.outAnimation = AnimationUtils.makeOutAnimation(this.context, false);
        this.outReverseAnimation = AnimationUtils.makeOutAnimation(this.context, true);

        bindViews(root);
        setMode(mode);
    }

    /**
     * Columns and rows wrap around the PuzzleDefaults bounds: with the defaults 3 and 10, Prev at
     * 3 x 3 gives 2 and jumps to 10 x 10, and Next at 10 x 10 gives 11 and jumps to 3 x 3.
     */
    final void changePieceCount(int amount) {
        this.columns += amount;
        this.rows += amount;

        if (this.columns < PuzzleDefaults.minSize || this.rows < PuzzleDefaults.minSize) {
            this.columns = PuzzleDefaults.maxSize;
            this.rows = PuzzleDefaults.maxSize;
        }

        if (this.columns > PuzzleDefaults.maxSize || this.rows > PuzzleDefaults.maxSize) {
            this.columns = PuzzleDefaults.minSize;
            this.rows = PuzzleDefaults.minSize;
        }

        updatePieceLabel();
        this.preview.setLayout(this.columns, this.rows, this.shape, this.randomRotation);
    }

    /**
     * Shape wraps within -1..40: Prev at -1 gives -2 and becomes 40, Next at 40 gives 41 and
     * becomes -1.
     */
    final void changeShape(int amount) {
        this.shape += amount;

        if (this.shape < -1) this.shape = 40;
        if (this.shape > 40) this.shape = -1;

        updateShapeLabel();

        this.preview.setLayout(this.columns, this.rows, this.shape, this.randomRotation);
    }

    private void updateShapeLabel() {
        // The label alternates between the flipper's first two children by parity, so each step
        // shows a fresh child; Java's -1 % 2 is -1, which is no valid child index, so the random
        // shape uses child 1. Example: shape 7 uses child 1, shape 8 child 0, and the wrap from 40
        // (child 0) to -1 (child 1) still alternates.
        int n = this.shape % 2;
        String label;
        if (this.shape == -1) {
            label = this.context.getString(R.string.text_random_shape);
            n = 1;
        } else {
            label = String.format("%d", this.shape);
        }

        TextView tv = (TextView) this.shapesFlipper.getChildAt(n);
        tv.setText(label);
        this.shapesFlipper.setDisplayedChild(n);
    }

    private void updatePieceLabel() {
        int n;
        // Example: 4 columns and 4 rows give the text 4 x 4 (16); square boards use child 0,
        // others child 1.
        String pieces = String.format("%d x %d (%d)", this.columns, this.rows, this.columns * this.rows);
        n = (this.columns == this.rows) ? 0 : 1;
        TextView tv = (TextView) this.piecesFlipper.getChildAt(n);
        tv.setText(pieces);
        this.piecesFlipper.setDisplayedChild(n);
    }

    final int flip(ViewFlipper flipper, boolean showNext) {
        flipper.stopFlipping();

        int pos = flipper.getDisplayedChild();
        int count = flipper.getChildCount();

        if (showNext) {
            pos++;
            // Past either end the flipper wraps by index instead of showNext or showPrevious; with
            // three children, Next on child 2 goes to child 0 and Prev on child 0 goes to child 2.
            if (pos >= count)
                flipper.setDisplayedChild(0);
            else
                flipper.showNext();
        } else {
            pos--;
            if (pos < 0)
                flipper.setDisplayedChild(count - 1);
            else
                flipper.showPrevious();
        }

        // The returned index is read back from the flipper after the change, so it always matches
        // the displayed child.
        pos = flipper.getDisplayedChild();

        return pos;
    }

    private void bindViews(View root) {
        this.rootView = root;

        Button b;

        b = (Button) this.rootView.findViewById(R.id.BtnCustomBack);
        // The back button may be absent from the layout; the other buttons, flippers and container
        // are used without a null check.
        if (b != null) b.setOnClickListener(this.clickListener);

        b = (Button) this.rootView.findViewById(R.id.BtnPlayCustom);
        b.setOnClickListener(this.clickListener);

        b = (Button) this.rootView.findViewById(R.id.BtnPiecesNext);
        b.setOnClickListener(this.clickListener);
        b = (Button) this.rootView.findViewById(R.id.BtnPiecesPrev);
        b.setOnClickListener(this.clickListener);
        b = (Button) this.rootView.findViewById(R.id.BtnShapeNext);
        b.setOnClickListener(this.clickListener);
        b = (Button) this.rootView.findViewById(R.id.BtnShapePrev);
        b.setOnClickListener(this.clickListener);

        b = (Button) this.rootView.findViewById(R.id.BtnRotationNext);
        b.setOnClickListener(this.clickListener);
        b = (Button) this.rootView.findViewById(R.id.BtnRotationPrev);
        b.setOnClickListener(this.clickListener);

        this.rotationFlipper = (ViewFlipper) this.rootView.findViewById(R.id.VfRotation);

        this.piecesFlipper = (ViewFlipper) this.rootView.findViewById(R.id.vf_pieces);
        this.shapesFlipper = (ViewFlipper) this.rootView.findViewById(R.id.vf_shapes);

        this.shapeLayout = (LinearLayout) this.rootView.findViewById(R.id.LayoutShape);
        this.rotationLayout = (LinearLayout) this.rootView.findViewById(R.id.LayoutRotation);

        FrameLayout fl = (FrameLayout) this.rootView.findViewById(R.id.puzzle_container);
        // The preview starts from the field values at construction time (3 x 3, shape -1,
        // randomRotation 0) and is added to puzzle_container.
        this.preview = new PuzzleView(this.context);
        this.preview.setLayout(this.columns, this.rows, this.shape, this.randomRotation);
        fl.addView(this.preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setMode(int mode) {
        // Calling again with the current mode does nothing, so the user's choices are kept.
        if (mode == this.mode) return;

        this.mode = mode;

        this.shapeLayout.setVisibility(View.VISIBLE);
        this.rotationLayout.setVisibility(View.VISIBLE);
        this.rotationFlipper.setDisplayedChild(0);

        if (this.extraFlipper != null) this.extraFlipper.setDisplayedChild(0);

        this.rotationIndex = 0;
        this.orientation = ActivityInfo.SCREEN_ORIENTATION_USER;
        // Columns and rows are never reset here. Modes 1 and 6 turn on random rotation and keep
        // the shape; 2, 3, 4, 7 and 8 fix shape 0 without rotation and hide both option rows; 5
        // does the same but keeps the shape row visible; any other mode keeps the previous shape
        // and randomRotation.
        switch (mode) {
            case 1:
            case 6:
                this.randomRotation = 1;
                break;
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
                this.shape = 0;
                this.randomRotation = 0;
                this.shapeLayout.setVisibility(View.GONE);
                this.rotationLayout.setVisibility(View.GONE);
                break;
            case 5:
                this.shape = 0;
                this.randomRotation = 0;
                this.rotationLayout.setVisibility(View.GONE);
                break;
        }

        updateShapeLabel();
        updatePieceLabel();

        this.preview.setLayout(this.columns, this.rows, this.shape, this.randomRotation);
    }
}
