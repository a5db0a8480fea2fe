/*
 * Shows an import tutorial that has a single way out. The "where" extra decides whether a back or
 * a done button is shown. Either button finishes the activity.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.view.View;

import com.telroto.cloudcamera.china.R;

public class ImportTutorialActivity extends BaseActivity implements View.OnClickListener {

	private int where;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_tutorial);		
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		// The extra defaults to 0 when missing.
		this.where = getIntent().getIntExtra("where", 0);

        View backBtn = findViewById(R.id.buttonBack);
        View doneBtn = findViewById(R.id.buttonDone);
        backBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);

        // Only 1 shows back. Every other value shows done. INVISIBLE keeps the hidden button's
        // space in the layout.
        if(where == 1){
        	backBtn.setVisibility(View.VISIBLE);
        	doneBtn.setVisibility(View.INVISIBLE);
        }else{
        	backBtn.setVisibility(View.INVISIBLE);
        	doneBtn.setVisibility(View.VISIBLE);
        }
        
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            // Both ids fall through to the same finish().
            case R.id.buttonBack :
            case R.id.buttonDone :
            	finish();
            	break;	
		}
	}
}
