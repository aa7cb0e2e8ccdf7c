package com.hk.SyraTix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 接收短信,取出其中的验证码(4到6位数字)交给监听者
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
	private MessageListener mMessageListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		String format = intent.getStringExtra("format");
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage sms = format == null ? SmsMessage.createFromPdu((byte[]) pdu)
					: SmsMessage.createFromPdu((byte[]) pdu, format);
			body.append(sms.getMessageBody());
		}
		Matcher matcher = CODE.matcher(body);
		if (matcher.find()) {
			mMessageListener.onReceived(matcher.group());
		}
	}

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		mMessageListener = messageListener;
	}

	public interface MessageListener {
		void onReceived(String message);
	}
}
