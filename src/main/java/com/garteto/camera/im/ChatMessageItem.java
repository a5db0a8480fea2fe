/*
 * Wraps a chat message so it can be serialized and gives the message's send month as a yyyyMM
 * integer, worked out once and then kept.
 */
package com.garteto.camera.im;

import com.garteto.camera.domain.ChatMessage;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatMessageItem implements Serializable{
    private ChatMessage message;
    private int yearMonth = -1;

    public ChatMessage getMessage() {
        return message;
    }
    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    public int getYearMonth(){
        Date date = new Date(message.getTimeSend());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        // -1 means not yet computed. For example, a timestamp in March of year Y becomes the
        // string "Y03", which parses to Y*100+3.
        if(yearMonth == -1)
            yearMonth = Integer.valueOf(format.format(date));
        return yearMonth;
    }



}
