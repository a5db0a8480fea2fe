/*
 * Dialog subclass whose view fields are filled in by EditDialogBuilder.create after it inflates
 * the layout; getText returns the current input as a String.
 */
package com.garteto.camera.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextDialog extends Dialog {
    TextView titleView;
    EditText editText;
    Button positiveButton;
    Button negativeButton;
    View clearButton;

    public EditTextDialog(Context context, int theme){
        super(context, theme);
    }

    public String getText() {
        return editText.getText().toString();
    }
}
