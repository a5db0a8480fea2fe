/*
 * Shows the system-message list screen. onCreate clears the current user's unread flag for system
 * messages, builds the list with MessageRecordAdapter, and starts a background thread that deletes
 * the "SYSTEM" chat log and refreshes unread counts. It then registers a SystemMessageReceiver,
 * which is unregistered in onDestroy. Each onResume starts a SystemMessageLoadTask on the thread
 * pool unless the loading flag is already set. The flags, the adapter and the two text helpers are
 * package-visible, and both the task and the receiver are constructed with this activity. The
 * helpers map numeric message codes to localized titles and categories.
 */
package com.garteto.camera.component;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.garteto.camera.domain.User;
import com.garteto.camera.im.UnreadCountManager;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.StringUtil;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class SystemMsgRecordActivity extends BaseActivity
{
    public SystemMsgRecordActivity()
    {
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_system_message);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        currentUser = userService.getCurrentUser();
        // The key is per user. For oper_id 42 it is "KEY_UNREAD_SYSMSG42". This line needs
        // getCurrentUser to return a user.
        preferenceStore.putBoolean("KEY_UNREAD_SYSMSG" + currentUser.getUserInfo().getOper_id(), false);
        initViews();
    }

    private void initViews()
    {
        backButton = findViewById(R.id.back);
        lineView = findViewById(R.id.line);
        backButton.setOnClickListener(backClickListener);
        msgListView = (ListView)findViewById(R.id.msgContainer);
        adapter = new MessageRecordAdapter(this, this);
        msgListView.setDividerHeight(0);
        msgListView.setAdapter(adapter);
        // Despite its name, loadMessages deletes the chat log for the given category on a new
        // thread and then refreshes unread counts.
        loadMessages("SYSTEM");
        msgListener = new SystemMessageReceiver(this);
        BroadcastHelper.registerSystemMessageReceiver(msgListener);
    }

    /**
     * Runs on a plain new Thread, so it can finish after the activity is gone.
     */
    void loadMessages(final String category)
    {
        (new Thread(new Runnable() {

            public void run()
            {
            	ContactChatStore chatStore = (ContactChatStore)SysaLinManager.getInstance().getService("FRIEND_SERVICE");
                chatStore.deleteChatLog(category);
                UnreadCountManager.getInstance().refreshMessageUnread();
            }

        })).start();
    }

    void startLoading()
    {
        // loading is set to true only here, and nothing in this class sets it back to false, so
        // each later resume starts no new task until something else clears it.
        if(!loading)
        {
            loading = true;
            (new SystemMessageLoadTask(this)).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    protected void onDestroy()
    {
        // Set before super.onDestroy, so work that checks this flag sees it as soon as teardown
        // begins.
        destroyed = true;
        super.onDestroy();
        BroadcastHelper.unregisterLocalReceiver(msgListener);
    }

    protected void onResume()
    {
        super.onResume();
        // Cleared on every resume, before the load is attempted.
        destroyed = false;
        startLoading();
    }

    /**
     * Maps a message code to its localized template. Codes 100105 and 100106 share the same
     * "member quit" string. Any unlisted code returns null.
     */
    String getMessageTitle(int i, String s)
    {
        String format_string = null;
        int paramNum = 0;
        switch(i)
        {
        default:
            break;

        case 100103: 
            format_string = getString(R.string.msg_family_invited);
            paramNum = 1;
            break;

        case 100104: 
            format_string = getString(R.string.msg_family_new_member);
            paramNum = 1;
            break;

        case 100106: 
            format_string = getString(R.string.msg_family_member_quit);
            paramNum = 1;
            break;

        case 100105: 
            format_string = getString(R.string.msg_family_member_quit);
            paramNum = 1;
            break;

        case 100112: 
            format_string = getString(R.string.msg_family_new_photo);
            paramNum = 1;
            break;

        case 100002: 
            format_string = getString(R.string.msg_login_unusual);
            paramNum = 0;
            break;

        case 100007: 
            format_string = getString(R.string.msg_space_get);
            paramNum = 0;
            break;
        }
        // Only templates that take arguments are filled, and only when s is non-blank. For s =
        // {"oper_name":"A","album_name":"B"}, the call is format(template, "A", "B"). If a key is
        // missing, jb_c is already set, so null is formatted into the text.
        if(paramNum != 0 && !StringUtil.isBlank(s))
        {
            String albumName = null;
            String operName = null;
            JSONObject jb_c = null;
            try {
				jb_c = new JSONObject(s);
				albumName = jb_c.getString("album_name");
				operName = jb_c.getString("oper_name");
			} catch (Exception e) {
				getLogger().info(e);
			}  

            // When s is not valid JSON, jb_c stays null and the unfilled template is returned.
            if(jb_c != null)
            	format_string = String.format(format_string, new Object[] {
                operName, albumName
            });
        } 
        return format_string;
    
    }

	/**
	 * Unlisted codes keep the generic system-notification label.
	 */
	String getMessageCategory(int i)
    {
        String str = getString(R.string.user_system_notification);
        switch(i)
        {
        case 100002: 
            str = getString(R.string.msg_type_login);
            break;

        case 100007: 
            str = getString(R.string.msg_type_space);
            break;

        case 100103: 
        case 100104: 
        case 100105: 
        case 100106: 
        case 100112: 
            str = getString(R.string.msg_type_family);
            break;

        default:
            break;
        }
        return str;
    }

    private static Logger getLogger(){
    	return Logger.getLogger("SystemMsgRecordActivity");
     }
    
    /**
     * Both services are looked up when the activity is constructed, before onCreate runs.
     */
    private final PreferenceStore preferenceStore = 
            (PreferenceStore)SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
    private final UserService userService = 
            (UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

    View lineView;
    private ListView msgListView;
    boolean destroyed;
    boolean loading;
    MessageRecordAdapter adapter;
    private View backButton;
    private User currentUser;
    private SystemMessageReceiver msgListener;
    /**
     * Acts only on R.id.back; clicks on any other view are ignored.
     */
    private final android.view.View.OnClickListener backClickListener = 
    		new android.view.View.OnClickListener() {
        public void onClick(View view)
        {
            switch(view.getId())
            {
            case R.id.back:
            	finish();
                break;

            default:
                break;
            }
        }
    };
    
}
