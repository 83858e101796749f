/*
 * Keeps one shared SQLite connection to a per-user database file and wraps transaction calls on
 * it. getDatabase opens the file lazily in a directory named after the shared user's key, and
 * closeDatabase closes it and clears the field. The instance methods must be called in order:
 * startTransaction, then finishTransaction to mark success, then commitTransaction.
 */
package com.teltabex.dreamranch.backend.dbinterface;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.seltalix.gapi.tapfriends.model.User;

public class TransactionOnlyDatabase {

	 private static SQLiteDatabase database;

	 private TransactionOnlyDatabase() {    }

	 public static SQLiteDatabase getDatabase() {
		 Log.v("SQLiteDatabase", "Before : " + (System.currentTimeMillis() / 1000));
		 // Also reopens when the cached handle was closed elsewhere, so callers never get a closed
		 // connection from here.
		 if((database == null) || (!database.isOpen())) {
			String path = "//data/data/com.teltabex.dreamranch/databases/"+User.getSharedUser().getUserKey()+"/";
			path += "tapranch.sqlite";
			database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		 }
		 Log.v("SQLiteDatabase", "After : " + (System.currentTimeMillis() / 1000));
		 return database;
	 }
	 public static void closeDatabase() {


		 if((database != null) && (database.isOpen())) {
			 database.close();
			 database.releaseReference();
		 }    	
		 database = null;
	 }
	 
	 
	 public void startTransaction() {
		 SQLiteDatabase db = TransactionOnlyDatabase.getDatabase();
		 if (db != null) {
			 // Uses the static field, which getDatabase has just filled, rather than the local
			 // copy.
			 database.beginTransaction();
		 }
	 }
	 public void finishTransaction() {
		 database.setTransactionSuccessful();
	 }
	 public void commitTransaction() {
		 // Android's endTransaction commits only if setTransactionSuccessful ran first; otherwise
		 // the work is rolled back.
		 database.endTransaction();
	 }
	 
}
