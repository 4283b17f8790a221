/*
 * Static wrapper over SharedPreferences: getInstance stores the given context and opens the
 * private file named info, and the instance getters and setters then read and write that file,
 * committing each write synchronously.
 */
package com.dallavo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {
	public static Context context;

	private static SPHelper instance = new SPHelper();

	private static SharedPreferences preferences;

	private SPHelper() {
	};

	public static SPHelper getInstance(Context c) {
		// Each call replaces the shared context and preferences, so getSharedPreferencesByName
		// fails on a null context until getInstance has run once.
		context = c;
		preferences = context.getSharedPreferences("info",
				Context.MODE_PRIVATE);
		return instance;
	}
	public static SharedPreferences getSharedPreferencesByName(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	public boolean getBoolean(String key,boolean defaultvalue){
		return preferences.getBoolean(key, defaultvalue);
	}
	
	public void setBoolean(String key,boolean defaultvalue){
		preferences.edit().putBoolean(key, defaultvalue).commit();
	}
	
	public void setString(String key,String defaultvalue){
		preferences.edit().putString(key, defaultvalue).commit();
	}
	
	public String getString(String key,String defaultvalue){
		return preferences.getString(key, defaultvalue);
	}
	
	public int getInt(String key,int defaultvalue){
		return preferences.getInt(key, defaultvalue);
	}
	public void setInt(String key,int defaultvalue){
		preferences.edit().putInt(key, defaultvalue).commit();
	}
	
	
	

}
