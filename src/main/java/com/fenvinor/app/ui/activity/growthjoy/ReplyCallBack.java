/*
 * Callback through which the comment adapter asks the activity to submit a reply, passing the
 * input field to clear afterwards.
 */
package com.fenvinor.app.ui.activity.growthjoy;

import android.widget.EditText;

/**
 * 回复的回调
 */
public interface ReplyCallBack
{
    public void submitReply(String topicid,String msg,EditText et);
}
