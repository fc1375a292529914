package com.ZenraLix;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

public class LS{
	
	public static void activity(Context context) {
		String cc =  "星野🐷❤";
		String ee = "";
		
		String dd = "\n\n\n/\n\n\n";
		String ss = "";
		
		
		String cc11 = "<font color='#FF81D4FA'>" + cc + "</font>";
		String ee11 = "<font color='#FF81D4FA'>" + ee + "</font>";
		
		
		String dd11 = "<font color='#FF81D4FA'>" + dd + "</font>";
		String ss11 = "<font color='#FF81D4FA'>" + ss + "</font>";
		
		String text = cc11 + ee11 + dd11 + ss11;
		// Html.fromHtml treats the newlines in dd as whitespace, so the toast shows single spaces
		// around the slash.
		Toast.makeText(context, Html.fromHtml(text), Toast.LENGTH_LONG).show();
		
		String text2 = cc + ee + dd + ss;
	}
}
