/*
 * Shows a dialog for editing share text with a live character count and a 140 character limit.
 * onCreate fills in the title and text given to the constructor, then adds a watcher that updates
 * the count and an input filter that rejects edits that would exceed maxLength. OK passes the
 * edited text to the listener's onConfirm, Cancel calls onCancel, and either button then dismisses
 * the dialog.
 */
package com.garteto.camera.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

public class ShareEditDialog extends Dialog implements View.OnClickListener{
	private TextView titleView;
	EditText contentEdit;
	private TextView maxLengthView;
	TextView countView;
	private String title;
	String content;
	private ShareEditListener listener;
	 /**
	  * The limit the input filter checks; the label showing the limit is set separately to 140 in
	  * onCreate.
	  */
	 int maxLength = 140;

	public ShareEditDialog(Context context,String title,String content,ShareEditListener listener) {
		super(context);
		this.title=title;
		this.content=content;
		this.listener=listener;
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int length) {
			// Recounts the whole field on each change, so replaced and deleted text are reflected,
			// and keeps content in step with the field.
			content =contentEdit.getText().toString();
			int count =content.length();
			countView.setText(""+count+"");
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_shareedit);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		maxLengthView=(TextView) findViewById(R.id.tv_max_lenght);
		countView=(TextView) findViewById(R.id.tv_cunrren_lenght);
	 titleView=(TextView) findViewById(R.id.tv_title);
	contentEdit=(EditText) findViewById(R.id.et_content);
	titleView.setText(title);
	contentEdit.setText(content);
	contentEdit.addTextChangedListener(textWatcher);
	maxLengthView.setText("140");
	// content must not be null here, since its length is read. The filter is added only after this
	// initial text, so longer starting text is shown in full and only later edits are checked.
	countView.setText("" + content.length()); 
	InputFilter[] filters = new InputFilter[1];  
	filters[0] = new InputFilter() {  
	    @Override  
	    public CharSequence filter(CharSequence source, int start, int end,  
	            Spanned dest, int dstart, int dend) {  
	        // Adds the inserted text to the current text minus the replaced part. An insertion that would exceed
	        // maxLength is dropped entirely, not truncated.
	        int lines = source.toString().length()+dest.toString().length()-(dend-dstart);  
	        if(lines > maxLength){
	            return "";
	        }
	        return source;  
	    }  
	};  
	// setFilters replaces the field's filter array, so this filter is the only one in force.
	contentEdit.setFilters(filters);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			String content = contentEdit.getText().toString();
			if(listener != null){
				listener.onConfirm(content);
			}
		}else if(v.getId() == R.id.btn_cancel){
			if(listener != null){
				listener.onCancel();
			}
		}
		// Runs for both buttons, after the listener has been notified.
		dismiss();
	}
}
