package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.component.fragment.AlbumContainerFragment;
import com.garteto.camera.component.fragment.FamilyAlbumMainFragment;
import com.garteto.camera.component.fragment.MessageTabFragment;
import com.garteto.camera.component.fragment.SlidingMenuFragment;
import com.garteto.camera.component.fragment.UserInfoHostFragment;
import com.garteto.camera.domain.User;
import com.garteto.camera.im.UnreadCountManager;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

/**
 * The main screen after login: the page named by the extra "CURRENTPAGE" (1 albums, 2 messages,
 * 3 family, 5 the user's information; "INTENT_KEY_TAB" names the same pages from the viewers),
 * a bottom bar that switches pages and opens the camera, and the sliding menu.
 */
public class CameraEntranceActivity extends BaseActivity implements View.OnClickListener, Observer {

    static final int PAGE_ALBUM = 1;
    static final int PAGE_MESSAGE = 2;
    static final int PAGE_FAMILY = 3;
    static final int PAGE_USER = 5;
    static final int REQUEST_CAMERA = 4001;

    /** Page fragments by CURRENTPAGE number. */
    static final Class<?>[] PAGES = {null, AlbumContainerFragment.class, MessageTabFragment.class,
            FamilyAlbumMainFragment.class, null, UserInfoHostFragment.class};
    static final int[] TAB_BUTTONS = {0, R.id.buttonAlbum, R.id.buttonMessage, R.id.buttonFamily, 0, R.id.buttonAccount};

    PreferenceStore preferenceStore;
    UserService userService;
    User currentUser;
    private Timer unreadTimer;
    private int currentPage = -1;
    private DrawerLayout drawer;
    private View bottomBar;
    private View familyGuide;
    private View accountDot;
    private TextView messageCount;

    /** 1: something in the account needs attention (dot on the account tab); -1: nothing. */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (accountDot != null)
                accountDot.setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceStore = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        currentUser = userService.getCurrentUser();
        setContentView(R.layout.activity_camera_entrance);
        drawer = (DrawerLayout) findViewById(R.id.drawerLayout);
        bottomBar = findViewById(R.id.container_bottom);
        familyGuide = findViewById(R.id.family_guild);
        accountDot = findViewById(R.id.iv_dot);
        messageCount = (TextView) findViewById(R.id.MsgUnReadCount);
        familyGuide.setOnClickListener(this);
        findViewById(R.id.fl_camera).setOnClickListener(this);
        for (int page = 0; page < PAGES.length; page++) {
            if (TAB_BUTTONS[page] != 0)
                findViewById(TAB_BUTTONS[page]).setOnClickListener(this);
        }
        findViewById(R.id.home).setOnClickListener(this);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_frame, new SlidingMenuFragment(), "SlidingMenu").commit();
        showPage(pageOf(getIntent()));
        UnreadCountManager.getInstance().addObserver(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showPage(pageOf(intent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMessageCount();
        // The account checks read preferences and the current user, so they run off the UI thread.
        unreadTimer = new Timer();
        if (currentUser != null)
            unreadTimer.schedule(new UnreadCheckTask(this), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unreadTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnreadCountManager.getInstance().deleteObserver(this);
    }

    /** The page "CURRENTPAGE" names, else the one "INTENT_KEY_TAB" names, else the albums. */
    static int pageOf(Intent intent) {
        if (intent == null)
            return PAGE_ALBUM;
        String tab = intent.getStringExtra("INTENT_KEY_TAB");
        int page = PAGE_ALBUM;
        if ("TAB_FRIEND".equals(tab))
            page = PAGE_MESSAGE;
        else if ("TAB_FAMILY".equals(tab))
            page = PAGE_FAMILY;
        else if ("TAB_SETTING".equals(tab))
            page = PAGE_USER;
        return intent.getIntExtra("CURRENTPAGE", page);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the page numbered as CURRENTPAGE; a number with no page in the app changes nothing. */
    public void showPage(int page) {
        if (page < 0 || page >= PAGES.length || PAGES[page] == null || page == currentPage)
            return;
        String tag = "PAGE" + page;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null)
            fragment = Fragment.instantiate(this, PAGES[page].getName());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentAlbum, fragment, tag).commitNow();
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            if (TAB_BUTTONS[i] != 0)
                findViewById(TAB_BUTTONS[i]).setSelected(i == page);
        }
        currentPage = page;
    }

    public Fragment getPage() {
        return getSupportFragmentManager().findFragmentById(R.id.fragmentAlbum);
    }

    /** 0: the normal mode with the bottom bar; any other mode (selecting) hides it. */
    public void switchMode(int mode) {
        setChromeVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }

    /** The bottom bar and the sliding menu follow the page's own chrome. */
    public void setChromeVisibility(int visibility) {
        bottomBar.setVisibility(visibility);
        drawer.setDrawerLockMode(visibility == View.VISIBLE ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void showFamilyGuide(boolean show) {
        familyGuide.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isMenuOpen() {
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /** The exit variant of the rate dialog was turned down: leave. */
    public void onRateDialogDismissed() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isMenuOpen()) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        // Back first leaves the albums page's select or edit mode.
        Fragment page = getPage();
        if (page instanceof AlbumContainerFragment && ((AlbumContainerFragment) page).handleBackPress())
            return;
        // Users who never went to rate are asked once per run before leaving.
        if (!preferenceStore.hasKey("KEY_IS_COMMENTED") && !RateDialog.shown) {
            RateDialog.shown = true;
            RateDialog dialog = new RateDialog();
            Bundle args = new Bundle();
            args.putInt("ARGS_POSITION", -1);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "RateDialog");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_camera) {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("currentPage", currentPage);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else if (id == R.id.home) {
            drawer.openDrawer(GravityCompat.START);
        } else if (id == R.id.family_guild) {
            showFamilyGuide(false);
        } else {
            for (int page = 0; page < TAB_BUTTONS.length; page++) {
                if (TAB_BUTTONS[page] == id)
                    showPage(page);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera and the screens the pages open hand back the page to show.
        if (resultCode == RESULT_OK && data != null) {
            int page = data.getIntExtra("CURRENTPAGE", data.getIntExtra("currentPage", -1));
            if (page != -1)
                showPage(page);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showMessageCount();
            }
        });
    }

    /** The unread count of the message store on the messages tab. */
    void showMessageCount() {
        ContactChatStore chats = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        int count = chats.countUnreadMessages(true);
        messageCount.setText(String.valueOf(count));
        messageCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
