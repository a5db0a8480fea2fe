/*
 * Menu screen with five clickable views, all handled by one shared click listener that switches on
 * view id. The back view finishes this activity. The other four each start a different activity,
 * one of them the same gift-sharing screen the share row opens. initViews must run after
 * setContentView because each view is looked up by id in that layout.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.share.UserShareHasGiftActivity;

public class UserFreeLedSpaceActivity extends BaseActivity {
	private View backButton;
	private TextView acceptRecordText;
	private RelativeLayout giftContainer;
	private RelativeLayout shareContainer;
	private RelativeLayout attentionContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_freespace);
		
		initViews();
	}		
	@Override
	protected void onResume() {
		// Nothing is refreshed on resume; the screen holds no data, only links.
		super.onResume();

	}
	public void initViews() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);
		
		shareContainer = (RelativeLayout) findViewById(R.id.shareContainer);
		shareContainer.setOnClickListener(clickListener);
		
		attentionContainer = (RelativeLayout) findViewById(R.id.attentionContainer);
		attentionContainer.setOnClickListener(clickListener);
		
		giftContainer = (RelativeLayout) findViewById(R.id.giftContainer);
		giftContainer.setOnClickListener(clickListener);
		
		acceptRecordText = (TextView) findViewById(R.id.acceptTheRecord);
		acceptRecordText.setOnClickListener(clickListener);
	}
	/**
	 * One listener serves all five views, so a view wired in initViews without a matching case
	 * here does nothing.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back:
					UserFreeLedSpaceActivity.this.finish();
					break;
				case R.id.acceptTheRecord:
					Intent intent = new Intent(UserFreeLedSpaceActivity.this,UserAcceptTheRecordActivity.class);
					startActivity(intent);
					break;
				case R.id.shareContainer:
					Intent shareIntent = new Intent(UserFreeLedSpaceActivity.this,UserShareHasGiftActivity.class);
					startActivity(shareIntent);
					break;
				case R.id.attentionContainer:
					Intent attentionIntent = new Intent(UserFreeLedSpaceActivity.this,UserAttentionHasGiftActivity.class);
					startActivity(attentionIntent);
					break;
				case R.id.giftContainer:
					// The gift row opens the code-exchange screen, not the gift-sharing screen
					// used by the share row.
					Intent giftIntent = new Intent(UserFreeLedSpaceActivity.this,UserGiftCodeExchangeSpaceActivity.class);
					startActivity(giftIntent);
					break;
				default:
					break;
			}

		}
	};
	

}
