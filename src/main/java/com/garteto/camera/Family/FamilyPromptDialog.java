/*
 * Dialog with no title bar that shows a title line and a body text given at construction. Each
 * text view is hidden when its string is blank, so a null or empty title leaves only the body, and
 * a blank content leaves only the title.
 */
package com.garteto.camera.Family;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.StringUtil;

public class FamilyPromptDialog extends Dialog {

    private String title;
    private String content;
    private TextView titleView;
    private TextView contentView;

    public FamilyPromptDialog(Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_family_prompt);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);

        if (StringUtil.isBlank(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (StringUtil.isBlank(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
        }
    }
}
