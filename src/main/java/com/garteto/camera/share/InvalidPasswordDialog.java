package com.garteto.camera.share;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The brief notice that a typed watch word was refused: the title (when given) and the message.
 */
public class InvalidPasswordDialog extends Dialog {

    public InvalidPasswordDialog(Context context, String title, String message) {
        super(context);
        if (title != null) {
            setTitle(title);
        }
        TextView text = new TextView(context);
        text.setText(message);
        setContentView(text);
    }
}
