/*
 * Turns each message this Handler receives into a run call with the message's what code and its
 * obj cast to Uri.
 */
package kr.co.callalin.android.sns.daum;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public abstract class NPDaumOAuthLoginHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Any non-null obj that is not a Uri throws ClassCastException here.
		run(msg.what, (Uri)msg.obj);
	}

	public abstract void run(int result, Uri uri);
}
