/*
 * Holds the listener that AlertDialogBuilder passes in; the back key reports which = 1 to it, the
 * same code as the builder's close button, and then dismisses.
 */
package com.melmetro.android.game.yopuzzle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog that reports the back key to its click listener and consumes all key presses
 */
public class ConfirmDialog extends Dialog {
    DialogInterface.OnClickListener clickListener;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The listener runs before dismiss is called, so it still gets the open dialog.
                if (this.clickListener != null) this.clickListener.onClick(this, 1);
                this.dismiss();
                break;
            default:
                return true;
        }

        return true;
    }
}
