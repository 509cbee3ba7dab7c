/*
 * Stores and reads int, boolean, String and list values in Android SharedPreferences files opened
 * in private mode, one file per fileName, and commits each write at once with commit(). The
 * Context-less overloads pass AppManager.getAppManager().currentActivity() as the context, so they
 * need it to return a usable Context when called. A list is held as a single String, with each
 * element followed by "#", and readArrays splits that String back apart. The cookie methods pin
 * the file to "cookie" and the key to "Cookies".
 */
package com.alvatia.smallYellowBox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 存储工具类
 *
 */
public final class SPUtil {

	public static void write(Context context, String fileName, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		// commit() writes synchronously and returns whether the write succeeded; that result is
		// dropped here and in every other writer.
		editor.commit();
	}

	public static void write(String fileName, String key, int value) {
		write(AppManager.getAppManager().currentActivity(), fileName, key, value);
	}

	public static void write(Context context, String fileName, String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void write(String fileName, String key, boolean value) {
		write(AppManager.getAppManager().currentActivity(), fileName, key, value);
	}

	public static void writeCookie(Context context, String value) {
		write(context, "cookie", "Cookies", value);
	}

	public static void write(Context context, String fileName, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void write(String fileName, String key, String value) {
		write(AppManager.getAppManager().currentActivity(), fileName, key, value);
	}

	public static int readInt(Context context, String fileName, String key) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A missing key reads as 0, so a stored 0 and an absent key look the same; use the
		// defValue overload to tell them apart.
		return settings.getInt(key, 0);
	}

	public static int readInt(String fileName, String key) {
		// Delegates to the four-argument form with default 0, giving the same result as the
		// three-argument Context overload.
		return readInt(AppManager.getAppManager().currentActivity(), fileName, key, 0);
	}

	public static int readInt(Context context, String fileName, String key, int defValue) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getInt(key, defValue);
	}

	public static int readInt(String fileName, String key, int defValue) {
		return readInt(AppManager.getAppManager().currentActivity(), fileName, key, defValue);
	}

	public static boolean readBoolean(Context context, String fileName, String key) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A missing key reads as false.
		return settings.getBoolean(key, false);
	}

	public static boolean readBoolean(Context context, String fileName, String key, boolean defValue) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getBoolean(key, defValue);
	}

	public static boolean readBoolean(String fileName, String key) {
		return readBoolean(AppManager.getAppManager().currentActivity(), fileName, key);
	}

	public static boolean readBoolean(String fileName, String key, boolean defValue) {
		return readBoolean(AppManager.getAppManager().currentActivity(), fileName, key, defValue);
	}

	public static String readCookie(Context context) {
		return readString(context, "cookie", "Cookies");
	}

	public static String readString(Context context, String fileName, String key) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A missing key reads as "", not null.
		return settings.getString(key, "");
	}

	public static String readString(Context context, String fileName, String key, String defValue) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getString(key, defValue);
	}

	public static String readString(String fileName, String key) {
		return readString(AppManager.getAppManager().currentActivity(), fileName, key);
	}
	
	public static List<String> readArrays(Context context, String fileName ,String key) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Reading "" for a missing key lets the emptiness check below treat a missing key and a
		// stored "" alike.
		String mString = sp.getString(key, "");
		// The empty case returns a growable ArrayList.
		if(TextUtils.isEmpty(mString)) return new ArrayList<>();
		// String.split drops trailing empty strings, so the trailing "#" added by the writers adds
		// no element: "a#b#" gives [a, b]. Arrays.asList returns a fixed-size list, so add and
		// remove fail on this result.
		return  Arrays.asList(mString.split("#"));
	}

	/** Stores the array joined with "#"; a null or empty array leaves the stored value untouched. */
	public static void write(Context context, String fileName, String key, String[] strings) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if(strings!=null&&strings.length>0){  
			String type="";  
			for (String string : strings) {
				// Each element is followed by "#", so {"a","b"} is stored as "a#b#".
				type += string;  
				type += "#";
			}
			SharedPreferences.Editor editor2 = sp.edit();  
			editor2.putString(key, type);  
			editor2.commit();
		}
	}
	
	public static void write(Context context, String fileName, String key, ArrayList<String> typeArrayList) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor2 = sp.edit();  
		String type="";  
		// Unlike the array overload, a null or empty list still reaches putString below and stores
		// "", which readArrays reads back as an empty list.
		if(typeArrayList!=null&&typeArrayList.size()>0){  
			for (String string : typeArrayList) {  
				type += string;  
				type += "#";  
			}  
		}  
		editor2.putString(key, type);  
		editor2.commit();   
	}

}
