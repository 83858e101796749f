/*
 * Stores typed preference values as strings in the database reached through DatabaseInterface, and
 * keeps a static in-memory map in step on writes. Each typed put converts its value to a string
 * and hands it to setSharedPreferences; each typed get turns its default into a string, reads, and
 * parses the result back. Reads always go to the database, and the map is loaded only on the first
 * write.
 */
package com.teltabex.dreamranch.backend.sharedpreferences;

import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;

import java.util.HashMap;

public class SharedPreferenceManager {
	
	/**
	 * Stays null until the first write; removal touches it only once it is loaded.
	 */
	private static HashMap<String,String> sharedPref=null;
	private static  void setSharedPreferences(String key,String value){
		
		if(sharedPref==null){
			sharedPref=DatabaseInterface.sharedInterface().initSharedPrefence();
		}
		// Reads the database with a null default, so a missing key leads to an insert and an
		// existing one to an update.
		if (getSharedPreferences(key,null)==null){
			DatabaseInterface.sharedInterface().insertSharedPreferenceValue(key,value);
		}else
		{
			DatabaseInterface.sharedInterface().updateSharedPreferenceValue(key,value);
		}
		
		// Loading may have returned null, so the map is updated only when present.
		if(sharedPref!=null){
			if(sharedPref.containsKey(key))
			{
				sharedPref.remove(key);
			}
			sharedPref.put(key,value);
		}
	}
	private static String getSharedPreferences(String key,String defaultValue){
		
			String value= DatabaseInterface.sharedInterface().getSharedPrefenceValueForKey(key);
			if (value==null){
				value= defaultValue;
			}
			return value;
		
	}
	public static void removeSharedPreferences(String key){
		if(sharedPref!=null&&sharedPref.containsKey(key)){
			sharedPref.remove(key);
		}
		DatabaseInterface.sharedInterface().removeSharedPreferenceForKey(key);
	}
	public static void putBoolean(String key, boolean value) {
		String value_= Boolean.toString(value);
		setSharedPreferences(key,value_);
	}
	/**
	 * parseBoolean yields true only for "true" in any case, so any other stored string reads as
	 * false.
	 */
	public static boolean getBoolean(String key, boolean defaultValue) {
		
		String value=Boolean.toString(defaultValue);
		return Boolean.parseBoolean(getSharedPreferences(key,value));
	}
	public static void putInteger(String key, int value) {
		String value_= Integer.toString(value);
		setSharedPreferences(key,value_);
		
	}
	/**
	 * The default goes through the same parse: getInteger("k", 5) with nothing stored reads "5"
	 * and returns 5, while a stored non-numeric string makes parseInt throw NumberFormatException.
	 */
	public static int getInteger(String key, int defaultValue) {
		String value=Integer.toString(defaultValue);
		return Integer.parseInt(getSharedPreferences(key,value));
	}
	public static void putDouble(String key, double value) {
		String value_= Double.toString(value);
		setSharedPreferences(key,value_);
	}
	public static double getDouble(String key, double defaultValue) {
		String value=Double.toString(defaultValue);
		return Double.parseDouble(getSharedPreferences(key,value));
	}
	public static void putLong(String key, long value) {
		String value_= Long.toString(value);
		setSharedPreferences(key,value_);
	}
	public static long getLong(String key, long defaultValue) {
		String value=Long.toString(defaultValue);
		return Long.parseLong(getSharedPreferences(key,value));
	}
	public static void putFloat(String key, float value) {
		String value_= Float.toString(value);
		setSharedPreferences(key,value_);
	}
	public static float getFloat(String key, float defaultValue) {
		String value=Float.toString(defaultValue);
		return Float.parseFloat(getSharedPreferences(key,value));
	}
	public static void putString(String key, String value) {
		setSharedPreferences(key,value);
	}
	public static String getString(String key, String defaultValue) {
		return getSharedPreferences(key,defaultValue);
	}
}
