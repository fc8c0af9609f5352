/*
 * Room-backed DaoMaster over the ELocation table. The constructor prepares an insert adapter and a
 * delete-by-id adapter bound to the given database. Both writes run inside a transaction, so each
 * call commits or rolls back as a whole. Both reads map cursor results through a pooled query that
 * is released in a finally block.
 */
package com.zalravo.comm.data.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalravo.comm.data.entity.ELocation;

import java.util.ArrayList;
import java.util.List;

public class DaoMaster_Impl implements DaoMaster {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfELocation;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfELocation;

  public DaoMaster_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfELocation = new EntityInsertionAdapter<ELocation>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so AUTOINCREMENT assigns a new id; an ELocation
        // with id 0 gets the next free id, while id 7 is inserted as 7 and, if row 7 exists, OR
        // ABORT makes the insert throw.
        return "INSERT OR ABORT INTO `ELocation`(`id`,`userId`,`longitude`,`latitude`,`createdTime`,`type`,`deviceId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ELocation value) {
        // Bind positions follow the column order in the INSERT; each string field binds NULL when
        // its getter returns null, while type is bound as a number and is never null.
        stmt.bindLong(1, value.id);
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLongitude());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLatitude());
        }
        if (value.getCreatedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatedTime());
        }
        stmt.bindLong(6, value.getType());
        if (value.getDeviceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeviceId());
        }
      }
    };
    this.__deletionAdapterOfELocation = new EntityDeletionOrUpdateAdapter<ELocation>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id, so the other fields of the passed ELocation do not affect
        // which row is deleted.
        return "DELETE FROM `ELocation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ELocation value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public long add(ELocation location) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back.
    __db.beginTransaction();
    try {
      // Returns the new rowid, which for this INTEGER PRIMARY KEY table is the id column value.
      long _result = __insertionAdapterOfELocation.insertAndReturnId(location);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearLocation(List<ELocation> locations) {
    __db.beginTransaction();
    try {
      // Deletes each entry by id within one transaction, so a failure partway removes nothing; an
      // empty list deletes nothing, and ids with no matching row are passed over without error.
      __deletionAdapterOfELocation.handleMultiple(locations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ELocation> getLocation() {
    final String _sql = "SELECT * FROM ELocation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up once by name, so mapping does not depend on the column order
      // of SELECT *; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      // The cursor count sizes the list up front; an empty table yields an empty list, not null.
      final List<ELocation> _result = new ArrayList<ELocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ELocation _item;
        _item = new ELocation();
        // getString returns null for NULL cells, so fields that were stored empty stay null on the
        // item.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmp_3);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmp_4);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfDeviceId);
        _item.setDeviceId(_tmp_5);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled RoomSQLiteQuery released even if mapping throws,
      // returning the statement for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int size() {
    final String _sql = "select count(*) from ELocation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) returns one row even for an empty table, so this yields 0 there; the fallback to
      // 0 only covers a cursor with no row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
