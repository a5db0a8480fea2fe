/*
 * Header of the register screen, showing a register label and a title whose taps go to
 * RegisterSwitchListener. registerMode decides whether useLoginText shows the register string, and
 * unUseLoginText is cleared in both modes. setRegisterMode applies this at once if the views
 * exist, otherwise onCreateView applies it when the view is built. fromType picks the title text.
 */
package com.garteto.camera.component.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

public class HeadRegisterFragment  extends Fragment{
	boolean registerMode = true;
	
	RegisterMiddleFragment middleFragment;
	
	private TextView useLoginText, unUseLoginText,titleText;
	/**
	 * 1 keeps the layout's title, 2 sets the login string and 3 clears it.
	 */
	int fromType =1;
	
	public HeadRegisterFragment(){
		super();
	}
	
	public boolean getRegisterMode(){
		return registerMode;
	}
	public void setRegisterMode(boolean registerMode){
		this.registerMode = registerMode;
		// Before onCreateView the TextViews are still null, so only the field is stored here and
		// onCreateView applies it later.
		if(this.useLoginText != null && this.unUseLoginText != null){
			String registerText = getResources().getString(R.string.user_register);
			if(registerMode == true){
				useLoginText.setText(registerText);
				unUseLoginText.setText("");
			}else{
				useLoginText.setText("");
				unUseLoginText.setText("");
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflator,ViewGroup parent,Bundle savedInstance){
		View view = inflator.inflate(R.layout.fragement_user_register_head, null);
		useLoginText = (TextView)view.findViewById(R.id.useLogin);
		unUseLoginText = (TextView)view.findViewById(R.id.unUseLogin);
		titleText = (TextView)view.findViewById(R.id.loginHeadTitle);
		// Looks the middle fragment up in the same FragmentManager, and this gives null if it is
		// not added under that id.
		middleFragment = (RegisterMiddleFragment)this.getFragmentManager().findFragmentById(R.id.middleFragment);
		
		String registerText = getResources().getString(R.string.user_register);
		if(getRegisterMode() == true){
			useLoginText.setText(registerText);
			unUseLoginText.setText("");
		}else{
			useLoginText.setText("");
			unUseLoginText.setText("");
		}
		unUseLoginText.setClickable(true);
		unUseLoginText.setFocusable(true);
		titleText.setFocusable(true);
		titleText.setClickable(true);
		
		switch(fromType){
		case 2:
			titleText.setText(this.getResources().getString(R.string.user_login));
			break;
		// Case 3 falls through into default, which only breaks.
		case 3:
			titleText.setText("");
		default:
			break;
		
		}
		Log.d("com.garteto.camera", "headRegister fromTelOrEmailOrNull create = "+fromType);
		// Both labels get their own listener instance, each bound to this fragment.
		unUseLoginText.setOnClickListener(new RegisterSwitchListener(this));
		titleText.setOnClickListener(new RegisterSwitchListener(this));
		return view;
	}
}
