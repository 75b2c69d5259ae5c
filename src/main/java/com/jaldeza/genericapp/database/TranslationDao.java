package com.jaldeza.genericapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.language.Translated_texts;

public class TranslationDao {
	
	/** Creates a new {@code ContentValues} object from the information in the
	 * Translated_texts object
	 * 
	 * @param translation 		The Translated_texts object to be inserted.
	 * @return {@code ContentValues} object storing the key-value pairs for insertion
	 */
	public static ContentValues toValues(Translated_texts translation) {
		ContentValues values = new ContentValues();
		// The unique key, which is the base text, is stored in the id_lang column, and
		// getTranslation looks it up there.
		values.put("id_lang", translation.getUnique_key());
		values.put("iso_code", translation.getIso_code());
		values.put("translated_text",translation.getTrans_text());
		return values;
	}
	
	/**
	 * Returns the translated text for the given unique key and iso_code
	 * @param context 		The context invoking this method
	 * @param unique_key	The unique key (ie, the base text) for which the 
	 * 						translation should be fetched.
	 * @param isoCode		The language for which the translation should be fetched.
	 * @return The translated text, or an empty string if none is found
	 */
	public static String getTranslation(Context context, String unique_key, String isoCode) {

		// The empty string is returned when isoCode is null or empty, or when no row matches.
		String translation = "";
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase database = dbHelper.getReadableDatabase();

		if (isoCode != null && ! isoCode.isEmpty()) {
			// The key is compared without regard to case, while the iso code must match exactly.
			String queryString = "select * from language_details where lower(id_lang) = lower(?)" +
					" AND iso_code = ?";
			Cursor cursor = database.rawQuery(queryString, new String[] { String.valueOf(unique_key), isoCode });
			cursor.moveToFirst();
			// When more than one row matches, the first one returned is used.
			if (cursor != null && cursor.getCount() > 0) {
				translation = cursor.getString(cursor.getColumnIndex("translated_text"));
			}
			cursor.close();
		}

		database.close();
		
		return translation;
	}	
	
	
	/**
	 * Initializes (ie, opens the database, so that it creates all tables)
	 * @param context 		The context invoking this method
	 */
	public static void initDatabase(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbHelper.getWritableDatabase();
		dbHelper.close();
	}
			
	/**
	 * Deletes all translated texts for the given iso_code
	 * @param context 						The context invoking this method
	 * @param iso_code 	The language (ie, iso code) for which the language words should be deleted
	 */
	public static void deleteByIsoCode(Context context, String iso_code) {
		// Open or create the database and initialize the values
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		String deleteQuery = "delete from language_details where iso_code=?;";
		database.execSQL(deleteQuery, new Object[] { iso_code });
		database.close();
		dbHelper.close();
	}
	
	/**
	 * Saves the list of provided translation texts to the database.
	 * @param context					The context invoking this method
	 * @param translations 				The translation texts to be stored in the database
	 */
	public static void saveTranslations(Context context, Translated_texts[] translations) {
		// Each insert opens its own database and transaction, so a failure affects only that entry
		// and is shown as a toast.
		for (Translated_texts translation: translations) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			SQLiteDatabase database = null;
			try {
	            database = dbHelper.getWritableDatabase();
	            database.beginTransaction();
	            // insertOrThrow throws on a constraint violation; deleteByIsoCode is expected to
	            // be called first so a language is not duplicated.
	            database.insertOrThrow("language_details", null, TranslationDao.toValues(translation));
	            database.setTransactionSuccessful();              
	        } catch (Exception e) {
	        	Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), 
	        			Toast.LENGTH_SHORT).show();
	        } finally {
	        	if (database != null) {
	        		if (database.inTransaction()) {
	        			database.endTransaction();
	        		}
	        		database.close();
	        	}
	        	dbHelper.close();
	        }
		}
	}
		
}
