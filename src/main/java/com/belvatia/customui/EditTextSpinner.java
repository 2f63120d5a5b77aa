/*
 * Turns an edit text into a picker. init makes the field unfocusable, so a tap raises no keyboard
 * or cursor, and routes clicks to showList. showList builds the labels from the items each time it
 * opens and shows them in an AlertDialog titled with the hint. A pick looks the item up in the
 * same list by the tapped index, sets the text, then tells the listener.
 */
package com.belvatia.customui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText that offers a list on click: a pick sets the text to the item's label and reports the
 * item and its index in the list given to setItems.
 */
public class EditTextSpinner extends AppCompatEditText {
    /**
     * Starts as an empty list, so a click before setItems opens a dialog with no entries instead
     * of throwing.
     */
    private List<? extends Listable> items = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;

    public EditTextSpinner(Context context) {
        super(context);
        init();
    }

    public EditTextSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With focus off, the text can only change through a pick or a setText call, not by
        // typing.
        setFocusable(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    public void setItems(List<? extends Listable> items) {
        this.items = items;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private void showList() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.get(i).getLabel();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getHint())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is set before the listener runs, so the listener already sees
                        // the new label in the field.
                        setText(items.get(which).getLabel());
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelectedListener(items.get(which), which);
                        }
                    }
                })
                .show();
    }

    public interface Listable {
        String getLabel();
    }

    public interface OnItemSelectedListener {
        /**
         * The item arrives as Object, and the caller casts it back to the Listable type it passed
         * to setItems.
         */
        void onItemSelectedListener(Object item, int position);
    }
}
