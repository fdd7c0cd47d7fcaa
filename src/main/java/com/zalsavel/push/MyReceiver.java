/*
 * Receives broadcasts from the JPush SDK and acts on the intent action. A custom message is parsed
 * from its JSON extra into a Notice, stored through the shared NotifyDBHelper, announced to the
 * rest of the app by a broadcast, and may also raise a status-bar notification that opens
 * MessageListActivity. Tapping a notification opens that same activity, and the other actions are
 * only logged. The database helper is created lazily on the first onReceive and kept in a static
 * field, so fillDataToDB relies on onReceive having run first.
 */
package com.zalsavel.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.zalsavel.R;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.Notice;
import com.zalsavel.db.NotifyDBHelper;
import com.zalsavel.house.MessageListActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Static so that every receiver instance shares one helper; it is built from the first context
	 * that onReceive sees and reused after that.
	 */
	private static NotifyDBHelper notifyDBHelper;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (notifyDBHelper == null) {
			notifyDBHelper = new NotifyDBHelper(context);
		}
		Bundle bundle = intent.getExtras();
		Log.e(TAG,
				"------------------------------->[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Returns null when parsing or storing fails, and the broadcast below is still sent in
			// that case.
			Notice notice = fillDataToDB(bundle);

			Intent i = new Intent();
			// Any receiver registered for this exact action string hears about the new message,
			// whether or not it was stored.
			i.setAction("asdafdwefafweatrxdfrgcefagdcwryjwcgaetywvjkujf");
			context.sendBroadcast(i);

			TSF tsf = new TSF(context);
			// The message is stored and broadcast either way. This setting only controls the
			// status-bar alert, given for a notice that was stored.
			if (tsf.isReceiverPush() && notice != null) {
				// 在状态栏提醒
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent listIntent = new Intent(context, MessageListActivity.class);
				// Request code 0 with no flags. The intent carries no data about the notice, so
				// every alert opens the same list.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, listIntent, 0);
				Notification n = new Notification.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher)
						.setTicker("您有新短消息，请注意查收！")
						.setWhen(System.currentTimeMillis())
						.setContentTitle("您有新的消息")
						.setContentText(notice.getTitle())
						.setContentIntent(contentIntent)
						.setDefaults(Notification.DEFAULT_VIBRATE)
						.setAutoCancel(true)
						.build();
				// Fixed id 1, so each new alert replaces the previous status-bar entry instead of
				// adding another.
				nm.notify(1, n);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			// 打开自定义的Activity
			Intent i = new Intent(context, MessageListActivity.class);
			// NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
			// clears any activities above an existing MessageListActivity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Keys known to hold an int or a boolean are read with the matching getter. Every other
		// key goes through getString, which yields null for values that are not strings.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private static Notice fillDataToDB(Bundle bundle) {
		Notice msg = null;
		try {
			Log.i("WRITE_DB", " ---------------------------------------------------------------- ");
			Log.i("WRITE_DB", "fillDataToDB");
			Log.i("WRITE_DB", "JSON :" + bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.i("WRITE_DB", "Title : " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			Log.i("WRITE_DB", " ---------------------------------------------------------------- ");

			msg = new Notice();
			// This result replaces the Notice created above. For example, extras
			// {"content":"<p>Hi</p>","type":"4"} with the message "Rent" give the title "Rent",
			// the content "Hi", the current time and readed false.
			msg = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA), Notice.class);
			msg.setTitle(bundle.getString(JPushInterface.EXTRA_MESSAGE));
			msg.setDate(System.currentTimeMillis());// 通知收到的时间
			msg.setReaded(false);
			msg.setContent(delHTMLTag(msg.getContent()));
			Log.i("WRITE_DB", " ---------------------------------------------------------------- ");
			Log.i("WRITE_DB", "Notice String : " + msg.toString());
			Log.i("WRITE_DB", " ---------------------------------------------------------------- ");
			// 存储至数据库
			notifyDBHelper.insertNotify(msg);
			// With a signed-in user, type "4" sets spjg to "1" and type "5" sets it to "3"; other
			// types leave it unchanged. A null type throws after the insert has already happened,
			// so the notice is stored but null is returned.
			if (AppContext.getCurrentUser() != null) {
				if (msg.getType().equals("4")) {
					AppContext.getCurrentUser().setSpjg("1");
				} else if (msg.getType().equals("5")) {
					AppContext.getCurrentUser().setSpjg("3");
				}
			}
		} catch (Exception e) {
			Log.i("WRITE_DB", " ---------------------------------------------------------------- ");
			Log.i("WRITE_DB", "Exception : " + e.getMessage());
			Log.i("WRITE_DB", " ---------------------------------------------------------------- ");
			e.printStackTrace();
			msg = null;
		}
		return msg;

	}

	/**
	 * Strips markup in three passes and then trims. Script and style blocks are removed together
	 * with their contents first, then any remaining tag. Matching ignores case and is lazy, so
	 * each block ends at its first closing tag. For example " <p>Hi<script>x()</script></p>"
	 * becomes "Hi".
	 */
	public static String delHTMLTag(String htmlStr) {
		String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
		String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
		String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

		Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
		Matcher m_script = p_script.matcher(htmlStr);
		htmlStr = m_script.replaceAll(""); // 过滤script标签

		Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll(""); // 过滤style标签

		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		htmlStr = m_html.replaceAll(""); // 过滤html标签

		return htmlStr.trim(); // 返回文本字符串
	}
}
