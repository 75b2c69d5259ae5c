package com.jaldeza.genericapp.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelper extends SQLiteAssetHelper {
	
	/** The constructor invoking the super class constructor for storing the 
	 * database in the app's external files directory.
	 * 
	 * @param	context		The context reference
	 * 
	 */
	public DatabaseHelper(Context context) {
		// The database file sits in external storage, so getExternalFilesDir returning null makes
		// this throw; 3 is the schema version.
		super(context, "prestashopgeneric_mobile_app.db", context.getExternalFilesDir(null).getAbsolutePath(), 
				null, 3);
	}
	
}
