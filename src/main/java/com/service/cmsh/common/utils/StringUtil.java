/*
 * Normalizes text from views and server data, treating null, whitespace and the literal words null
 * or NULL as empty, and parses numbers with -1 as the failure value.
 */
package com.service.cmsh.common.utils;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 字符串处理类
 *
 */
public class StringUtil {

	public static boolean isEmpty(String string) {
		if(string==null)
			return true;
		if(string.trim().equals(""))
			return true;
		// This check uses the untrimmed text, so " null " is not empty here; parseStr2 catches
		// that case after trimming.
		if(string.equals("null")||string.equals("NULL")||TextUtils.isEmpty(string)||string.trim().length()==0)
			return true;
		return false;
	}
	public static String parseStr(String string) {
		if(isEmpty(string)) {
			return "";
		}
		return string.trim();
	}
	public static String parseStr2(String string) {
		if(isEmpty(string)) {
			return "";
		}
		String string2= string.trim();
		if(string2.equals("null")||string2.equals("NULL")) {
			return "";
		}
		return string2;
	}

	public static int parseInt(String string) {
		if(StringUtil.isEmpty(string)) {
			// -1 stands for blank or unparsable input such as "12a", so a real -1 looks the same
			// as a failure.
			return -1;
		}
		string=string.trim();
		try {
			return Integer.parseInt(string);
		} catch (Exception e) {
			return -1;
		}
	}

	public static float parseFloat(String string) {
		if(StringUtil.isEmpty(string)) {
			return -1.0f;
		}
		string=string.trim();
		try {
			return Float.parseFloat(string);
		} catch (Exception e) {
			return -1.0f;
		}
	}
	public static String parseStrDefautTime(String string) {
		if(isEmpty(string)) {
			// Blank input gives "00:00" while an input of "00:00" gives "", so the two map to each
			// other.
			return "00:00";
		}
		String string2= string.trim();
		if(string2.equals("00:00")||string2.equals("NULL")) {
			return "";
		}
		return string2;
	}
	public static String parseStrDefautNum(String string,int n) {
		String string2 = "0.";
		if(isEmpty(string)) {
			if(n == 0){
				string2= "0";
				return string2;
			}else if(n > 0){
				// Builds a zero with n decimals: with n = 2 it goes from "0." to "0.00".
				for (int i = 1; i <= n; i++) {
					string2 = string2 + "0";
				}
				return string2;
			}
		}
		string2= string.trim();
		return string2;
	}
	public static String getTextViewContent(TextView textView) {
		return parseStr(textView.getText().toString());
	}
	public static String getEditTextContent(EditText editText) {
		return parseStr(editText.getText().toString());
	}
	public static boolean isNumber(String str) {
		if(isEmpty(str))
			return false;
		int len = str.length();
		for (int i = 0; i < len; i++) {
			// Only digit characters pass, so signs and decimal points fail: both "-5" and "1.5"
			// give false.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
