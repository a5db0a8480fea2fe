/*
 * Shows the shared-album message list with pull-to-refresh, and lets a message be deleted from a
 * long-press menu. onCreate builds the adapter over the messages list that the activity owns. It
 * also sets up the refresh layout, whose handler calls loadMessages, clears the new-notice
 * preference flag and starts an automatic refresh. loadMessages fetches on the executor and, for a
 * non-null result, replaces the list's contents and notifies the adapter. deleteMessages sends one
 * flow id and refreshes again on success. Both the back button and the back key set RESULT_OK.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.adapter.TogetherMessagesAdapter;
import com.garteto.camera.domain.TogetherMessage;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.util.AlbumUtil;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class TogetherMessageActivity extends BaseActivity {
	private ListView messageList;
	private Button backButton;
	TogetherMessagesAdapter messageAdapter;
	TogetherService togetherService = (TogetherService)SysaLinManager.getInstance().getService("TOGETHER_SERVICE");
    private PreferenceStore preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
    
    /**
     * The adapter holds this same list object, so loads refill it in place instead of assigning a
     * new list.
     */
    List<TogetherMessage> messages = new ArrayList<TogetherMessage>();
    
    PtrClassicFrameLayout refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_together_msg);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
       
		messageList = (ListView) findViewById(R.id.msg_list);
		
		messageAdapter = new TogetherMessagesAdapter(this, messages);
		messageAdapter.setImageLoader(AlbumUtil.createPortraitLoader(this, getSupportFragmentManager()));
		messageList.setAdapter(messageAdapter);
		
		backButton = (Button) findViewById(R.id.buttonBack);
        
        backButton.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {

				// Matches onBackPressed, so the caller gets RESULT_OK whichever way the screen is
				// left.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
        
        // 开始刷新，异步获取信息
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMessages();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list content can be pulled down, that is, when
                // it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release after pulling past 1.2 times the
        // header height, not while still pulling.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        
        // Opening this screen clears the new-notice flag.
        preferences.putBoolean("key_together_new_notice", false);
        
        startAutoRefresh();
        
        registerForContextMenu(messageList);
	}
	
    /**
     * Waits 150 ms, then autoRefresh(true) starts the handler's onRefreshBegin, which calls
     * loadMessages; the 1000 ms minimum keeps the header visible for at least a second. The delete
     * path calls this too.
     */
    protected void startAutoRefresh() {
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        }, 150L);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.together_msg_menu, menu);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // registerForContextMenu on the list makes the menu info an AdapterContextMenuInfo
        // carrying the long-pressed row position.
        int listPosition = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
        switch (item.getItemId()) {
            case R.id.action_delete:
            	// Only the long-pressed message's flow id is sent, as a one-element list.
            	List<String> flowIds = new ArrayList<String>();
            	TogetherMessage message = (TogetherMessage)messageAdapter.getItem(listPosition);
            	flowIds.add(message.getFlowId());
            	deleteMessages(flowIds);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }
	

	/**
	 * Only a non-null list ends the refresh and replaces the rows; the failure path leaves both
	 * the header and the list unchanged.
	 */
	public void loadMessages(){
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				togetherService.getMessageList(new ServiceCallback() {
					
					@Override
					public void onSuccess(Object entity) {
						onMessagesLoaded((List<TogetherMessage>)entity);
						
					}
					
					@Override
					public void onFailure(Object entity) {
						onMessagesFailed((List<TogetherMessage>)entity);
						
					}
					
					public void onMessagesLoaded(List<TogetherMessage> messages){
						if(messages != null) {
						    refreshLayout.refreshComplete();
						    
						    // Clear then addAll replaces the rows: 5 old messages and 3 loaded
						    // leaves 3 rows.
						    TogetherMessageActivity.this.messages.clear();
							TogetherMessageActivity.this.messages.addAll(messages);
							messageAdapter.notifyDataSetChanged();
						}
					}
					
					public void onMessagesFailed(List<TogetherMessage> messages){
						
					}
				});
				
			}
		});
	}
	
	private void deleteMessages(final List<String> flowIds) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				togetherService.deleteMessage(flowIds, new ServiceCallback() {
					
					@Override
					public void onSuccess(Object entity) {
						// The service reports the delete result as a Boolean entity.
						onDeleteSuccess((Boolean)entity);
					}

					@Override
					public void onFailure(Object entity) {
						onDeleteFailure((Boolean)entity);
						
					}
					
				    /**
				     * 删除成功
				     */
				    public void onDeleteSuccess(Boolean flag) {
				        // Reloads the whole list so the deleted message no longer appears.
				        startAutoRefresh();
				        Toast.makeText(TogetherMessageActivity.this.getApplicationContext(), R.string.together_delete_successed, Toast.LENGTH_SHORT).show();
				    }
				    
				    /**
				     * 删除失败
				     */
				    public void onDeleteFailure(Boolean flag) {
				        Toast.makeText(TogetherMessageActivity.this.getApplicationContext(), R.string.together_delete_failed, Toast.LENGTH_LONG).show();
				    }
				});
			}
		});
	    
	}
	
	@Override
	public void onBackPressed() {
	    setResult(Activity.RESULT_OK);
	    super.onBackPressed();
	}
}
