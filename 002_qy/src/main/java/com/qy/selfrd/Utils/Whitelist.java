/*
 * Process-wide static list of strings, shared by every caller and not synchronized.
 */
package com.qy.selfrd.Utils;

import java.util.ArrayList;
import java.util.List;

public class Whitelist {
	public static List<String> whiteList = new ArrayList<>();
}
