package com.garteto.camera.common;

/**
 * Whether the guided first steps after sign-up (share, family and friend guides, then the feature
 * experience screen, driven by the stored KEY_ALI_FORCED_STEP) are part of this app: they are.
 */
public class FeatureFlags {

	public static boolean isEnabled() {
		return true;
	}
}
