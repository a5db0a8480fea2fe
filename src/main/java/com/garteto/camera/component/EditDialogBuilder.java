/*
 * Collects a title, initial text, hint and two button labels with listeners, then create()
 * inflates the edit layout into a new EditTextDialog and wires its views. The setters only store
 * values, so they must all be called before create(); later changes do not reach a dialog that was
 * already created. Inside the dialog, a text watcher keeps the clear control visible only while
 * there is text and warns once the input reaches 20 characters.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.StringUtil;

public class EditDialogBuilder {

    Context context;
    private String title;
    private String text;
    private String hint;
    private String positiveText;
    private String negativeText;
    /**
     * Button listeners receive the created dialog and the BUTTON_POSITIVE or BUTTON_NEGATIVE
     * constant; when a listener is set, closing the dialog is left to it.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    public EditDialogBuilder(Context context){
        this.context = context;
    }

    public EditDialogBuilder setTitle(String title){
        this.title = title;
        return this;
    }

    public EditDialogBuilder setText(String text){
        this.text = text;
        return this;
    }

    public EditDialogBuilder setHint(String hint){
        this.hint = hint;
        return this;
    }

    public EditDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener){
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public EditDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener){
        this.negativeListener = listener;
        this.negativeText = text;
        return this;
    }

    public EditTextDialog create(){
        final EditTextDialog dialog = new EditTextDialog(context, R.style.AlertDialogStyle);
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_edit_dialog, null);
        // The layout is added at full width and wrapped height; the view references copied into
        // the dialog's fields below are what getText and the click handlers use.
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.titleView = (TextView)layout.findViewById(R.id.dialogTitle);
        dialog.editText = (EditText)layout.findViewById(R.id.editText);
        dialog.positiveButton = (Button)layout.findViewById(R.id.positiveButton);
        dialog.negativeButton = (Button)layout.findViewById(R.id.negativeButton);
        dialog.clearButton = layout.findViewById(R.id.clear_text);

        // Runs after every edit, including the setText calls made further down in this method and
        // by the clear control.
        dialog.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    dialog.clearButton.setVisibility(View.VISIBLE);
                }
                else {
                    dialog.clearButton.setVisibility(View.GONE);
                }

                // Fires only when the length equals exactly 20, so typing from 19 to 20 characters
                // warns once, while a paste that jumps from 10 to 25 does not; this check does not
                // shorten the text.
                if (s.length() == 20) {
                    Toast.makeText(context, context.getResources().getString(R.string.user_enter_up_to_20_characters), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.editText.setText("");
            }
        });

        // Blank values leave the layout's own title, hint and button labels in place.
        if (!StringUtil.isBlank(title)) {
            dialog.titleView.setText(title);
        }

        if (!StringUtil.isBlank(hint)) {
            dialog.editText.setHint(hint);
        }

        // The cursor goes to the end of the initial text, index 3 for "abc"; with no initial text
        // the clear control starts hidden.
        if (!StringUtil.isBlank(text)) {
            dialog.editText.setText(text);
            dialog.editText.setSelection(text.length());
            dialog.clearButton.setVisibility(View.VISIBLE);
        }
        else {
            dialog.clearButton.setVisibility(View.GONE);
        }

        if (!StringUtil.isBlank(this.negativeText)) {
            dialog.negativeButton.setText(this.negativeText);
        }
        // Without a listener the button just dismisses; with one, the listener gets the dialog and
        // BUTTON_NEGATIVE, and the dialog stays open unless the listener dismisses it.
        dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                else {
                    dialog.dismiss();
                }
            }
        });

        if (!StringUtil.isBlank(this.positiveText)) {
            dialog.positiveButton.setText(this.positiveText);
        }
        // Same rule as the negative button, with BUTTON_POSITIVE; a listener reading getText()
        // here sees the text before any dismissal.
        dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                else {
                    dialog.dismiss();
                }
            }
        });

        return dialog;
    }

    /**
     * Stand-alone watcher with the same exact-20-characters warning but no clear-control handling;
     * create() does not attach it, so a caller must add it to an EditText itself.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            return;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            return;
        }

        public void afterTextChanged(Editable s) {
            if(s.length() ==20 ){
                Toast.makeText(context, context.getResources().getString(R.string.user_enter_up_to_20_characters), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
