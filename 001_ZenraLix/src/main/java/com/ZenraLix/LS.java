package com.ZenraLix;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

public class LS{
	
	public static void activity(Context context) {
		String name =  "星野🐷❤";
		String afterName = "";
		
		String separator = "\n\n\n/\n\n\n";
		String afterSeparator = "";
		
		
		String nameHtml = "<font color='#FF81D4FA'>" + name + "</font>";
		String afterNameHtml = "<font color='#FF81D4FA'>" + afterName + "</font>";
		
		
		String separatorHtml = "<font color='#FF81D4FA'>" + separator + "</font>";
		String afterSeparatorHtml = "<font color='#FF81D4FA'>" + afterSeparator + "</font>";
		
		String text = nameHtml + afterNameHtml + separatorHtml + afterSeparatorHtml;
		// Html.fromHtml treats the newlines in the separator as whitespace, so the toast shows single spaces
		// around the slash.
		Toast.makeText(context, Html.fromHtml(text), Toast.LENGTH_LONG).show();
	}
}
