package com.garteto.camera.util;

import android.content.Context;

import com.telroto.cloudcamera.china.R;

import org.json.JSONObject;

/**
 * The text of a system or verify message as a notification shows it, from its type and its JSON
 * data (oper_name, album_name): the same texts as the system message list. A type without a text
 * gives "".
 */
public class MessageFormatter {

    private MessageFormatter() {
    }

    public static String format(Context context, int type, String data) {
        int template;
        switch (type) {
            case 100002:
                return context.getString(R.string.msg_login_unusual);
            case 100007:
                return context.getString(R.string.msg_space_get);
            case 100103:
                template = R.string.msg_family_invited;
                break;
            case 100104:
                template = R.string.msg_family_new_member;
                break;
            case 100105:
            case 100106:
                template = R.string.msg_family_member_quit;
                break;
            case 100112:
                template = R.string.msg_family_new_photo;
                break;
            case 100303:
            case 100304:
                template = R.string.msg_share_new_member;
                break;
            case 100305:
            case 100306:
                template = R.string.msg_share_member_quit;
                break;
            case 100115:
            case 100116:
            case 100916:
            case 100314:
                template = R.string.msg_verify_join_request;
                break;
            default:
                return "";
        }
        String operName = "";
        String albumName = "";
        try {
            JSONObject json = new JSONObject(data);
            operName = json.optString("oper_name");
            albumName = json.optString("album_name");
        } catch (Exception e) {
            // data that is not JSON leaves the names empty
        }
        return context.getString(template, operName, albumName);
    }
}
