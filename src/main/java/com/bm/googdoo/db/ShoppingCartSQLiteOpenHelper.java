/*
 * Defines the SQLite schema for a local shopping-cart table and creates or rebuilds it through the
 * Android SQLiteOpenHelper lifecycle. The framework calls onCreate when the database is first
 * opened and onUpgrade when the version passed to the constructor is higher than the stored one.
 * The public column-name constants let other code build queries against this same table.
 */
package com.bm.googdoo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 购物车集合
 * 
 */
public class ShoppingCartSQLiteOpenHelper extends SQLiteOpenHelper {

	public static final String DATABASE_TABLE = "ShoppingCart";
	public static final String _ID = "_id";
	private static final String CART_ID = "cartId";
	public static final String ID = "id";
	public static final String STORE_ID = "storeId";
	public static final String PRODUCT_IMG = "productImg";
	public static final String PRODUCT_NAME = "productName";
	public static final String DESCRIBE = "describe";
	public static final String SPIDVALUE = "spidValue";
	public static final String PRICE = "price";
	public static final String STORE_NAME = "storeName";
	public static final String SPIDTAG = "spidTag";
	public static final String INVENTORY = "inventory";
	public static final String COUNT = "Count";

	/**
	 * Every column except _id is text, so price, inventory and Count are stored and read back as
	 * strings; an insert without id, storeId, productName or price is rejected by the not null
	 * constraints.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE + " (" + _ID
			+ " integer primary key autoincrement, "
			+ CART_ID + " text  , "
			+ ID + " text not null,"
			+ STORE_ID + " text not null,"
			+ PRODUCT_IMG + " text ,"
			+ PRODUCT_NAME + " text not null ,"
			+ DESCRIBE + " text ,"
			+ SPIDVALUE + " text ,"
			+ PRICE + " text not null,"
			+ STORE_NAME + " text ,"
			+ SPIDTAG + " text ,"
			+ INVENTORY + " text ," + COUNT + " text );";

	public ShoppingCartSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table before recreating it, so every saved cart row is lost
		// rather than migrated.
		String sql = "drop table if exists " + DATABASE_TABLE;
		db.execSQL(sql);
		onCreate(db);
	}

}
