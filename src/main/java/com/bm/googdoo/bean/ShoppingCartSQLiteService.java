/*
 * Stores the local shopping cart in a SQLite table named ShoppingCart, converting between
 * GoodsDetailEntity objects and rows. Every method opens the database through the helper created
 * in the constructor, runs one statement, then closes the cursor and database before returning.
 * Lookups and count updates match rows by goods id plus spidTag, while delete matches by id plus
 * the describe column, which holds the entity's spid.
 */
package com.bm.googdoo.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.pc.ioc.app.Ioc;
import com.bm.googdoo.db.ShoppingCartSQLiteOpenHelper;
import com.bm.googdoo.entity.GoodsDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车信息服务类: 持久化服务类
 */
public class ShoppingCartSQLiteService {
	
	/**
	 * The file the helper opens; changing it makes the service read and write a different database
	 * file.
	 */
	private static final String DATABASE_FILENAME = "ShoppingCart.db";
	/**
	 * Returns every cart row as a new GoodsDetailEntity in descending _id order; an empty table
	 * gives an empty list. Columns are read by name with getColumnIndexOrThrow, so a missing
	 * column throws IllegalArgumentException.
	 */
	public List<GoodsDetailEntity> findAll() {
		SQLiteDatabase db = shoppingCartSQLiteOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("ShoppingCart", new String[] { 
				"id",
				"storeId",
				"productImg",
				"productName",
				"describe",
				"spidValue",
				"price",
				"storeName",
				"inventory",
				"Count",
				"spidTag"}, null,
				null, null, null, "_id" + " desc");
		List<GoodsDetailEntity> items = new ArrayList<GoodsDetailEntity>();
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor
					.getColumnIndexOrThrow("id"));
			String storeId = cursor.getString(cursor
					.getColumnIndexOrThrow("storeId"));
			String productImg = cursor.getString(cursor
					.getColumnIndexOrThrow("productImg"));
			String productName = cursor.getString(cursor
					.getColumnIndexOrThrow("productName"));
			String spid = cursor.getString(cursor
					.getColumnIndexOrThrow("describe"));
			String spidValue = cursor.getString(cursor
					.getColumnIndexOrThrow("spidValue"));
			String price = cursor.getString(cursor
					.getColumnIndexOrThrow("price"));
			String storeName = cursor.getString(cursor
					.getColumnIndexOrThrow("storeName"));
			String inventory = cursor.getString(cursor
					.getColumnIndexOrThrow("inventory"));
			String count = cursor.getString(cursor
					.getColumnIndexOrThrow("Count"));
			String spidTag = cursor.getString(cursor
					.getColumnIndexOrThrow("spidTag"));
			// Arguments follow the constructor's positional order, so productName comes after
			// storeName here; the query's column order can change freely because columns are read
			// by name, but these arguments cannot.
			items.add(new GoodsDetailEntity("", id, storeId, productImg, spid, spidValue, price,
					storeName, productName, inventory, count,false,spidTag)) ;
		}
		Ioc.getIoc().getLogger().d(items.toString()+"");
		cursor.close();
		db.close();
		return items;
	}
	
	private ShoppingCartSQLiteOpenHelper shoppingCartSQLiteOpenHelper;
	
	private Context context;

	public ShoppingCartSQLiteService(Context context) {
		super();
		this.context = context;
		// Version 1 is passed to the helper; SQLiteOpenHelper only calls onUpgrade when this
		// number rises, so a schema change needs a higher version.
		this.shoppingCartSQLiteOpenHelper = new ShoppingCartSQLiteOpenHelper(context,DATABASE_FILENAME, null, 1);
	}
	
	/**
	 * Adds a new row from the entity, mapping adImgAPP to productImg, goodsName to productName and
	 * spid to describe; returns the new row id, or -1 if SQLite rejects the insert. No check for
	 * an existing id and spidTag pair is made here.
	 */
	public long insert(GoodsDetailEntity goodsDetailEntity) {
		SQLiteDatabase db = shoppingCartSQLiteOpenHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("id", goodsDetailEntity.id);
		contentValues.put("storeId", goodsDetailEntity.storeId);
		contentValues.put("productImg", goodsDetailEntity.adImgAPP);
		contentValues.put("productName", goodsDetailEntity.goodsName);
		contentValues.put("describe", goodsDetailEntity.spid);
		contentValues.put("spidValue", goodsDetailEntity.spidValue);
		contentValues.put("price", goodsDetailEntity.price);
		contentValues.put("storeName", goodsDetailEntity.storeName);
		contentValues.put("inventory", goodsDetailEntity.inventory);
		contentValues.put("Count", goodsDetailEntity.count);
		contentValues.put("spidTag", goodsDetailEntity.spidTag);
		long result = db.insert("ShoppingCart", null,
				contentValues);
		db.close();
		return result;
	}
	
	/**
	 * Returns all rows whose id and spidTag both equal the arguments, highest _id first, with both
	 * values bound as ? arguments. A list comes back because insert can store several rows with
	 * the same pair.
	 */
	public List<GoodsDetailEntity> find(String goodsid,String spidTag) {
		SQLiteDatabase db = shoppingCartSQLiteOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("ShoppingCart", new String[] { 
				"id",
				"storeId",
				"productImg",
				"productName",
				"describe",
				"spidValue",
				"price",
				"storeName",
				"inventory",
				"Count",
				"spidTag"}, "id" + "=?"+" and "+"spidTag"+"=?",
				new String[]{goodsid,spidTag}, null, null, "_id" + " desc");
		List<GoodsDetailEntity> items = new ArrayList<GoodsDetailEntity>();
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor
					.getColumnIndexOrThrow("id"));
			String storeId = cursor.getString(cursor
					.getColumnIndexOrThrow("storeId"));
			String productImg = cursor.getString(cursor
					.getColumnIndexOrThrow("productImg"));
			String productName = cursor.getString(cursor
					.getColumnIndexOrThrow("productName"));
			String spid = cursor.getString(cursor
					.getColumnIndexOrThrow("describe"));
			String spidValue = cursor.getString(cursor
					.getColumnIndexOrThrow("spidValue"));
			String price = cursor.getString(cursor
					.getColumnIndexOrThrow("price"));
			String storeName = cursor.getString(cursor
					.getColumnIndexOrThrow("storeName"));
			String inventory = cursor.getString(cursor
					.getColumnIndexOrThrow("inventory"));
			String count = cursor.getString(cursor
					.getColumnIndexOrThrow("Count"));
			String spidtag = cursor.getString(cursor
					.getColumnIndexOrThrow("spidTag"));
			items.add(new GoodsDetailEntity("", id, storeId, productImg, spid, spidValue, price,
					storeName, productName, inventory, count,false,spidtag)) ;
		}
		Ioc.getIoc().getLogger().d(items.toString()+"");
		cursor.close();
		db.close();
		return items;
	}
	
	// 获得条目总数
	public int getCount() {
		SQLiteDatabase db = shoppingCartSQLiteOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM "
				+"ShoppingCart", null);
		// COUNT(*) always yields exactly one row, so the single moveToNext lands on it and an
		// empty table returns 0.
		cursor.moveToNext();
		int result = cursor.getInt(0);
		cursor.close();
		db.close();
		return result;
	}
	
	
	
	/**
	 * Removes rows matching id and spid, comparing spid against the describe column, and returns
	 * how many rows were removed, 0 when none match. Unlike find and update, the second key here
	 * is spid rather than spidTag.
	 */
	public int delete(String id,String spid) {
		SQLiteDatabase db = shoppingCartSQLiteOpenHelper.getWritableDatabase();
		int result = db.delete("ShoppingCart", "id"
				+ " = ? "+" and "+"describe"+" = ? ", new String[] { id,spid });
		db.close();
		return result;
	}
	
	/**
	 * Empties the whole table by passing a null where clause and returns the result of
	 * SQLiteDatabase.delete.
	 */
	public int deleteAll() {
		SQLiteDatabase db = shoppingCartSQLiteOpenHelper.getWritableDatabase();
		int result = db.delete("ShoppingCart",null,null);
		db.close();
		return result;
	}
	/**
	 * Writes only the entity's count into Count for rows matching its id and spidTag; price,
	 * inventory and the other columns keep their stored values. Returns the number of rows
	 * changed, 0 when no row matches.
	 */
	public int update(GoodsDetailEntity goodsDetailEntity) {
		SQLiteDatabase db = shoppingCartSQLiteOpenHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("Count", goodsDetailEntity.count);
		int result = db.update("ShoppingCart", contentValues
				, "id" + "=?"+" and "+"spidTag"+"=?", new String[]{goodsDetailEntity.id,goodsDetailEntity.spidTag});
		db.close();
		return result;
	}
	
}
