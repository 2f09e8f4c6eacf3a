/*
 * Builds a FullScreenDialog from the dialog_setting layout. Setters store a title, a message or
 * content layout, and button texts with their listeners; create applies them to a freshly inflated
 * view. Button clicks go through PositiveClickListener and NegativeClickListener, which read the
 * listener fields here at click time and pass the dialog as the DialogInterface.
 */
package com.calvenex.game.solitaire.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import om.nlplazagames.calvenex.solitaire.R;

public class DialogBuilder {
    private Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private View contentView;
    /**
     * Package-private so the click adapters in this package can reach them.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates a new view and dialog from the current settings, so the setters must run
     * first.
     */
    public FullScreenDialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FullScreenDialog dlg = new FullScreenDialog(context, R.style.Dialog);
        View v = inflater.inflate(R.layout.dialog_setting, null);
        ((TextView)v.findViewById(R.id.title)).setText(title);
        // A button with no text is hidden. One with text but no listener stays visible with no
        // click handler, and clicks never dismiss the dialog by themselves.
        if (positiveText != null) {
            ((Button)v.findViewById(R.id.positiveButton)).setText(positiveText);
            if (this.positiveListener != null) {
                v.findViewById(R.id.positiveButton).setOnClickListener(new PositiveClickListener(this, dlg));
            }
        }
        else {
            v.findViewById(R.id.positiveButton).setVisibility(View.GONE);
        }

        if (negativeText != null) {
            ((Button)v.findViewById(R.id.negativeButton)).setText(negativeText);
            if (this.negativeListener != null) {
                v.findViewById(R.id.negativeButton).setOnClickListener(new NegativeClickListener(this, dlg));
            }
        }
        else {
            v.findViewById(R.id.negativeButton).setVisibility(View.GONE);
        }

        // A message takes precedence: the content layout is used only when no message is set, and
        // then it replaces every child of the content container.
        if (message != null) {
            ((TextView)v.findViewById(R.id.dialog_message)).setText(message);
        }
        else {
            if (contentView != null) {
                ((LinearLayout) v.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) v.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        dlg.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dlg;
    }

    public DialogBuilder setTitle(int id) {
        // The cast needs the resource to be plain text, because styled text is not a String.
        this.title = (String)context.getText(id);
        return this;
    }

    public DialogBuilder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
        this.positiveText = (String)context.getText(id);
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setContentLayout(int id) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; create later attaches it at full width and wrapped height.
        contentView = inflater.inflate(id, null);
        return this;
    }

    public DialogBuilder setNegativeButton(int id, DialogInterface.OnClickListener listener) {
        this.negativeText = (String)context.getText(id);
        this.negativeListener = listener;
        return this;
    }
}
