/*
 * Dialog fragment asking the user to rate the app, in one of two layouts chosen by the
 * "ARGS_POSITION" argument. A value of 1 gives a centred alert, and any other value gives a bottom
 * action sheet. OK opens the rating page, stores that the user has commented and logs an event,
 * while Cancel logs a different event. Both buttons clear the static shown flag and dismiss the
 * dialog.
 */
package com.garteto.camera.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.RateUtils;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

public class RateDialog extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Static flag shared by all instances; this class only clears it.
	 */
	public static boolean shown = false ;

	private int layoutStyle = 1 ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		int layoutId = layoutStyle == 1 ?
				R.layout.dlg_goto_rate : R.layout.dlg_goto_rate_bottom ;
		View rootView = inflater.inflate(layoutId, container, false);

		rootView.findViewById(R.id.buttonOK).setOnClickListener(this);
		rootView.findViewById(R.id.buttonCancel).setOnClickListener(this);

		return rootView;
	}

	@Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
        	Window window = getDialog().getWindow() ;
        	// Only -1 gets the full-width bottom placement. Other values besides 1 use the action
        	// sheet style and layout but keep the fixed dlg_minWidth width.
        	if(layoutStyle == -1) {
        		window.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL);
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	} else {
        		Context context = window.getContext() ;
                dialog.getWindow().setLayout(context.getResources().getDimensionPixelSize(R.dimen.dlg_minWidth), LayoutParams.WRAP_CONTENT);
        	}
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Arguments must be set before this runs; a missing key defaults to 1.
	    layoutStyle = this.getArguments().getInt("ARGS_POSITION", 1) ;
	    int style = layoutStyle == 1 ?
	    		R.style.AlertDialogStyle : R.style.ActionSheetDialogStyle ;
	    setStyle(STYLE_NO_FRAME, style);
	}


	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.buttonOK) {
			RateUtils.goToRate(getActivity());
	    	PreferenceStore prefStore = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE") ;
	    	prefStore.putBoolean("KEY_IS_COMMENTED", true);
	    	shown = false ;
	    	// 统计
	    	this.logEvent("GoToRateDialog", "go_rate_us", "go_rate_us") ;
		} else if(v.getId() == R.id.buttonCancel) {
			shown = false ;
			this.logEvent("GoToRateDialog", "exit_rate_us", "exit_rate_us") ;
			// The entrance activity is told of the dismissal only for the -1 style and only on
			// Cancel.
			if(layoutStyle == -1) {
				if(getActivity() != null && getActivity() instanceof CameraEntranceActivity) {
					CameraEntranceActivity activity = (CameraEntranceActivity) getActivity() ;
					activity.onRateDialogDismissed() ;
				}
			}
		}
		dismiss() ;
	}
}
