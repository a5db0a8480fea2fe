/*
 * Shows the current user's used and free cloud storage, lists storage products to buy, and links
 * to a page for earning free space. onCreate looks up the user service and builds the views. If
 * the shared product list is still empty, it fetches products on the executor and shows a loading
 * dialog. The service callback posts a message to the handler, which runs on the main thread. The
 * handler closes the dialog, fills the list, applies fixed prices and refreshes the adapter, while
 * onResume recomputes the storage figures each time the screen returns.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.SpaceBean;
import com.garteto.camera.domain.User;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

public class UserBuySpaceActivity extends BaseActivity {
	private ImageView backButton;
	private TextView freeSpaceText;
	private ListView spacesListView;
	SpaceListAdapter spaceAdapter;
	UserService userService;
	/**
	 * Static, so the fetched products outlive this activity, and a later visit finds the list
	 * non-empty and skips the fetch and the dialog. The adapter is built on this same list, so it
	 * is changed in place and the adapter is then notified.
	 */
	static List<SpaceBean> spaceList = new ArrayList<SpaceBean>();
	private User user;
	private ProgressBar progressBar;
	private TextView usedSpaceText;
	private TextView unusedSpaceText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_space_to_by);
		
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);
		
		freeSpaceText = (TextView) findViewById(R.id.freeSpace);
		freeSpaceText.setOnClickListener(clickListener);
		
		spaceAdapter = new SpaceListAdapter(this, this, spaceList);
		spacesListView = (ListView) findViewById(R.id.spacesList);
		spacesListView.setAdapter(spaceAdapter);
		
		progressBar=(ProgressBar)findViewById(R.id.progressBar1);
		progressBar.setMax(100);
		// Placeholder value that onResume replaces with the real percentage before the screen is
		// shown.
		progressBar.setProgress(60);
		usedSpaceText = (TextView) findViewById(R.id.tvUsedSpace);
		unusedSpaceText = (TextView) findViewById(R.id.tvUnUsedSpace);
		
		// Only an empty shared list starts a fetch and shows the loading dialog.
		if(spaceList.size() == 0){
			SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				userService.getSpaceProducts(new ServiceCallback(){
					@Override
					public void onSuccess(Object result) {
						// The callback is handed to the service from a background task, so the
						// result is routed through the handler and never touches views here.
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = result;
						msg.sendToTarget();
					}
					@Override
					public void onFailure(Object err) {
						// An empty message is posted on error so the handler closes the dialog;
						// the adapter keeps whatever list it already has.
						Log.e("UserBuySpaceActivity", "获取产品失败：" + "err = " + err);
						handler.sendEmptyMessage(2);
					}
				});
				
			}
		});
		
		
		// The handler runs on the main thread, which is still inside initViews here, so even a
		// fast reply cannot be handled before this dialog exists.
		loadingDialog = new ProgressDialog(UserBuySpaceActivity.this,
				ProgressDialog.THEME_HOLO_LIGHT);
		loadingDialog.setMessage(getResources().getString(R.string.user_getting));
		// Cancelable so the user can dismiss it. From code, only the handler closes it, after the
		// fetch ends.
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		user = userService.getCurrentUser();
		// Both values are boxed Longs that are unboxed for the arithmetic below.
		Long total = user.getUserInfo().getTotal_storage();
		Long used = user.getUserInfo().getUsed_storage();
		Long unused = total - used;
		usedSpaceText.setText(StringUtils.formatSize(used,1));
		unusedSpaceText.setText(StringUtils.formatSize(unused,1));
		// Integer percentage rounded down, with a zero total guarded against division; for example
		// 3 used out of 10 total gives 30.
		int percent = total == 0 ? 0 : (int)(used * 100 / total);
		// Zero is raised to 1 so the bar always shows a sliver, which also covers the zero-total
		// case.
		if (percent==0){
			percent=1;
		}
		progressBar.setProgress(percent);
	}
	
	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back:
					UserBuySpaceActivity.this.finish();
					break;
				case R.id.freeSpace:
					Intent intent = new Intent(UserBuySpaceActivity.this,UserFreeLedSpaceActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}

		}
	};
	
	ProgressDialog loadingDialog;
	
	/**
	 * Overwrites the price and save percentage of the first four products, in list order, with
	 * fixed values. The handler calls it after each successful load, so it replaces whatever the
	 * service returned for those entries.
	 */
	void applyPrices() {
		if (spaceList.size() > 0) {
			final SpaceBean sb11 = spaceList.get(0);
			final SpaceBean sb12 = spaceList.get(1);
			final SpaceBean sb13 = spaceList.get(2);
			final SpaceBean sb14 = spaceList.get(3);
			sb11.setPrice(0.99f);
			sb12.setPrice(2.99f);
			sb13.setPrice(6.99f);
			sb14.setPrice(9.99f);
			sb11.setSavePercent(0);
			sb12.setSavePercent(40);
			sb13.setSavePercent(72);
			sb14.setSavePercent(80);
		}
	}

	
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the dialog on any message, success or failure, and drops the reference so a
			// later message does not cancel it again.
			if(loadingDialog != null){
				loadingDialog.cancel();
				loadingDialog = null;
			}
			
			switch (msg.what) {
			case 1:
				// Cleared first so a repeated success replaces the entries instead of appending
				// duplicates.
				spaceList.clear();
				spaceList.addAll((List<SpaceBean>) msg.obj);
				applyPrices();
				spaceAdapter.notifyDataSetChanged();
				break;
			}

		}
	};
}
