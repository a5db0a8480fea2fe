/*
 * Drives third-party sign-in buttons. onClick maps the button id to a ShareSDK platform name, or
 * opens GoogleAuthActivity for any other id. authorize then requests the user's info and shows a
 * verify dialog. ShareSDK answers through the PlatformActionListener methods, which post codes to
 * handler: 2 for cancelled, 3 for failed, 4 for succeeded. On success, onComplete also passes the
 * user name, id and token to loginToServer, which calls UserService on the SysaLin executor.
 */
package com.garteto.camera.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.GoogleAuthActivity;
import com.garteto.camera.domain.config.ThirdPartyPlatform;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 第三方平台用户登录--QQ-微信-微博
 *
 */
public class ThirdPartLogin implements View.OnClickListener, PlatformActionListener {

    final Context context;
    final UserService userService;
    /**
     * Created in authorize and cancelled by handler on every result message.
     */
    ProgressDialog verifyDialog;
    /**
     * Shown when user info arrives; this class never dismisses it.
     */
    ProgressDialog loggingInDialog;
    private static Logger logger = Logger.getLogger("ThirdPartLoginListener");
    private final Handler handler;

    public ThirdPartLogin(Context context) {
        this.context = context;
        this.userService = (UserService) SysaLinManager.getInstance().getService(
                "CAMERA_USER_SERVICE");
        // The no-argument Handler binds to the looper of the constructing thread, so the
        // constructor must run on the UI thread for the toasts and dialogs below.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (verifyDialog != null) {
                    verifyDialog.cancel();
                }
                switch (msg.what) {
                case 2:
                    // 取消登录
                    Toast.makeText(context, context.getResources().getString(R.string.user_access_cancel), Toast.LENGTH_SHORT).show();
                    break;
                case 3: {
                    // 登录失败
                    Throwable t = (Throwable) msg.obj;
                    Toast.makeText(context, context.getResources().getString(R.string.user_access_fail), Toast.LENGTH_SHORT).show();
                    break;
                }
                case 4:
                    Toast.makeText(context, context.getResources().getString(R.string.user_access_success), Toast.LENGTH_SHORT).show();
                    loggingInDialog = new ProgressDialog(context, 3);
                    loggingInDialog.setCanceledOnTouchOutside(false);
                    loggingInDialog.setMessage(context.getResources().getString(R.string.user_logging_in));
                    loggingInDialog.show();
                    break;
                }
            }

        };
    }

    @Override
    public void onClick(View v) {
        String platform = "";
        switch (v.getId()) {
        case R.id.weibo_login:
            platform = SinaWeibo.NAME;
            break;
        case R.id.weixin_login:
            platform = Wechat.NAME;
            break;
        case R.id.qq_login:
            platform = QZone.NAME;
            break;
        }
        // Any id other than the three buttons leaves platform blank and goes to Google sign-in
        // instead.
        if(StringUtil.isBlank(platform)){
            Intent intent = new Intent(context, GoogleAuthActivity.class);
            // NEW_TASK is required because context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            authorize(platform);
        }
        
    }
    
    /**
     * 第三方平台授权登录
     * @param platform-平台名
     */
    private void authorize(String platform) {
        String TAG = "ThirdPartLoginListener";
        Log.d(TAG, "platformname = " + platform);

        Platform plam = ShareSDK.getPlatform(platform);
        // Callbacks come back to this object, and only ACTION_USER_INFOR results are acted on.
        plam.setPlatformActionListener(this); 
        plam.SSOSetting(true);
        plam.showUser(null);
        // The dialog is assigned after the request starts. Results reach handler through its
        // message queue, so on the UI thread the cancel runs after this assignment.
        verifyDialog = new ProgressDialog(context, 3);
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.setMessage(context.getResources().getString(R.string.user_verify));
        verifyDialog.show();
    }

    @Override
    public void onCancel(Platform p, int act) {
        if (act == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onComplete(Platform p, int act, HashMap<String, Object> res) {
        String TAG = "ThirdPartLoginListener";
        if (act == Platform.ACTION_USER_INFOR) {
            // The success toast and logging-in dialog are queued before the server login is
            // started.
            handler.sendEmptyMessage(4);
            PlatformDb platDB = p.getDb(); // 获取平台数据DB
            // 通过DB获取各种数据
            Log.e(TAG, "" + platDB.getPlatformNname());
            Log.e(TAG, "" + platDB.getUserGender());
            Log.e(TAG, "" + platDB.getUserId());
            Log.e(TAG, "" + platDB.getUserName());
            // QZone, Wechat and SinaWeibo are matched by substring of the stored name, Facebook
            // and Twitter by case-insensitive equality. Any other name skips the server login but
            // still clears the account.
            if(platDB.getPlatformNname().contains("QZone")){
                loginToServer(ThirdPartyPlatform.QQ, platDB.getUserName(), platDB.getUserId(), platDB.getToken());
            }else if(platDB.getPlatformNname().contains("Wechat")){
                loginToServer(ThirdPartyPlatform.WEIXIN, platDB.getUserName(), platDB.getUserId(), platDB.getToken());
            }else if(platDB.getPlatformNname().contains("SinaWeibo")){
                loginToServer(ThirdPartyPlatform.WEIBO, platDB.getUserName(), platDB.getUserId(), platDB.getToken());
            } else if(platDB.getPlatformNname().equalsIgnoreCase("FACEBOOK")){
                loginToServer(ThirdPartyPlatform.FACEBOOK, platDB.getUserName(), platDB.getUserId(), platDB.getToken());
            } else if (platDB.getPlatformNname().equalsIgnoreCase("TWITTER")){
                loginToServer(ThirdPartyPlatform.TWITTER, platDB.getUserName(), platDB.getUserId(), platDB.getToken());
            }
            
            // The local account is dropped once its token has been captured, and cookies are
            // removed on the next authorization, so each login asks again.
            platDB.removeAccount();
            ShareSDK.removeCookieOnAuthorize(true);
        }
    }
    
    /**
     * 将第三方平台用户信息到自己的服务器
     * @param type-用户类型 
     * @param nickName-昵称
     * @param startId-用户id
     * @param headIcon-授权token
     */
    public void loginToServer(ThirdPartyPlatform type , String nickName, String startId, String headIcon) {
        // Runs on the SysaLin executor, off the calling thread. The fourth argument carries the
        // platform token despite its name.
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // The result is delivered to a ThirdPartLoginListener holding this instance.
                userService.loginThirdParty(type, null, nickName, startId, null, headIcon, new ThirdPartLoginListener(ThirdPartLogin.this));
            }
        });
        
    }

    @Override
    public void onError(Platform p, int act, Throwable t) {
        // Only user-info errors reach the handler, carrying the throwable in obj and -1 in arg1.
        // Every error, whatever its action, is printed and logged.
        if (act == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = -1;
            msg.obj = t;
            handler.sendMessage(msg);
        }
        t.printStackTrace();
        String TAG = "ThirdPartLoginListener";
        Log.e(TAG, "授权失败：" + t.getMessage());
    }
}
