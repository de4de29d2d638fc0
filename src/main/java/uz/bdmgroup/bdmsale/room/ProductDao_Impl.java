/*
 * Maps ProductModel objects to and from rows of the SQLite `products` table through Room. The
 * constructor builds the insert, delete, update and delete-all statements once, and each write
 * method runs one of them inside its own transaction. The barcode list passes through the single
 * DBBarcodeConverter field on every write and read, so its text form is the only link between the
 * two directions. The fixed-query readers bind their arguments to a pooled RoomSQLiteQuery, walk
 * the cursor into a new list, and close the cursor and release the query in finally.
 * getProductsByQuery instead maps a caller's query through a helper that tolerates missing
 * columns.
 */
package uz.bdmgroup.bdmsale.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import uz.bdmgroup.bdmsale.db.DBBarcodeConverter;
import uz.bdmgroup.bdmsale.model.ProductModel;

/**
 * Its only state is the final fields, all set when the object is built and tied to the database
 * passed to the constructor.
 */
public final class ProductDao_Impl implements ProductDao {
  /**
   * Database that every method runs on. Each write wraps its statement in a transaction on it, and
   * each read queries it directly.
   */
  private final RoomDatabase __db;

  /**
   * Prepares and binds the insert-or-replace statement. Both insertProduct and insertProducts use
   * it.
   */
  private final EntityInsertionAdapter<ProductModel> __insertionAdapterOfProductModel;

  /**
   * Single instance used by both binders and by every row reader in this class.
   */
  private final DBBarcodeConverter __dBBarcodeConverter = new DBBarcodeConverter();

  /**
   * Deletes by uid alone. deleteProduct is its only caller.
   */
  private final EntityDeletionOrUpdateAdapter<ProductModel> __deletionAdapterOfProductModel;

  /**
   * Rewrites every column of the row whose uid matches. updateProduct is its only caller.
   */
  private final EntityDeletionOrUpdateAdapter<ProductModel> __updateAdapterOfProductModel;

  /**
   * Reusable compiled DELETE for deleteAll. Each acquire must be paired with a release so the
   * statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the statement objects here. Their SQL comes from createQuery, which the Room
   * classes call when they need the statement, so no SQL runs in the constructor.
   */
  public ProductDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductModel = new EntityInsertionAdapter<ProductModel>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the binding indexes below: uid is 1, id is 2, and so on up
        // to cartPrice at 15. OR REPLACE means that a row clashing on a unique key, such as an
        // existing uid, is removed and the new values go in its place. For example, inserting a
        // model with uid 7 over a stored uid 7 overwrites all fifteen columns, including the cart
        // fields.
        return "INSERT OR REPLACE INTO `products` (`uid`,`id`,`code`,`name`,`limit`,`price`,`price2`,`minimum_price`,`category_id`,`tartib`,`barcode`,`unity`,`image`,`cartCount`,`cartPrice`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductModel value) {
        // The uid is always bound as a number. Because of nullif in the query, a bound 0 reaches
        // SQLite as NULL, while a value such as 12 is stored as 12.
        stmt.bindLong(1, value.getUid());
        // A nullable string needs an explicit bindNull because bindString does not accept null.
        // The same pattern repeats for name, category_id, unity and image.
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        // Primitive fields can't be null, so they are bound directly. code goes in as a long at 3,
        // and then the four doubles limit, price, price2 and minimum_price go in at 5 to 8.
        stmt.bindLong(3, value.getCode());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        stmt.bindDouble(5, value.getLimit());
        stmt.bindDouble(6, value.getPrice());
        stmt.bindDouble(7, value.getPrice2());
        stmt.bindDouble(8, value.getMinimum_price());
        if (value.getCategory_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCategory_id());
        }
        // tartib is an int widened to long for index 10.
        stmt.bindLong(10, value.getTartib());
        // The barcode list is stored as the converter's single string, and a null result is stored
        // as SQL NULL. Reads turn it back with jsonToBarcodes, so writing and reading must go
        // through the same converter.
        final String _tmp = __dBBarcodeConverter.barcodesToJson(value.getBarcode());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        if (value.getUnity() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUnity());
        }
        if (value.getImage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getImage());
        }
        // The cart count and cart price are stored in the product row, so any replace or update
        // also overwrites them with the model's current values.
        stmt.bindDouble(14, value.getCartCount());
        stmt.bindDouble(15, value.getCartPrice());
      }
    };
    this.__deletionAdapterOfProductModel = new EntityDeletionOrUpdateAdapter<ProductModel>(__db) {
      @Override
      public String createQuery() {
        // Only the uid identifies the row, and every other field of the passed model is ignored.
        // Unlike the insert, no nullif is applied here, so a model with uid 0 matches only a row
        // whose uid is literally 0.
        return "DELETE FROM `products` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductModel value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfProductModel = new EntityDeletionOrUpdateAdapter<ProductModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an exception.
        // updateProduct then skips setTransactionSuccessful and the transaction rolls back. A uid
        // that matches no row updates nothing and raises no error.
        return "UPDATE OR ABORT `products` SET `uid` = ?,`id` = ?,`code` = ?,`name` = ?,`limit` = ?,`price` = ?,`price2` = ?,`minimum_price` = ?,`category_id` = ?,`tartib` = ?,`barcode` = ?,`unity` = ?,`image` = ?,`cartCount` = ?,`cartPrice` = ? WHERE `uid` = ?";
      }

      // This binder repeats the insert binder for indexes 1 to 15. A new column must be added to
      // both binders in the same position.
      @Override
      public void bind(SupportSQLiteStatement stmt, ProductModel value) {
        // The SET clause writes uid back too, bound to the same value as the WHERE placeholder, so
        // the key itself never changes through this adapter.
        stmt.bindLong(1, value.getUid());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        stmt.bindLong(3, value.getCode());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        stmt.bindDouble(5, value.getLimit());
        stmt.bindDouble(6, value.getPrice());
        stmt.bindDouble(7, value.getPrice2());
        stmt.bindDouble(8, value.getMinimum_price());
        if (value.getCategory_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCategory_id());
        }
        stmt.bindLong(10, value.getTartib());
        // This uses the same encoding as the insert binder. A row written by either path therefore
        // holds the same barcode text, and getProductByBarcode finds it the same way.
        final String _tmp = __dBBarcodeConverter.barcodesToJson(value.getBarcode());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        if (value.getUnity() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUnity());
        }
        if (value.getImage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getImage());
        }
        stmt.bindDouble(14, value.getCartCount());
        stmt.bindDouble(15, value.getCartPrice());
        // Placeholder 16 is the WHERE uid. It has to stay last because the SET list fills
        // placeholders 1 to 15.
        stmt.bindLong(16, value.getUid());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of products is removed, whatever its category or
        // cart values.
        final String _query = "DELETE from products";
        return _query;
      }
    };
  }

  /**
   * Runs in its own transaction. If the insert throws, setTransactionSuccessful is skipped and
   * endTransaction in finally rolls the change back.
   */
  @Override
  public void insertProduct(final ProductModel product) {
    // Room's check that this blocking call is not made from inside a suspending transaction. It
    // throws if it is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single product goes through the same insert-or-replace statement. A uid of 0 gets a new
      // key, and any other uid replaces that row.
      __insertionAdapterOfProductModel.insert(product);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts all items in one transaction, so an exception on any item rolls back those already
   * inserted in this call. An empty list commits a transaction that changes nothing.
   */
  @Override
  public void insertProducts(final List<ProductModel> products) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one prepared statement for the whole list, binding and executing it
      // once per item in list order. With OR REPLACE, if two items share a nonzero uid, the later
      // one is what stays stored.
      __insertionAdapterOfProductModel.insert(products);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose uid equals the model's uid. A uid with no matching row deletes nothing
   * and does not throw.
   */
  @Override
  public void deleteProduct(final ProductModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the affected-row count, which this method does not pass on.
      __deletionAdapterOfProductModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Replaces all stored columns of the row matching the model's uid with the model's values. The
   * transaction rolls back if the OR ABORT statement fails.
   */
  @Override
  public void updateProduct(final ProductModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfProductModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the products table in one transaction.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction starts and handed back only after it
    // ends, in finally, so it is released even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed. That count is not used, and an
      // already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Without this release, the shared statement stays marked as in use, and the next acquire
      // has to prepare a fresh one.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns every stored product in whatever order SQLite scans the table, since the query has no
   * ORDER BY. An empty table gives an empty list, never null.
   */
  @Override
  public List<ProductModel> getProducts() {
    final String _sql = "SELECT * FROM products";
    // Acquires a pooled query object sized for zero arguments. It must be released in finally,
    // which happens after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil for the cursor as returned rather than a copy, and null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop. SELECT * must yield all fifteen
      // columns, and if one is missing, getColumnIndexOrThrow throws instead of reading the wrong
      // column.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPrice2 = CursorUtil.getColumnIndexOrThrow(_cursor, "price2");
      final int _cursorIndexOfMinimumPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_price");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfTartib = CursorUtil.getColumnIndexOrThrow(_cursor, "tartib");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
      final int _cursorIndexOfUnity = CursorUtil.getColumnIndexOrThrow(_cursor, "unity");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfCartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartCount");
      final int _cursorIndexOfCartPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPrice");
      // Sized to the row count so the list does not grow while it fills.
      final List<ProductModel> _result = new ArrayList<ProductModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductModel _item;
        final long _tmpUid;
        // Android's cursor getters map SQL NULL to 0 for getLong, getInt and getDouble, and to
        // null for getString. A NULL price, for example, reads back as 0.0.
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final double _tmpLimit;
        _tmpLimit = _cursor.getDouble(_cursorIndexOfLimit);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final double _tmpPrice2;
        _tmpPrice2 = _cursor.getDouble(_cursorIndexOfPrice2);
        final double _tmpMinimum_price;
        _tmpMinimum_price = _cursor.getDouble(_cursorIndexOfMinimumPrice);
        final String _tmpCategory_id;
        _tmpCategory_id = _cursor.getString(_cursorIndexOfCategoryId);
        final int _tmpTartib;
        _tmpTartib = _cursor.getInt(_cursorIndexOfTartib);
        final List<String> _tmpBarcode;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBarcode);
        // The raw column value goes to jsonToBarcodes as it is, including null when the column is
        // NULL.
        _tmpBarcode = __dBBarcodeConverter.jsonToBarcodes(_tmp);
        final String _tmpUnity;
        _tmpUnity = _cursor.getString(_cursorIndexOfUnity);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final double _tmpCartCount;
        _tmpCartCount = _cursor.getDouble(_cursorIndexOfCartCount);
        final double _tmpCartPrice;
        _tmpCartPrice = _cursor.getDouble(_cursorIndexOfCartPrice);
        // The arguments are positional and follow the table's column order. Swapping two doubles
        // such as price and price2 would still compile, so any change to ProductModel's
        // constructor must be mirrored in every reader here.
        _item = new ProductModel(_tmpUid,_tmpId,_tmpCode,_tmpName,_tmpLimit,_tmpPrice,_tmpPrice2,_tmpMinimum_price,_tmpCategory_id,_tmpTartib,_tmpBarcode,_tmpUnity,_tmpImage,_tmpCartCount,_tmpCartPrice);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both return and exception, so neither the cursor nor the pooled query leaks when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the products whose category_id equals the argument exactly, in table order.
   */
  @Override
  public List<ProductModel> getProductsByCategory(final String categoryId) {
    final String _sql = "SELECT * FROM products WHERE category_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null categoryId is bound as NULL, and category_id = NULL is never true in SQL. The result
    // is then an empty list rather than the uncategorised products.
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPrice2 = CursorUtil.getColumnIndexOrThrow(_cursor, "price2");
      final int _cursorIndexOfMinimumPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_price");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfTartib = CursorUtil.getColumnIndexOrThrow(_cursor, "tartib");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
      final int _cursorIndexOfUnity = CursorUtil.getColumnIndexOrThrow(_cursor, "unity");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfCartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartCount");
      final int _cursorIndexOfCartPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPrice");
      final List<ProductModel> _result = new ArrayList<ProductModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductModel _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final double _tmpLimit;
        _tmpLimit = _cursor.getDouble(_cursorIndexOfLimit);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final double _tmpPrice2;
        _tmpPrice2 = _cursor.getDouble(_cursorIndexOfPrice2);
        final double _tmpMinimum_price;
        _tmpMinimum_price = _cursor.getDouble(_cursorIndexOfMinimumPrice);
        final String _tmpCategory_id;
        _tmpCategory_id = _cursor.getString(_cursorIndexOfCategoryId);
        final int _tmpTartib;
        _tmpTartib = _cursor.getInt(_cursorIndexOfTartib);
        final List<String> _tmpBarcode;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBarcode);
        _tmpBarcode = __dBBarcodeConverter.jsonToBarcodes(_tmp);
        final String _tmpUnity;
        _tmpUnity = _cursor.getString(_cursorIndexOfUnity);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final double _tmpCartCount;
        _tmpCartCount = _cursor.getDouble(_cursorIndexOfCartCount);
        final double _tmpCartPrice;
        _tmpCartPrice = _cursor.getDouble(_cursorIndexOfCartPrice);
        _item = new ProductModel(_tmpUid,_tmpId,_tmpCode,_tmpName,_tmpLimit,_tmpPrice,_tmpPrice2,_tmpMinimum_price,_tmpCategory_id,_tmpTartib,_tmpBarcode,_tmpUnity,_tmpImage,_tmpCartCount,_tmpCartPrice);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * A single barcode may match several products, because the search looks for the argument
   * anywhere inside the stored barcode text.
   */
  @Override
  public List<ProductModel> getProductByBarcode(final String barcode) {
    // The argument is wrapped in % on both sides and compared with the converter's text for the
    // whole list, so a partial value matches. Searching for 123, for example, finds a row whose
    // list text contains 91234. LIKE also treats % and _ in the argument as wildcards and, by
    // SQLite default, ignores ASCII case.
    final String _sql = "SELECT * FROM products WHERE barcode LIKE '%' || ?  || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null barcode makes the whole pattern NULL, which matches no row.
    if (barcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, barcode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPrice2 = CursorUtil.getColumnIndexOrThrow(_cursor, "price2");
      final int _cursorIndexOfMinimumPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_price");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfTartib = CursorUtil.getColumnIndexOrThrow(_cursor, "tartib");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
      final int _cursorIndexOfUnity = CursorUtil.getColumnIndexOrThrow(_cursor, "unity");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfCartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartCount");
      final int _cursorIndexOfCartPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPrice");
      final List<ProductModel> _result = new ArrayList<ProductModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductModel _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final double _tmpLimit;
        _tmpLimit = _cursor.getDouble(_cursorIndexOfLimit);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final double _tmpPrice2;
        _tmpPrice2 = _cursor.getDouble(_cursorIndexOfPrice2);
        final double _tmpMinimum_price;
        _tmpMinimum_price = _cursor.getDouble(_cursorIndexOfMinimumPrice);
        final String _tmpCategory_id;
        _tmpCategory_id = _cursor.getString(_cursorIndexOfCategoryId);
        final int _tmpTartib;
        _tmpTartib = _cursor.getInt(_cursorIndexOfTartib);
        final List<String> _tmpBarcode;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBarcode);
        _tmpBarcode = __dBBarcodeConverter.jsonToBarcodes(_tmp);
        final String _tmpUnity;
        _tmpUnity = _cursor.getString(_cursorIndexOfUnity);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final double _tmpCartCount;
        _tmpCartCount = _cursor.getDouble(_cursorIndexOfCartCount);
        final double _tmpCartPrice;
        _tmpCartPrice = _cursor.getDouble(_cursorIndexOfCartPrice);
        _item = new ProductModel(_tmpUid,_tmpId,_tmpCode,_tmpName,_tmpLimit,_tmpPrice,_tmpPrice2,_tmpMinimum_price,_tmpCategory_id,_tmpTartib,_tmpBarcode,_tmpUnity,_tmpImage,_tmpCartCount,_tmpCartPrice);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds products whose name contains the keyword or whose code equals it, sorted by name.
   */
  @Override
  public List<ProductModel> getProductsByKeyword(final String keyword) {
    // The same keyword fills both placeholders. ORDER BY name sorts ascending, with NULL names
    // first under SQLite's rules. Because LIKE ignores ASCII case, the keyword milk matches both
    // Milk 1L and Chocolate milk.
    final String _sql = "SELECT * FROM products WHERE (name LIKE '%' || ?  || '%') OR (code = ?) ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // The second binding repeats the first for the code comparison. A null keyword makes both
    // conditions NULL, so no rows are returned.
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPrice2 = CursorUtil.getColumnIndexOrThrow(_cursor, "price2");
      final int _cursorIndexOfMinimumPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_price");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfTartib = CursorUtil.getColumnIndexOrThrow(_cursor, "tartib");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
      final int _cursorIndexOfUnity = CursorUtil.getColumnIndexOrThrow(_cursor, "unity");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfCartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartCount");
      final int _cursorIndexOfCartPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPrice");
      final List<ProductModel> _result = new ArrayList<ProductModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductModel _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final double _tmpLimit;
        _tmpLimit = _cursor.getDouble(_cursorIndexOfLimit);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final double _tmpPrice2;
        _tmpPrice2 = _cursor.getDouble(_cursorIndexOfPrice2);
        final double _tmpMinimum_price;
        _tmpMinimum_price = _cursor.getDouble(_cursorIndexOfMinimumPrice);
        final String _tmpCategory_id;
        _tmpCategory_id = _cursor.getString(_cursorIndexOfCategoryId);
        final int _tmpTartib;
        _tmpTartib = _cursor.getInt(_cursorIndexOfTartib);
        final List<String> _tmpBarcode;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBarcode);
        _tmpBarcode = __dBBarcodeConverter.jsonToBarcodes(_tmp);
        final String _tmpUnity;
        _tmpUnity = _cursor.getString(_cursorIndexOfUnity);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final double _tmpCartCount;
        _tmpCartCount = _cursor.getDouble(_cursorIndexOfCartCount);
        final double _tmpCartPrice;
        _tmpCartPrice = _cursor.getDouble(_cursorIndexOfCartPrice);
        _item = new ProductModel(_tmpUid,_tmpId,_tmpCode,_tmpName,_tmpLimit,_tmpPrice,_tmpPrice2,_tmpMinimum_price,_tmpCategory_id,_tmpTartib,_tmpBarcode,_tmpUnity,_tmpImage,_tmpCartCount,_tmpCartPrice);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Narrows the name search to one category, sorted by name. Unlike getProductsByKeyword, this
   * query does not search the code column.
   */
  @Override
  public List<ProductModel> getProductsByCategoryAndKeyword(final String keyword,
      final String categoryId) {
    final String _sql = "SELECT * FROM products WHERE category_id = ? AND name LIKE '%' || ?  || '%' ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Placeholders follow the SQL, not the parameter list: categoryId goes to 1 and keyword to 2,
    // even though keyword is the first parameter. A null for either one leaves the result empty.
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPrice2 = CursorUtil.getColumnIndexOrThrow(_cursor, "price2");
      final int _cursorIndexOfMinimumPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_price");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfTartib = CursorUtil.getColumnIndexOrThrow(_cursor, "tartib");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
      final int _cursorIndexOfUnity = CursorUtil.getColumnIndexOrThrow(_cursor, "unity");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfCartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartCount");
      final int _cursorIndexOfCartPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPrice");
      final List<ProductModel> _result = new ArrayList<ProductModel>(_cursor.getCount());
      // The row mapping is the same as in getProducts, so a schema change has to be repeated in
      // every reader.
      while(_cursor.moveToNext()) {
        final ProductModel _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final double _tmpLimit;
        _tmpLimit = _cursor.getDouble(_cursorIndexOfLimit);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final double _tmpPrice2;
        _tmpPrice2 = _cursor.getDouble(_cursorIndexOfPrice2);
        final double _tmpMinimum_price;
        _tmpMinimum_price = _cursor.getDouble(_cursorIndexOfMinimumPrice);
        final String _tmpCategory_id;
        _tmpCategory_id = _cursor.getString(_cursorIndexOfCategoryId);
        final int _tmpTartib;
        _tmpTartib = _cursor.getInt(_cursorIndexOfTartib);
        final List<String> _tmpBarcode;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBarcode);
        _tmpBarcode = __dBBarcodeConverter.jsonToBarcodes(_tmp);
        final String _tmpUnity;
        _tmpUnity = _cursor.getString(_cursorIndexOfUnity);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final double _tmpCartCount;
        _tmpCartCount = _cursor.getDouble(_cursorIndexOfCartCount);
        final double _tmpCartPrice;
        _tmpCartPrice = _cursor.getDouble(_cursorIndexOfCartPrice);
        _item = new ProductModel(_tmpUid,_tmpId,_tmpCode,_tmpName,_tmpLimit,_tmpPrice,_tmpPrice2,_tmpMinimum_price,_tmpCategory_id,_tmpTartib,_tmpBarcode,_tmpUnity,_tmpImage,_tmpCartCount,_tmpCartPrice);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Picks up to 20 products of the given category in random order. Each call can return a
   * different set and order, and a category with 7 products returns those 7, shuffled.
   */
  @Override
  public List<ProductModel> getSimilarProductsByCategory(final String categoryId) {
    // RANDOM() is evaluated for each matching row and the rows are ordered by it before LIMIT cuts
    // the list to 20.
    final String _sql = "SELECT * FROM products WHERE category_id = ? ORDER BY RANDOM() LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with getProductsByCategory, a null categoryId compares as NULL and yields an empty list.
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPrice2 = CursorUtil.getColumnIndexOrThrow(_cursor, "price2");
      final int _cursorIndexOfMinimumPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_price");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfTartib = CursorUtil.getColumnIndexOrThrow(_cursor, "tartib");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
      final int _cursorIndexOfUnity = CursorUtil.getColumnIndexOrThrow(_cursor, "unity");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfCartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartCount");
      final int _cursorIndexOfCartPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPrice");
      final List<ProductModel> _result = new ArrayList<ProductModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductModel _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final double _tmpLimit;
        _tmpLimit = _cursor.getDouble(_cursorIndexOfLimit);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final double _tmpPrice2;
        _tmpPrice2 = _cursor.getDouble(_cursorIndexOfPrice2);
        final double _tmpMinimum_price;
        _tmpMinimum_price = _cursor.getDouble(_cursorIndexOfMinimumPrice);
        final String _tmpCategory_id;
        _tmpCategory_id = _cursor.getString(_cursorIndexOfCategoryId);
        final int _tmpTartib;
        _tmpTartib = _cursor.getInt(_cursorIndexOfTartib);
        final List<String> _tmpBarcode;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBarcode);
        _tmpBarcode = __dBBarcodeConverter.jsonToBarcodes(_tmp);
        final String _tmpUnity;
        _tmpUnity = _cursor.getString(_cursorIndexOfUnity);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final double _tmpCartCount;
        _tmpCartCount = _cursor.getDouble(_cursorIndexOfCartCount);
        final double _tmpCartPrice;
        _tmpCartPrice = _cursor.getDouble(_cursorIndexOfCartPrice);
        _item = new ProductModel(_tmpUid,_tmpId,_tmpCode,_tmpName,_tmpLimit,_tmpPrice,_tmpPrice2,_tmpMinimum_price,_tmpCategory_id,_tmpTartib,_tmpBarcode,_tmpUnity,_tmpImage,_tmpCartCount,_tmpCartPrice);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a query built by the caller, so any columns, filters or order may come back. Rows are
   * mapped by the lenient converter below instead of by fixed column indexes.
   */
  @Override
  public List<ProductModel> getProductsByQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The query object belongs to the caller, so only the cursor is closed below.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<ProductModel> _result = new ArrayList<ProductModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductModel _item;
        _item = __entityCursorConverter_uzBdmgroupBdmsaleModelProductModel(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Builds one ProductModel from the cursor's current row without moving the cursor. Each column
   * is looked up by name with getColumnIndex, which returns -1 when the column is absent. An
   * absent column falls back to 0 for numbers and to null for strings and the barcode list. For
   * example, a query selecting only name and price yields a model with uid 0, code 0, that name
   * and price, and a null barcode list.
   */
  private ProductModel __entityCursorConverter_uzBdmgroupBdmsaleModelProductModel(
      final Cursor cursor) {
        // entity starts as null but is always assigned before the return, so the helper never
        // returns null.
        ProductModel entity = null;
        // Indexes are recomputed for every row because the helper receives only the cursor. The
        // lookups use the exact column name, so an aliased column such as price AS p counts as
        // absent.
        final int _cursorIndexOfUid = cursor.getColumnIndex("uid");
        final int _cursorIndexOfId = cursor.getColumnIndex("id");
        final int _cursorIndexOfCode = cursor.getColumnIndex("code");
        final int _cursorIndexOfName = cursor.getColumnIndex("name");
        final int _cursorIndexOfLimit = cursor.getColumnIndex("limit");
        final int _cursorIndexOfPrice = cursor.getColumnIndex("price");
        final int _cursorIndexOfPrice2 = cursor.getColumnIndex("price2");
        final int _cursorIndexOfMinimumPrice = cursor.getColumnIndex("minimum_price");
        final int _cursorIndexOfCategoryId = cursor.getColumnIndex("category_id");
        final int _cursorIndexOfTartib = cursor.getColumnIndex("tartib");
        final int _cursorIndexOfBarcode = cursor.getColumnIndex("barcode");
        final int _cursorIndexOfUnity = cursor.getColumnIndex("unity");
        final int _cursorIndexOfImage = cursor.getColumnIndex("image");
        final int _cursorIndexOfCartCount = cursor.getColumnIndex("cartCount");
        final int _cursorIndexOfCartPrice = cursor.getColumnIndex("cartPrice");
        final long _tmpUid;
        if (_cursorIndexOfUid == -1) {
          _tmpUid = 0;
        } else {
          _tmpUid = cursor.getLong(_cursorIndexOfUid);
        }
        final String _tmpId;
        if (_cursorIndexOfId == -1) {
          _tmpId = null;
        } else {
          _tmpId = cursor.getString(_cursorIndexOfId);
        }
        final int _tmpCode;
        if (_cursorIndexOfCode == -1) {
          _tmpCode = 0;
        } else {
          _tmpCode = cursor.getInt(_cursorIndexOfCode);
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1) {
          _tmpName = null;
        } else {
          _tmpName = cursor.getString(_cursorIndexOfName);
        }
        final double _tmpLimit;
        if (_cursorIndexOfLimit == -1) {
          _tmpLimit = 0;
        } else {
          _tmpLimit = cursor.getDouble(_cursorIndexOfLimit);
        }
        final double _tmpPrice;
        if (_cursorIndexOfPrice == -1) {
          _tmpPrice = 0;
        } else {
          _tmpPrice = cursor.getDouble(_cursorIndexOfPrice);
        }
        final double _tmpPrice2;
        if (_cursorIndexOfPrice2 == -1) {
          _tmpPrice2 = 0;
        } else {
          _tmpPrice2 = cursor.getDouble(_cursorIndexOfPrice2);
        }
        final double _tmpMinimum_price;
        if (_cursorIndexOfMinimumPrice == -1) {
          _tmpMinimum_price = 0;
        } else {
          _tmpMinimum_price = cursor.getDouble(_cursorIndexOfMinimumPrice);
        }
        final String _tmpCategory_id;
        if (_cursorIndexOfCategoryId == -1) {
          _tmpCategory_id = null;
        } else {
          _tmpCategory_id = cursor.getString(_cursorIndexOfCategoryId);
        }
        final int _tmpTartib;
        if (_cursorIndexOfTartib == -1) {
          _tmpTartib = 0;
        } else {
          _tmpTartib = cursor.getInt(_cursorIndexOfTartib);
        }
        final List<String> _tmpBarcode;
        // An absent barcode column gives null without calling the converter, while a present
        // column holding NULL is still passed to jsonToBarcodes. The two cases go through
        // different paths.
        if (_cursorIndexOfBarcode == -1) {
          _tmpBarcode = null;
        } else {
          final String _tmp;
          _tmp = cursor.getString(_cursorIndexOfBarcode);
          _tmpBarcode = __dBBarcodeConverter.jsonToBarcodes(_tmp);
        }
        final String _tmpUnity;
        if (_cursorIndexOfUnity == -1) {
          _tmpUnity = null;
        } else {
          _tmpUnity = cursor.getString(_cursorIndexOfUnity);
        }
        final String _tmpImage;
        if (_cursorIndexOfImage == -1) {
          _tmpImage = null;
        } else {
          _tmpImage = cursor.getString(_cursorIndexOfImage);
        }
        final double _tmpCartCount;
        if (_cursorIndexOfCartCount == -1) {
          _tmpCartCount = 0;
        } else {
          _tmpCartCount = cursor.getDouble(_cursorIndexOfCartCount);
        }
        final double _tmpCartPrice;
        if (_cursorIndexOfCartPrice == -1) {
          _tmpCartPrice = 0;
        } else {
          _tmpCartPrice = cursor.getDouble(_cursorIndexOfCartPrice);
        }
        // The model is built in the same positional order as in the fixed-query readers, so both
        // mappings must change together.
        entity = new ProductModel(_tmpUid,_tmpId,_tmpCode,_tmpName,_tmpLimit,_tmpPrice,_tmpPrice2,_tmpMinimum_price,_tmpCategory_id,_tmpTartib,_tmpBarcode,_tmpUnity,_tmpImage,_tmpCartCount,_tmpCartPrice);
        return entity;
  }
}
