/*
 * Wraps one SQLiteDatabase handle with table-agnostic helpers that store and read blob values in
 * tables keyed by an integer or blob id column, a shop_id column, a mode column, or id plus x/y
 * coordinates. Callers pass the table name on every call, so each method assumes the table has the
 * columns its SQL names. Reads run a query, walk the Cursor and release it through closeCursor;
 * map-returning reads wrap integer ids in IFXIdent32 and blob ids in IFXIdentByteArray. Writes use
 * ContentValues, compiled statements with bound arguments, or INSERT OR REPLACE, and getSearch
 * ranks full-text hits from four patterns built from one search string.
 */
package com.pelmeria.android.sync.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelmeria.android.ifxcore.identifier.IFXIdent;
import com.pelmeria.android.ifxcore.identifier.IFXIdent32;
import com.pelmeria.android.ifxcore.identifier.IFXIdentByteArray;
import com.pelmeria.android.sync.util.TextNormalizer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

public class DAOAccess {
  /**
   * Every method runs against this handle; it is set once by the constructor and never closed
   * here, so its lifetime belongs to the caller.
   */
  private SQLiteDatabase mDatabase;

  public DAOAccess(SQLiteDatabase sqLiteDatabase, Context context) {
    mDatabase = sqLiteDatabase;
  }

  /**
   * The row id (or -1 on failure) that SQLiteDatabase.insert returns is not passed back, so
   * callers get no sign of a failed insert; the same holds for the other ContentValues inserts
   * below.
   */
  public void insertResourceId(String table, int id, byte[] value) {
    ContentValues values;
    values = new ContentValues();
    values.put("id", id);
    values.put("value", value);

    mDatabase.insert(table, null, values);
  }

  public void insertWithBlobIdOnly(String table, byte[] id, byte[] value) {
    ContentValues values;
    values = new ContentValues();
    values.put("id", id);
    values.put("value", value);

    mDatabase.insert(table, null, values);
  }

  /**
   * Only value is set, so id and any other columns take their defaults or generated values.
   */
  public void insertBlob(String table, byte[] value) {
    ContentValues values;
    values = new ContentValues();
    values.put("value", value);

    mDatabase.insert(table, null, values);
  }

  public void insertWithShopIdOnly(String table, int shopId, byte[] value) {
    ContentValues values;
    values = new ContentValues();
    values.put("shop_id", shopId);
    values.put("value", value);

    mDatabase.insert(table, null, values);
  }

  public void insertWithShopIdAndIdOnly(String table, int shopId, int id, byte[] value) {
    ContentValues values;
    values = new ContentValues();
    values.put("shop_id", shopId);
    values.put("id", id);
    values.put("value", value);

    mDatabase.insert(table, null, values);
  }

  /**
   * Returns the blob of the first row for the shop, or null when no row matches.
   */
  public byte[] getByShopId(String table, int shopId) {
    byte[] value = null;

    String sql = "SELECT value FROM " + table + " WHERE shop_id = " + shopId;
    Cursor cursor = mDatabase.rawQuery(sql, null);
    if (cursor != null && cursor.moveToFirst()) {
      value = cursor.getBlob(0);
    }
    this.closeCursor(cursor);

    return value;
  }

  /**
   * Blob ids are compared in Java with Arrays.equals over every row, not in SQL, so cost grows
   * with table size; the first row with equal bytes wins and null means no match.
   */
  public byte[] getById(String table, byte[] id) {
    byte[] value = null;
    byte[] _id, _value;
    String sql = "SELECT id, value FROM " + table;
    Cursor cursor = mDatabase.rawQuery(sql, null);
    // On an empty result moveToFirst leaves the cursor after the last row, so the loop body never
    // runs and null is returned.
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      _id = cursor.getBlob(0);
      _value = cursor.getBlob(1);
      if (Arrays.equals(id, _id)) {
        value = _value;
        break;
      }
      cursor.moveToNext();
    }
    this.closeCursor(cursor);
    return value;
  }

  /**
   * Same scan as above, but rows whose mode equals the given mode are excluded before comparing
   * ids.
   */
  public byte[] getById(String table, byte[] id, int mode) {
    byte[] value = null;
    byte[] _id, _value;

    String sql = "SELECT id, value FROM " + table + " WHERE mode != " + mode;
    Cursor cursor = mDatabase.rawQuery(sql, null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      _id = cursor.getBlob(0);
      _value = cursor.getBlob(1);
      if (Arrays.equals(id, _id)) {
        value = _value;
        break;
      }
      cursor.moveToNext();
    }
    this.closeCursor(cursor);
    return value;
  }

  public byte[] getById(String table, int id) {
    byte[] value = null;

    String sql = "SELECT value FROM " + table + " WHERE id = " + id;

    Cursor cursor = mDatabase.rawQuery(sql, null);
    if (cursor != null && cursor.moveToFirst()) {
      value = cursor.getBlob(0);
    }
    this.closeCursor(cursor);

    return value;
  }

  /**
   * Duplicate ids overwrite earlier entries, so each id keeps the value from the last row read.
   */
  public HashMap<IFXIdent, byte[]> getProductItemsToIndex(String table, int shopId) {
    HashMap<IFXIdent, byte[]> keyMap = new HashMap<IFXIdent, byte[]>();

    String sql = "SELECT id, value FROM " + table + " WHERE shop_id = " + shopId;
    Cursor cursor = mDatabase.rawQuery(sql, null);
    cursor.moveToFirst();
    int id;
    byte[] value;
    while (!cursor.isAfterLast()) {
      id = cursor.getInt(0);
      value = cursor.getBlob(1);
      keyMap.put(new IFXIdent32(id), value);
      cursor.moveToNext();
    }
    this.closeCursor(cursor);

    return keyMap;
  }

  /**
   * Keys are the byte[] instances read from the cursor, and arrays hash by identity, so entries
   * are found by iterating the map rather than by get with a fresh array holding the same bytes.
   */
  public HashMap<byte[], byte[]> getAll(String table, int mode) {
    HashMap<byte[], byte[]> allMap = new HashMap<byte[], byte[]>();

    String sql = "SELECT id, value FROM " + table + " WHERE mode = " + mode;
    Cursor cursor = mDatabase.rawQuery(sql, null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      allMap.put(cursor.getBlob(0), cursor.getBlob(1));
      cursor.moveToNext();
    }
    this.closeCursor(cursor);

    return allMap;
  }

  public HashMap<IFXIdent, Object> getAllWithIntIds(String table) {
    HashMap<IFXIdent, Object> map = new HashMap<IFXIdent, Object>();

    String sql = "SELECT id, value FROM " + table;
    Cursor cursor = mDatabase.rawQuery(sql, null);
    cursor.moveToFirst();

    while (!cursor.isAfterLast()) {
      map.put(new IFXIdent32(cursor.getInt(0)), cursor.getBlob(1));
      cursor.moveToNext();
    }
    this.closeCursor(cursor);

    return map;
  }

  public HashMap<IFXIdent, Object> getAllWithIntIds(String table, int shopId) {
    HashMap<IFXIdent, Object> map = new HashMap<IFXIdent, Object>();

    String sql = "SELECT id, value FROM " + table + " where shop_id = " + shopId;
    Cursor cursor = mDatabase.rawQuery(sql, null);
    cursor.moveToFirst();

    while (!cursor.isAfterLast()) {
      map.put(new IFXIdent32(cursor.getInt(0)), cursor.getBlob(1));
      cursor.moveToNext();
    }
    this.closeCursor(cursor);

    return map;
  }

  /**
   * Every element must be an IFXIdent32, or the cast throws ClassCastException.
   */
  public HashMap<IFXIdent, Object> getAllWithIntIds(String table, IFXIdent[] idents) {
    HashMap<IFXIdent, Object> map = new HashMap<IFXIdent, Object>();

    StringBuffer idsList = new StringBuffer();
    idsList.append("(");
    for (IFXIdent ident : idents) {
      idsList.append(((IFXIdent32) ident).getId32() + ", ");
    }
    // The closing "0)" finishes the trailing ", " and keeps the list non-empty: idents with ids 5
    // and 9 give "(5, 9, 0)", and an empty array gives "(0)"; a stored row with id 0 is therefore
    // matched as well.
    idsList.append("0)");

    String sql =
        "SELECT id, value FROM " + table + " WHERE id IN " + idsList.toString();
    Cursor cursor = mDatabase.rawQuery(sql, null);
    cursor.moveToFirst();

    while (!cursor.isAfterLast()) {
      map.put(new IFXIdent32(cursor.getInt(0)), cursor.getBlob(1));
      cursor.moveToNext();
    }
    this.closeCursor(cursor);

    return map;
  }

  /**
   * Builds the same "(..., 0)" id list as getAllWithIntIds and also restricts the rows to one
   * shop.
   */
  public HashMap<IFXIdent, Object> getAllByShop(String table, int shopId, IFXIdent[] idents) {
    HashMap<IFXIdent, Object> map = new HashMap<IFXIdent, Object>();

    StringBuffer idsList = new StringBuffer();
    idsList.append("(");
    for (IFXIdent ident : idents) {
      idsList.append(((IFXIdent32) ident).getId32() + ", ");
    }
    idsList.append("0)");


    String sql = "SELECT id, value FROM "
        + table
        + " WHERE shop_id = "
        + shopId
        + " AND id IN "
        + idsList.toString();
    Cursor cursor = mDatabase.rawQuery(sql, null);
    cursor.moveToFirst();

    while (!cursor.isAfterLast()) {
      map.put(new IFXIdent32(cursor.getInt(0)), cursor.getBlob(1));
      cursor.moveToNext();
    }
    this.closeCursor(cursor);

    return map;
  }
  public HashMap<IFXIdent, Object> getAllWithByteArrayIds(String table) {
    HashMap<IFXIdent, Object> map = new HashMap<IFXIdent, Object>();

    String sql = "SELECT id, value FROM " + table;
    Cursor cursor = mDatabase.rawQuery(sql, null);
    cursor.moveToFirst();
    byte[] id;
    while (!cursor.isAfterLast()) {
      id = cursor.getBlob(0);
      map.put(new IFXIdentByteArray(id), cursor.getBlob(1));
      cursor.moveToNext();
    }
    this.closeCursor(cursor);

    return map;
  }

  /**
   * Note the inverse filter: rows whose mode equals the argument are left out, whereas getAll
   * keeps only those rows.
   */
  public HashMap<IFXIdent, Object> getAllWithByteArrayIds(String table, int mode) {
    HashMap<IFXIdent, Object> map = new HashMap<IFXIdent, Object>();

    String sql = "SELECT id, value FROM " + table + " where mode != " + mode;
    Cursor cursor = mDatabase.rawQuery(sql, null);
    cursor.moveToFirst();
    byte[] id;
    while (!cursor.isAfterLast()) {
      id = cursor.getBlob(0);
      map.put(new IFXIdentByteArray(id), cursor.getBlob(1));
      cursor.moveToNext();
    }
    this.closeCursor(cursor);

    return map;
  }

  /**
   * Returns the blob stored for one id at coordinates x, y, or null; insertOrUpdateBitmap writes
   * these rows.
   */
  public byte[] getImage(String table, int id, int x, int y) {
    byte[] value = null;

    String sql =
        "SELECT value FROM "
            + table
            + " WHERE id = "
            + id
            + " and x = "
            + x
            + " and y = "
            + y;
    Cursor cursor = mDatabase.rawQuery(sql, null);
    if (cursor != null && cursor.moveToFirst()) {
      value = cursor.getBlob(0);
    }
    this.closeCursor(cursor);

    return value;
  }

  /**
   * Reads only the first row the query returns, which suits tables holding a single value.
   */
  public byte[] getValue(String table) {
    byte[] value = null;

    String sql = "SELECT value FROM " + table;
    Cursor cursor = mDatabase.rawQuery(sql, null);
    if (cursor != null && cursor.moveToFirst()) {
      value = cursor.getBlob(0);
    }
    this.closeCursor(cursor);

    return value;
  }

  public byte[] getByIdAndShopId(String table, int id, int shopMasterId) {
    byte[] value = null;
    String sql = "SELECT value FROM "
        + table
        + " WHERE id = "
        + id
        + " AND shop_id = "
        + shopMasterId;

    Cursor cursor = mDatabase.rawQuery(sql, null);
    if (cursor != null && cursor.moveToFirst()) {
      value = cursor.getBlob(0);
    }
    this.closeCursor(cursor);

    return value;
  }

  /**
   * Only mode changes; the id is bound as a blob, so it matches rows written with byte[] ids such
   * as those from insertOrUpdateList.
   */
  public void update(String table, byte[] id, int mode) {
    String sql = "UPDATE " + table + " SET mode = ? WHERE id = ?";
    SQLiteStatement stmt = mDatabase.compileStatement(sql);
    stmt.bindLong(1, mode);
    stmt.bindBlob(2, id);
    stmt.execute();
    stmt.clearBindings();
    stmt.close();
  }

  public void update(String table, byte[] id, int mode, byte[] value) {
    String sql = "UPDATE " + table + " SET mode = ?, value = ? WHERE id = ?";
    SQLiteStatement stmt = mDatabase.compileStatement(sql);
    stmt.bindLong(1, mode);
    stmt.bindBlob(2, value);
    stmt.bindBlob(3, id);
    stmt.execute();
    stmt.clearBindings();
    stmt.close();
  }

  /**
   * The int is passed as a string argument; SQLite's type affinity on an integer id column lets it
   * still match, and the number of removed rows is logged.
   */
  public void delete(String table, int id) {
    int count = mDatabase.delete(table, "id = ?", new String[] {
        String.valueOf(id)
    });
    Log.d("IFXCore", "delete id " + id + " - deleted: " + count);
  }

  public void deleteUserSyncInfo(String table, int shopId) {
    mDatabase.delete(table, "shop_id = ?", new String[] {
        String.valueOf(shopId)
    });
  }

  public void deleteByShopId(String table, int shopId) {
    mDatabase.delete(table, "shop_id = ?", new String[] {
        String.valueOf(shopId)
    });
  }

  /**
   * Removes only the row matching both id and shop, unlike deleteByShopId, which removes every row
   * of the shop.
   */
  public void delete(String table, int id, int shopId) {
    mDatabase.delete(
        table,
        "id = ? AND shop_id = ?",
        new String[] {String.valueOf(id), String.valueOf(shopId)}
    );
  }

  public void delete(String table, String id) {
    mDatabase.delete(table, "id = ?", new String[] {String.valueOf(id)});
  }

  public void delete(String table, byte[] id) {
    String sql = "DELETE FROM " + table + " WHERE id = ?";
    SQLiteStatement stmt = mDatabase.compileStatement(sql);
    stmt.bindBlob(1, id);
    stmt.execute();
    stmt.clearBindings();
    stmt.close();
  }

  /**
   * A null where clause deletes every row of the table.
   */
  public void delete(String table) {
    mDatabase.delete(table, null, null);
  }

  /**
   * Accepts null so the read methods can call it unconditionally after a query.
   */
  protected void closeCursor(Cursor cursor) {
    if (cursor != null) {
      cursor.close();
    }
  }

  /**
   * Turns the string returned by TextNormalizer.createKeyWord into a prefix query for full-text
   * MATCH: each lowercased space-separated word gets a trailing "*", so "red tea" becomes "red*
   * tea*".
   */
  private String createKeywordWithWild(String serchString) {
    String checkedString = TextNormalizer.createKeyWord(serchString, "AND");
    String delim = " ";
    StringTokenizer st = new StringTokenizer(checkedString.toLowerCase(Locale.ENGLISH), delim);
    int numWord = st.countTokens();
    StringBuffer word = new StringBuffer();

    String returnString;
    int i = 0;
    while (st.hasMoreTokens()) {
      String parce = st.nextToken();
      // Every word but the last is followed by "* " and the last by "*" alone, so no trailing
      // space is left.
      if (i < (numWord - 1)) {
        word.append(parce);
        word.append("*");
        word.append(" ");
        i++;
      } else {
        word.append(parce);
        word.append("*");
        i++;
      }
    }
    returnString = word.toString();
    // With no tokens (the normalized string holds only spaces), the lowercased normalized string
    // plus "*" is used instead.
    if ((returnString == null) || (returnString.equals(""))) {
      returnString = checkedString.toLowerCase(Locale.ENGLISH) + "*";
    }
    return returnString;
  }

  /**
   * Builds a LIKE pattern that needs the whole phrase followed by a space: "red tea" becomes "red
   * tea %", matching "red tea set" but not "red teapot".
   */
  private String createKeywordWithWildFirst(String serchString) {
    String checkedString = TextNormalizer.createKeyWord(serchString, "AND");
    String delim = " ";
    StringTokenizer st = new StringTokenizer(checkedString.toLowerCase(Locale.ENGLISH), delim);
    int numWord = st.countTokens();
    StringBuffer word = new StringBuffer();

    String returnString;
    int i = 0;
    while (st.hasMoreTokens()) {
      String parce = st.nextToken();
      if (i < (numWord - 1)) {
        word.append(parce);
        word.append(" ");
        i++;
      } else {
        word.append(parce);
        word.append(" ");
        word.append("%");
        i++;
      }
    }
    returnString = word.toString();
    // The fallback appends "*", not "%", so within a LIKE it is a literal asterisk rather than a
    // wildcard.
    if (returnString.equals("")) {
      returnString = checkedString.toLowerCase(Locale.ENGLISH) + "*";
    }
    return returnString;
  }

  /**
   * Builds a plain prefix LIKE pattern: "red tea" becomes "red tea%", which matches both "red tea
   * set" and "red teapot".
   */
  private String createKeywordWithWildScd(String serchString) {
    String checkedString = TextNormalizer.createKeyWord(serchString, "AND");
    String delim = " ";
    StringTokenizer st = new StringTokenizer(checkedString.toLowerCase(Locale.ENGLISH), delim);
    int numWord = st.countTokens();
    StringBuffer word = new StringBuffer();

    String returnString;
    int i = 0;
    while (st.hasMoreTokens()) {
      String parce = st.nextToken();
      if (i < (numWord - 1)) {
        word.append(parce);
        word.append(" ");
        i++;
      } else {
        word.append(parce);
        word.append("%");
        i++;
      }
    }
    returnString = word.toString();
    if (returnString.equals("")) {
      returnString = checkedString.toLowerCase(Locale.ENGLISH) + "*";
    }
    return returnString;
  }

  /**
   * Returns rowids ordered by best match: rank 1 is a name that starts with the phrase plus a
   * space, rank 2 a name starting with the phrase, rank 3 a full-text match on the name column,
   * and rank 4 a full-text match on any column. GROUP BY rowid with ORDER BY MIN(rank) lists each
   * row once at its best rank, so a name "red tea set" hit by all four comes first. The MATCH
   * clauses need table to be an FTS virtual table with a name column.
   */
  public int[] getSearch(String table, String contractTarget) {

    // Search keywords are bound as arguments instead of being placed inside the SQL text.
    String sql = " select rowid from (select rowid, rank from (SELECT rowid, 1 as rank  FROM "
        + table
        + " WHERE name like ? UNION ALL select rowid, 2 as rank from "
        + table
        + " where name like ? UNION ALL select rowid, 3 as rank from "
        + table
        + " where name match ? UNION ALL select rowid, 4 as rank from "
        + table
        + " where "
        + table
        + " match ?) group by rowid order by MIN(rank))";
    // The order must follow the four placeholders: the two LIKE patterns first, then the "*"
    // prefix query twice for the two MATCH clauses.
    String[] args = new String[] {
        this.createKeywordWithWildFirst(contractTarget),
        this.createKeywordWithWildScd(contractTarget),
        this.createKeywordWithWild(contractTarget),
        this.createKeywordWithWild(contractTarget)
    };
    Cursor cursor = mDatabase.rawQuery(sql, args);
    cursor.moveToFirst();
    // The array is sized from getCount, so it holds exactly one slot per returned row and stays
    // empty when nothing matches.
    int[] ids = new int[cursor.getCount()];
    int i = 0;
    while (!cursor.isAfterLast()) {
      ids[i] = cursor.getInt(0);
      cursor.moveToNext();
      i++;
    }
    this.closeCursor(cursor);

    return ids;
  }

  /**
   * Rows are addressed by SQLite's rowid, the same value getSearch returns, so its results can be
   * passed here directly.
   */
  public void deleteSearchItem(String table, int rowId) {
    mDatabase.delete(table, "rowid = ?", new String[] { String.valueOf(rowId) });
  }

  /**
   * Insert or Update bitmap list.
   */
  public void insertOrUpdateBitmap(String table, int id, int x, int y, byte[] value) {
    // REPLACE removes an existing row only when the new one conflicts with a unique or primary key
    // constraint on the table, so replacement by (id, x, y) depends on how the table was created.
    String sql =
        "INSERT OR REPLACE INTO "
            + table
            + " (id, x, y, value) VALUES (?, ?, ?, ?)";
    SQLiteStatement stmt = mDatabase.compileStatement(sql);
    stmt.bindLong(1, id);
    stmt.bindLong(2, x);
    stmt.bindLong(3, y);
    stmt.bindBlob(4, value);
    stmt.executeInsert();
    stmt.clearBindings();
    stmt.close();
  }

  /**
   * Insert or Update byte array list.
   */
  public void insertOrUpdateList(String table, byte[] id, byte[] value) {
    // Same INSERT OR REPLACE rule as insertOrUpdateBitmap, here for rows with a blob id.
    String sql = "INSERT OR REPLACE INTO "
        + table
        + " (id, value, mode) VALUES (?, ?, ?)";

    SQLiteStatement stmt = mDatabase.compileStatement(sql);
    stmt.bindBlob(1, id);
    stmt.bindBlob(2, value);
    // Every insert or replacement resets mode to 0, which the mode filters in getAll, getById and
    // getAllWithByteArrayIds then see until update changes it.
    stmt.bindLong(3, 0L);

    // executeInsert returns the new rowid or -1 on failure; it is only logged.
    long idInserted = stmt.executeInsert();

    stmt.clearBindings();
    stmt.close();
    Log.d("IFXCore", "DAOAccess.insertOrUpdateList idInserted" + idInserted);
  }

  /**
   * Insert or Update Syncdomain list.
   */
  public void insertOrUpdateSyncDomain(String table, int shopId, byte[] value) {
    // One row per shop is kept when shop_id carries a unique constraint; otherwise each call adds
    // a row, and getByShopId returns the first one it reads.
    String sql = "INSERT OR REPLACE INTO "
        + table
        + " (shop_id, value) VALUES (?, ?)";
    SQLiteStatement stmt = mDatabase.compileStatement(sql);
    stmt.bindLong(1, shopId);
    stmt.bindBlob(2, value);
    stmt.executeInsert();
    stmt.clearBindings();
    stmt.close();
  }
}
