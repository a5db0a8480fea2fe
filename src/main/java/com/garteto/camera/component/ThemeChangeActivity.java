/*
 * Shows two buttons named after the first two themes that ThemeManager returns, and applies theme
 * 0 or theme 1 when the matching button is tapped. At least two themes must exist. The activity
 * also serves as the click listener for the back button, which closes the screen.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.theme.Theme;
import com.garteto.camera.theme.ThemeManager;

import java.util.List;

public class ThemeChangeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_change_theme);

		findViewById(R.id.buttonBack).setOnClickListener(this);

		List<Theme> themeList = ThemeManager.getInstance().getThemes();
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setText(themeList.get(0).getName());
		button1.setOnClickListener(this);

		Button button2 = (Button) findViewById(R.id.button2);
		button2.setText(themeList.get(1).getName());
		button2.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {

		// Each view is told apart by its id, since the activity listens to all three buttons.
		if (view.getId() == R.id.buttonBack) {
			finish();
		} else if (view.getId() == R.id.button1) {
			ThemeManager.getInstance().applyTheme(0);
		} else if (view.getId() == R.id.button2) {
			ThemeManager.getInstance().applyTheme(1);
		}

	}

}
