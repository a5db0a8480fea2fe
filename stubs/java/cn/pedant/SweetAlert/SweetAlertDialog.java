/*
 * Stand-in for the SweetAlert dialog library's SweetAlertDialog (not served): a small working
 * dialog on android.app.AlertDialog with a type (normal, error, success, warning, progress,
 * 6: a text field), title, content, confirm and cancel buttons and their listeners. A button without a listener
 * dismisses; a listener decides itself (it may change the type and keep the dialog open).
 */
package cn.pedant.SweetAlert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Built on android.app.AlertDialog with the platform's buttons, unlike the library's own Dialog
 * subclass with its custom layout.
 */
public class SweetAlertDialog extends AlertDialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;
    private static final int EDIT_TYPE = 6;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);
    }

    private int alertType;
    private String confirmText;
    private String cancelText;
    private boolean showCancel;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;
    private final ProgressBar progress;
    private final EditText edit;
    private CharSequence title;
    private boolean showTitle = true;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        this.confirmText = context.getString(android.R.string.ok);
        this.cancelText = context.getString(android.R.string.cancel);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        edit = new EditText(context);
        edit.setSingleLine(true);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.addView(progress);
        body.addView(edit);
        setView(body);
        progress.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        edit.setVisibility(alertType == EDIT_TYPE ? View.VISIBLE : View.GONE);
        setMessage("");
        setButton(BUTTON_POSITIVE, confirmText, (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, cancelText, (DialogInterface.OnClickListener) null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(confirmListener);
            }
        });
        getButton(BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(cancelListener);
            }
        });
        refresh();
    }

    private void click(OnSweetClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }

    private void refresh() {
        Button confirm = getButton(BUTTON_POSITIVE);
        Button cancel = getButton(BUTTON_NEGATIVE);
        if (confirm == null) {
            return; // not shown yet: onStart refreshes
        }
        confirm.setText(confirmText);
        confirm.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        cancel.setText(cancelText);
        cancel.setVisibility(showCancel && alertType != PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        progress.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        edit.setVisibility(alertType == EDIT_TYPE ? View.VISIBLE : View.GONE);
        switch (alertType) {
            case ERROR_TYPE:
            case WARNING_TYPE:
                // Uses Android's stock alert and info icons in place of the library's animated
                // drawn marks.
                setIcon(android.R.drawable.ic_dialog_alert);
                break;
            case SUCCESS_TYPE:
                setIcon(android.R.drawable.ic_dialog_info);
                break;
            default:
                setIcon(0);
                break;
        }
    }

    public int getAlerType() {
        return alertType;
    }

    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        refresh();
    }

    public SweetAlertDialog setTitleText(String text) {
        title = text;
        setTitle(showTitle ? title : "");
        return this;
    }

    public SweetAlertDialog showTitleText(boolean show) {
        showTitle = show;
        setTitle(showTitle ? title : "");
        return this;
    }

    public SweetAlertDialog setEditText(String text) {
        edit.setText(text);
        if (text != null) {
            edit.setSelection(edit.getText().length());
        }
        return this;
    }

    public SweetAlertDialog setEditHint(String hint) {
        edit.setHint(hint);
        return this;
    }

    public SweetAlertDialog setEditMaxLength(int maxLength) {
        edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public String getEditText() {
        return edit.getText().toString();
    }

    public SweetAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        showCancel = text != null;
        refresh();
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        refresh();
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * Dismisses at once, unlike the library, which first plays its exit animation.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
