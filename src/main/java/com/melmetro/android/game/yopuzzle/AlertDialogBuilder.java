/*
 * Builds a ConfirmDialog from the confirm_dialog layout. The setters only store values, so all of
 * them must run before buildDialog or create; a dialog that is already built does not see later
 * changes. buildDialog shows a title, then either a message or a custom view, and a close,
 * positive and negative button that are each shown only when requested. Each of those buttons
 * hands a fixed code to the listener and then dismisses the dialog; the more-games button instead
 * opens a web address.
 */
package com.melmetro.android.game.yopuzzle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AlertDialogBuilder
{
    Context context;
    private String title;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener listener;
    /**
     * Defaults to false, so a dialog built without setCancelable(true) is not cancelable.
     */
    private boolean cancelable = false;
    private String message;
    private View contentView;
    /**
     * Overwritten on every buildDialog call, so it refers to the button of the most recent dialog.
     */
    private Button moreGamesButton = null;
    private boolean showCloseButton = false;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setContentView(View view) {
        this.contentView = view;
        return this;
    }

    /**
     * The resource is resolved at once through the context, so the text is fixed when this setter
     * runs.
     */
    public AlertDialogBuilder setPositiveText(int resId) {
        this.positiveText = (String)this.context.getText(resId);
        return this;
    }

    public AlertDialogBuilder setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public AlertDialogBuilder setNegativeText(int resId) {
        this.negativeText = (String)this.context.getText(resId);
        return this;
    }

    public AlertDialogBuilder setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Returns void, so it cannot be chained; the listener is copied into the dialog only when
     * buildDialog runs.
     */
    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public void setCloseButton(boolean show) {
        this.showCloseButton = show;
    }

    /**
     * Passes false, so the more-games button is hidden. The showCloseButton field still decides the
     * close button.
     */
    public ConfirmDialog create() {
        return buildDialog(false);
    }

    /**
     * The parameter controls only the more-games button. The field set by setCloseButton
     * controls only the close button.
     */
    public ConfirmDialog buildDialog(boolean showMoreGames) {
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ConfirmDialog dialog = new ConfirmDialog(this.context, R.style.CustomDialog);

        View layout = inflater.inflate(R.layout.confirm_dialog, null);
        dialog.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The title goes into tv_title; the same variable is reused later for the message view.
        TextView messageTextView = (TextView) layout.findViewById(R.id.tv_title);
        messageTextView.setText(this.title);

        // Shared by the close, positive and negative buttons: the tag set on each button (1, 2 or
        // 3) becomes the which value. The listener is read from the dialog at click time, so the
        // one assigned near the end of buildDialog is used, and the dialog is dismissed after the
        // callback returns.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int which = (Integer) v.getTag();
                if (dialog.clickListener != null) dialog.clickListener.onClick(dialog, which);
                dialog.dismiss();
            }
        };

        ImageButton closeButton = (ImageButton) layout.findViewById(R.id.btn_close);
        if (closeButton != null) {
            if (this.showCloseButton) {
                closeButton.setTag(1);
                closeButton.setOnClickListener(l);
                closeButton.setVisibility(View.VISIBLE);
            }
            else {
                // Without it, the close button is hidden. Back then remains the only way
                // to report which = 1.
                closeButton.setVisibility(View.GONE);
            }
        }

        Button b = (Button)layout.findViewById(R.id.positiveButton);
        // Only null hides the button; an empty text still shows it.
        if (this.positiveText != null) {
            b.setText(this.positiveText);
            b.setTag(2);
            b.setOnClickListener(l);
        }
        else {
            b.setVisibility(View.GONE);
        }

        b = (Button)layout.findViewById(R.id.negativeButton);
        if (this.negativeText != null) {
            b.setText(this.negativeText);
            b.setTag(3);
            b.setOnClickListener(l);
        }
        else {
            b.setVisibility(View.GONE);
        }

        this.moreGamesButton = (Button)layout.findViewById(R.id.moreGamesButton);
        // Dismisses without calling the listener, then starts a view intent for the address built
        // by AppUtils.buildUrl.
        this.moreGamesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String url = AppUtils.buildUrl(context, "http://www.gamestudio.example/m/games/android/list");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
            }
        });
        this.moreGamesButton.setVisibility(showMoreGames ? View.VISIBLE : View.GONE);

        // A message takes precedence: contentView replaces the children of the content container
        // only when no message is set, and with neither set the layout's own content remains.
        if (this.message != null) {
            messageTextView = (TextView) layout.findViewById(R.id.confirm_dlg_message);
            messageTextView.setText(this.message);
        }
        else if (this.contentView != null) {
            ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
            ((LinearLayout) layout.findViewById(R.id.content)).addView(this.contentView);
        }

        dialog.setContentView(layout);
        dialog.setCancelable(this.cancelable);
        dialog.setOnClickListener(this.listener);
        return dialog;
    }
}
