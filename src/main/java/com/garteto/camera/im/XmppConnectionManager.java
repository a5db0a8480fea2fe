/*
 * Manages one shared XMPP connection for the app. getInstance returns the single instance. connect
 * builds the configuration and the connection, then gets the roster, chat manager, file-transfer
 * manager and ping manager from that connection. login passes a username, password and device UUID
 * to the connection. connect must run first: login, registerChatListener, isConnected and
 * getChatManager all read fields that only connect assigns. setPresence sends a Presence built
 * from a numeric code, and formatChatTime is a standalone helper that labels timestamps relative
 * to today.
 */
package com.garteto.camera.im;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.CameraApp;
import com.garteto.camera.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jivesoftware.smack.f;
import org.jivesoftware.smack.ai;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.ping.PingManager;

public class XmppConnectionManager {

    /**
     * 登录成功后连接维护
     */
    private f connection;
    /**
     * 连接设置
     */
    private org.jivesoftware.smack.i connectionConfig;
    /**
     * 连接状态回调
     */
    private org.jivesoftware.smack.l connectionListener;

    private Roster roster;

    /**
     * 会话管理器
     */
    private ChatManager chatManager;

    /**
     * 消息监听器
     */
    private ReceiveChatListener chatListener;

    /**
     * 文件传输管理
     */
    public FileTransferManager fileTransferManager;
    /**
     * 单例
     */
    private static XmppConnectionManager instance;

    /**
     * Private, so instances come only from getInstance.
     */
    private XmppConnectionManager() {

    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public org.jivesoftware.smack.i getConnectionConfig() {
        return connectionConfig;
    }

    public void disconnect() {

        if (connection != null && connection.g()) {
            connection.o();
        }
    }

    public f getConnection() {
        if (connection != null) {
            Log.d("MXmppConnManager", "connection hashcode = " + connection.hashCode());
        }
        return connection;
    }

    /**
     * 断开连接前建立连接
     */

    public void connect() {
        try {
            if (connection != null) {
                // Any earlier connection goes through disconnect before the fields are rebuilt.
                // Every field below is overwritten, so references callers got before this call
                // belong to the old connection.
                disconnect();
            }
            ai.a(40000);
            // Bit 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE, so f.b is set true only for a
            // debuggable build and false otherwise.
            if ((CameraApp.instance.getApplicationContext().getApplicationInfo().flags & 2) != 0) {
                org.jivesoftware.smack.f.b = true;
                f.b = true;
            } else {
                org.jivesoftware.smack.f.b = false;
                f.b = false;
            }

            // Loading this class runs its static initializer before the connection object is
            // created below.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");

            connectionConfig = new org.jivesoftware.smack.i("xmpp.example", 5222, "xmpp.example");

            connectionConfig.i(true);
            connectionConfig.a(org.jivesoftware.smack.j.enabled);

            // From API 14 the string "AndroidCAStore" is passed with two nulls. Older releases
            // pass "BKS" and a file path instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                connectionConfig.c("AndroidCAStore");
                connectionConfig.d(null);
                connectionConfig.b(null);
            } else {
                connectionConfig.c("BKS");

                // The javax.net.ssl.trustStore system property wins when it is set. Otherwise the
                // path is built as java.home/etc/security/cacerts.bks using the platform
                // separator.
                String path = System.getProperty("javax.net.ssl.trustStore");
                if (path == null) {
                    path = System.getProperty("java.home") + File.separator + "etc" + File.separator + "security"
                            + File.separator + "cacerts.bks";
                }
                connectionConfig.b(path);
            }

            connectionConfig.a(true);
            connectionConfig.b(true);
            connectionConfig.e(true);
            connectionConfig.d(true);
            connectionConfig.h(true);
            connectionConfig.f(false);
            connectionConfig.c(false);
            connectionConfig.g(false);

            // The connection is built only after every setter above has run on the config.
            connection = new f(connectionConfig);

            // The roster, chat manager, file-transfer manager and ping manager all come from this
            // new connection, so each connect call replaces them.
            org.jivesoftware.smackx.receipts.a_2.a(connection).a();
            roster = connection.l();
            chatManager = connection.m();

            fileTransferManager = FileTransferManager.getInstanceFor(connection);
            PingManager pingManager = PingManager.getInstanceFor(connection);
            pingManager.setPingInterval(40);

            // The listener is created with the app instance and the new connection, and is
            // attached last.
            connectionListener = new XmppConnectionListener(CameraApp.getInstance(), connection);
            connection.a(connectionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isConnected() {
        // isTlsConnected starts as true. So when the config's d() is not j.enabled, the result
        // depends only on connection.g().
        boolean isConnected, isTlsConnected = true;
        // Needs connect to have run, because connectionConfig and connection are dereferenced here
        // without null checks.
        if (connectionConfig.d() == org.jivesoftware.smack.j.enabled) {
            isTlsConnected = connection.x();
        }
        try {
            // If either check is false, k() is tried once. An exception from it is printed and the
            // method continues.
            if (connection.g() == false || isTlsConnected == false) {
                connection.k();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both values are read again so the result reflects the state after k() was tried.
        if (connectionConfig.d() == org.jivesoftware.smack.j.enabled) {
            isTlsConnected = connection.x();
        }

        isConnected = connection.g() && isTlsConnected;

        return isConnected;
    }

    public boolean login(String username, String password) {
        boolean flag = false;
        try {

            long beforeLogin = System.currentTimeMillis();

            // The chat listener is set up before the connection call. This uses the chat manager
            // from connect, so login must follow connect.
            registerChatListener();

            // The third argument is the value from StringUtil.getDeviceUuid, which is cached for
            // the whole process.
            connection.a(username, password, StringUtil.getDeviceUuid());

            flag = true;
            Log.e("login_cost", (System.currentTimeMillis() - beforeLogin) + "ms");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MXmppConnManager", "错误信息 " + e.getMessage());
            // The exact message "Authentication failed." gets an extra log line for a wrong
            // username or password. Any exception makes the method return false.
            if (TextUtils.equals(e.getMessage(), "Authentication failed.")) {
                Log.d("MXmppConnManager", "用户名或者密码错误");
            }
            flag = false;
        }
        return flag;
    }

    /**
     * 获取单例实例
     *
     * @return
     */
    public static synchronized XmppConnectionManager getInstance() {
        // The check and the creation happen under the class lock, so concurrent first calls share
        // one instance.
        if (instance == null) {
            instance = new XmppConnectionManager();
        }
        return instance;
    }

    public void registerChatListener() {
        // register the listener only once
        if (getChatManager().getChatListeners().isEmpty()) {
            // The test is whether the whole listener list is empty. A listener added anywhere else
            // therefore also stops this one from being added, and repeated logins do not stack
            // listeners.
            chatListener = new ReceiveChatListener();
            getChatManager().addChatListener(chatListener);
        }
    }


    public void setPresence(int code) {
        // Nothing is sent before connect has created a connection.
        if (connection != null) {
            Presence presence = null;
            // 0:Available (on-line) 1:Available (on-line) and Free
            // to chat 2:Busy 3:Away 5:Unavailable
            switch (code) {
                case 0:
                    presence = new Presence(Presence.Type.available);
                    break;
                case 1:
                    presence = new Presence(Presence.Type.available);
                    presence.setMode(Presence.Mode.chat);
                    break;
                case 2:
                    presence = new Presence(Presence.Type.available);
                    presence.setMode(Presence.Mode.dnd);
                    break;
                case 3:
                    presence = new Presence(Presence.Type.available);
                    presence.setMode(Presence.Mode.away);
                    break;
                case 5:
                    presence = new Presence(Presence.Type.unavailable);
                    break;
                // Code 4 and every other code not listed leave presence null, and it is passed to
                // the connection as is.
                default:
                    break;
            }
            connection.a(presence);
        }
    }

    /**
     * Produces "HH:mm" for a timestamp on the same calendar day, the yesterday label plus "HH:mm"
     * when it is one day earlier, and "yyyy-MM-dd HH:mm" for anything further back. The current
     * day is read before calendar is moved to the timestamp; swapping those steps would compare
     * the message's day with itself.
     */
    public static String formatChatTime(long timestamp) {
        Date currentTime = new Date();
        Calendar calendar = Calendar.getInstance();
        // Day key = year*1000 + day of year. Days of the year never exceed 366, so keys compare in
        // calendar order, e.g. day 60 of year Y gives Y*1000+60.
        int currrentDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        // Subtracting a day rolls across month and year ends. Day 1 of year Y gives a yesterday
        // key of (Y-1)*1000+365 or 366, which is still below Y*1000+1.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        int yesterdayDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        // currentTime is reused from here on to hold the message time, and that is what gets
        // formatted.
        currentTime.setTime(timestamp);
        calendar.setTime(currentTime);
        int messageDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        SimpleDateFormat timeFormatter;
        String formatTextStr = null;
        if (messageDay < yesterdayDay) {
            timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            formatTextStr = timeFormatter.format(currentTime);
        } else if (messageDay == yesterdayDay && messageDay != currrentDay) {
            timeFormatter = new SimpleDateFormat("HH:mm");
            Resources resources = CameraApp.instance.getResources();
            String yestoday = resources.getString(R.string.sendphoto_yesterday);
            formatTextStr = yestoday + " " + timeFormatter.format(currentTime);
        } else {
            timeFormatter = new SimpleDateFormat("HH:mm");
            formatTextStr = timeFormatter.format(currentTime);
        }
        return formatTextStr;
    }
}
