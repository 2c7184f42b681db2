/*
 * Singleton access to a bundled SQLite file that holds BaseModel records in the QRCodeInfo table.
 * On first use, getInstance copies the database from assets if no file exists yet, then opens it
 * and makes sure the table exists. Reads go through a list cached by getModelList. Insert, update
 * and delete clear that cache when they change a row, so the next read reloads from the table.
 * Lookups by id scan the cached list one entry at a time.
 */
package com.dordelia.idream.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dordelia.idream.bean.BaseModel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseController extends SQLiteOpenHelper {

	public Context context;

	/**
	 * Shared instance, created lazily by getInstance and cleared by releaseInstance.
	 */
	static DatabaseController dbController = null;
	SQLiteDatabase sqliteDataBase;

	private static final String DATABASE_NAME = "qrcodeinfo.sqlite";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "QRCodeInfo";
	/**
	 * Cache of all table rows. Null means it is stale, and the next getModelList call refills it.
	 */
	ArrayList<BaseModel> completeList = null;

	/**
	 * Private, so callers go through getInstance. The connection is opened before
	 * createQRCodeInfoTable runs, because that method uses sqliteDataBase.
	 */
	private DatabaseController(Context applicationcontext) throws IOException {

		super(applicationcontext, DATABASE_NAME, null, DATABASE_VERSION);
		context = applicationcontext;		

		sqliteDataBase = this.getReadableDatabase();		
		createQRCodeInfoTable();
	}

	public static DatabaseController getInstance(Context context) {

		if (dbController == null) {

			try {
				// The asset is copied only when no database file exists, so later runs keep their
				// changes. If the asset cannot be opened, importDataBase returns false and the
				// constructor opens a new empty file, which createQRCodeInfoTable then gives the
				// table.
				if(!context.getDatabasePath(DATABASE_NAME).exists())
				{
					importDataBase(context);
				}
				// If construction throws IOException, the field stays null and null is returned,
				// and the next call tries again.
				dbController = new DatabaseController(context);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return dbController;
	}

	/**
	 * Closes the connection and clears the singleton and the cache, so the next getInstance builds
	 * a new instance. This object's sqliteDataBase stays closed afterward.
	 */
	public void releaseInstance() {
		if (sqliteDataBase != null)
			sqliteDataBase.close();
		dbController = null;
		completeList = null;
	}

	/**
	 * Left empty because the schema comes from the asset copy and from createQRCodeInfoTable.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}


	/**
	 * Reads every row into a BaseModel once. Later calls return the same list object until a write
	 * clears it, and callers share that live list.
	 */
	public ArrayList<BaseModel> getModelList() {
		if (completeList == null) {
			// 从表中读出全部记录，增删改后重新读
			completeList = new ArrayList<BaseModel>();
			Cursor cursor = sqliteDataBase.query(TABLE_NAME, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				BaseModel model = new BaseModel();
				model.initWithCursor(cursor);
				completeList.add(model);
			}
			cursor.close();
		}
		return completeList;
	}

	// Builds the Id match with the value quoted as an SQL literal.
	private static String idClause(String id) {
		// A null id gives Id=NULL, which matches no row, since = NULL is never true in SQL. For
		// example, a'b becomes Id='a''b'.
		return "Id=" + (id == null ? "NULL" : DatabaseUtils.sqlEscapeString(id));
	}

	public void insertModel(BaseModel model) {

		// insert returns -1 on failure, for example a duplicate or null Id against the NOT NULL
		// PRIMARY KEY. In that case the cache is kept.
		long result = sqliteDataBase.insert(TABLE_NAME, null, model.getContentValues());
		if (result != -1) {
			completeList = null;

		}		
	}

	public void updateModel(BaseModel model) {

		// Matches rows on the model's Id. When no row is affected, the cache is left untouched.
		int result = sqliteDataBase.update(TABLE_NAME, model.getContentValues(),
				idClause(model.getId()), null);
		if (result > 0) {
			completeList = null;
		}		
	}

	public void deleteModel(BaseModel model) {
		// Deletes by the model's Id. The cache is cleared only if at least one row was removed.
		int result = sqliteDataBase.delete(TABLE_NAME, idClause(model.getId()), null);
		if (result > 0) {
			completeList = null;
		}
	}

	/**
	 * Loads the cache if needed, then compares ids with equals, so matching is exact and
	 * case-sensitive. A null argument matches nothing.
	 */
	public boolean doesModelExist(String id) {
		boolean isExist = false;

		ArrayList<BaseModel> completeList = getModelList();

		for (int i = 0; completeList != null && i < completeList.size(); i++) {
			BaseModel model = completeList.get(i);

			if (model.getId().equals(id)) {
				isExist = true;
				break;
			}

		}

		return isExist;
	}

	/**
	 * Returns the first model whose Id equals id, or null. model is reset to null on each miss, so
	 * a scan that finds nothing ends with null.
	 */
	public BaseModel getModelForId(String id) {
		ArrayList<BaseModel> completeList = getModelList();
		BaseModel model = null;
		for (int i = 0; completeList != null && i < completeList.size(); i++) {
			model = completeList.get(i);

			if (model.getId().equals(id))
				break;
			else {
				model = null;
			}
		}
		return model;
	}
	
	/**
	 * Copies the asset byte for byte into the app database path in 1024-byte chunks, overwriting
	 * any file already there. Returns false on any IOException.
	 */
	public static boolean importDataBase(Context context) {

		try {
			InputStream mInput = context.getAssets().open(DATABASE_NAME);

			// Opening a helper first creates the database directory and file, so the
			// FileOutputStream below has a path to write to.
			createEmptyDatabaseFile(context);

			OutputStream mOutput = new FileOutputStream(
					context.getDatabasePath(DATABASE_NAME));
			byte[] mBuffer = new byte[1024];
			int mLength;
			// read returns -1 at end of stream, which ends the loop.
			while ((mLength = mInput.read(mBuffer)) > 0) {
				mOutput.write(mBuffer, 0, mLength);
			}
			mOutput.flush();
			mInput.close();
			mOutput.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Opening and closing a helper with empty callbacks makes SQLite create the file at version 1
	 * with no tables.
	 */
	private static void createEmptyDatabaseFile(Context context) {
		SQLiteOpenHelper sqliteDBHelper = new SQLiteOpenHelper(context,
				DATABASE_NAME, null, 1) {

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
			}
		};

		sqliteDBHelper.getReadableDatabase().close();
	}

	private void createQRCodeInfoTable() {
		try {

			// IF NOT EXISTS leaves an imported table as it is, and any failure is only logged. The
			// Link column is neither written by getContentValues nor read by initWithCursor.
			String createTableQuery = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME
					+ "(Id TEXT NOT NULL PRIMARY KEY, Title TEXT, ImageURL TEXT, Description TEXT, Link TEXT)";
			sqliteDataBase.execSQL(createTableQuery);

		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}
	}
	

}
