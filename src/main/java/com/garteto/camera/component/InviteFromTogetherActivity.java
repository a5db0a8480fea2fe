/*
 * Hosts a TogetherAlbumFragment in the activity's container under the tag "frag_together" and
 * tints the status bar with the action bar colour.
 */
package com.garteto.camera.component;

import android.os.Bundle;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.TogetherAlbumFragment;

public class InviteFromTogetherActivity  extends BaseActivity {
	private TogetherAlbumFragment togetherFragment = new TogetherAlbumFragment();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_from_together);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		// The fragment is added only on a fresh start, because after recreation the fragment
		// manager restores the one it already holds and a second add would duplicate it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, togetherFragment, "frag_together").commit();
		}
	}
}
