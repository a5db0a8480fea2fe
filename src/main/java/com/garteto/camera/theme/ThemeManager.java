package com.garteto.camera.theme;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The themes the app offers and the one the user chose (kept in preferences under KEY_THEME).
 * Every screen opened after the choice takes the chosen theme's style before it builds its views.
 */
public class ThemeManager {
	private static ThemeManager instance;

	private final Application app;
	private final List<Theme> themes = new ArrayList<>();

	private ThemeManager(Application app) {
		this.app = app;
		themes.add(new Theme(app.getString(R.string.theme_light), R.style.AppTheme));
		themes.add(new Theme(app.getString(R.string.theme_dark), R.style.AppTheme_Dark));
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
				int chosen = getChosenIndex();
				if (chosen >= 0 && chosen < themes.size()) {
					activity.setTheme(themes.get(chosen).getStyleResId());
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static synchronized ThemeManager getInstance() {
		Application app = SysaLinManager.getInstance().getApplication();
		if (instance == null || instance.app != app) {
			instance = new ThemeManager(app);
		}
		return instance;
	}

	public List<Theme> getThemes() {
		return themes;
	}

	/** Keeps the theme at index as the user's choice; screens opened from now on take it. */
	public void applyTheme(int index) {
		preferences().putInt("KEY_THEME", index);
	}

	int getChosenIndex() {
		return preferences().getIntOr("KEY_THEME", -1);
	}

	private static PreferenceStore preferences() {
		return (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
	}
}
