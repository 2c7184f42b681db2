/*
 * A record of id, title, image URL and description that moves between a database row, a JSON
 * object and insert/update values. The cursor reader, the JSON reader and getContentValues all use
 * the same four keys: Id, Title, ImageURL and Description. So a row written from getContentValues
 * reads back through initWithCursor.
 */
package com.dordelia.idream.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class BaseModel {

	private String id;
	private String title;
	private String imageURL;
	private String description;

	public void setId(String _id) {
		id = _id;
	}

	public void setTitle(String _title) {
		title = _title;
	}

	public void setImageURL(String _imageURL) {
		imageURL = _imageURL;
	}

	public void setDescription(String _description) {
		description = _description;
	}

	/**
	 * The cursor must already sit on a row. Each column is found by name, so column order in the
	 * query does not matter.
	 */
	public void initWithCursor(Cursor cursor) {
		int colIndex = cursor.getColumnIndex("Id");
		id = cursor.getString(colIndex);
		colIndex = cursor.getColumnIndex("Title");
		title = cursor.getString(colIndex);
		colIndex = cursor.getColumnIndex("ImageURL");
		imageURL = cursor.getString(colIndex);
		colIndex = cursor.getColumnIndex("Description");
		description = cursor.getString(colIndex);
	}

	/**
	 * All four keys are required, because getString throws when a key is missing. Non-string
	 * values are turned into strings. If an exception escapes, the fields read before it keep
	 * their new values.
	 */
	public void initWithJson(JSONObject jsonObject) throws Exception {
		id = jsonObject.getString("Id");
		title = jsonObject.getString("Title");
		imageURL = jsonObject.getString("ImageURL");
		description = jsonObject.getString("Description");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImageURL() {
		return imageURL;
	}
	public String getDescription() {
		return description;
	}

	public ContentValues getContentValues() {

		ContentValues contentValues = new ContentValues();
		contentValues.put("Id", id);
		contentValues.put("Title", title);
		contentValues.put("ImageURL", imageURL);
		contentValues.put("Description", description);
		return contentValues;
	}

}
