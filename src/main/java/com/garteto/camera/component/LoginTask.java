/*
 * Signs a user in with Google on a background thread. The auth code in params[0] is exchanged for
 * a token, the profile is fetched with that token, and its id, name and email go to the activity's
 * userService.loginThirdParty. A progress dialog covers the work from onPreExecute until
 * onPostExecute. Outcomes reach the activity only as handler messages: what 1 with a success text,
 * -1 with an error string, and -2 with the thrown exception.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Message;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.config.ThirdPartyPlatform;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.util.GoogleAuthorizer;
import com.garteto.camera.util.StringUtil;
import com.garteto.camera.util.TokenInfo;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends AsyncTask<String, Integer, String> {
    ProgressDialog progressDialog;
    final AuthProgressActivity activity;

    LoginTask(AuthProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return login(params);

    }

    @Override
    protected void onPostExecute(String rslt) {
        onLoginFinished(rslt);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity,
                3);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(activity.getString(R.string.user_verify));
        // Outside touches are turned off, so only an explicit cancel reaches this listener, and it
        // finishes the activity.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });
        progressDialog.show();
    }

    /**
     * 调用 Google URL获取token
     */
    protected String login(String... params) {
        // A failed exchange leaves the token null, which onLoginFinished reports as -1.
        String token = null;
        String authCode = params[0];
        TokenInfo tokenInfo = GoogleAuthorizer.exchangeCodeForToken(authCode);
        if (tokenInfo != null) {
            token = tokenInfo.accessToken;
            // The profile fetch and the third-party login start here on the background thread, so
            // their messages can arrive before onPostExecute.
            fetchGoogleProfile(tokenInfo.tokenType, token);
        }
        return token;
    }

    protected void onLoginFinished(String rslt) {
        super.onPostExecute(rslt);
        if (progressDialog != null) {
            // cancel() fires the cancel listener set in onPreExecute, so the activity is finished
            // once the task completes, whatever the result.
            progressDialog.cancel();
        }
        // Only a missing token is reported here. When the token is non-null, profile and sign-in
        // failures have already been sent by fetchGoogleProfile or by the callback.
        if (rslt == null) {
            Message msg = activity.handler.obtainMessage();
            msg.what = -1;
            msg.obj = "Login error!";
            msg.sendToTarget();
        }
    }


    public void fetchGoogleProfile(String tokenType, String authToken) {
        String rslt = requestUserInfo(tokenType, authToken);
        // A null body means a blank token, a non-200 status or an I/O error in requestUserInfo.
        if (rslt == null) {
            Message msg = activity.handler.obtainMessage();
            msg.what = -1;
            msg.obj = "Get access token error!";
            msg.sendToTarget();
        } else {
            try {
                JSONObject json = new JSONObject(rslt);
                // getString throws when a key is missing, so id, name and email are all required;
                // the failure goes out as -2.
                String gid = json.getString("id");
                String name = json.getString("name");
                String email = json.getString("email");

                activity.userService.loginThirdParty(ThirdPartyPlatform.GOOGLE, null, name, gid, email, authToken, new BindCallback() {
                    @Override
                    public void onSuccess() {
                        Message msg = activity.handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = activity.getResources().getString(R.string.user_login_succeeded);
                        msg.sendToTarget();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Message msg = activity.handler.obtainMessage();
                        msg.what = -2;
                        msg.obj = e;
                        msg.sendToTarget();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                Message msg = activity.handler.obtainMessage();
                msg.what = -2;
                msg.obj = e;
                msg.sendToTarget();
                AuthProgressActivity.logger.info("json解析失败：err=" + e.getMessage());
            }
        }

    }


    /**
     * 获取Google用户信息
     */
    private String requestUserInfo(String tokenType, String userToken) {
        // A blank token returns null without making any request.
        if (StringUtil.isBlank(userToken)) {
            return null;
        }
        HttpClient mHttpClient = null;
        try {
            HttpGet mHttpget = new HttpGet(
                    "https://www.googleapis.com/oauth2/v2/userinfo?key=YOUR_API_KEY");
            // The header joins the type and the token with a space, so Bearer and abc give "Bearer
            // abc".
            String authorizationValue = tokenType
                    + " " + userToken;
            mHttpget.addHeader("authorization", authorizationValue);
            mHttpClient = new DefaultHttpClient();
            // The 15-second limits apply both to connecting and to each read.
            mHttpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            mHttpClient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 15000);
            HttpResponse mHttpResponse = mHttpClient.execute(mHttpget);

            int statusCode = mHttpResponse.getStatusLine().getStatusCode();
            String rslt = EntityUtils.toString(mHttpResponse.getEntity(),
                    "UTF-8");
            // The body is read whatever the status, but only a 200 response returns it.
            if (statusCode == 200) {
                return rslt;
            }
            return null;
        } catch (IOException e) {
            AuthProgressActivity.logger.debug("processHttpRequest." + e);
        } finally {
            if (mHttpClient != null) {
                // Each call builds its own client, so its connections are shut down here on every
                // exit path.
                mHttpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }
}
