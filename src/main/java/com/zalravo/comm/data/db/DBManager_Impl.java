/*
 * Concrete Room database for the single ELocation table. createOpenHelper wires table creation,
 * dropping, open callbacks and schema validation into the SQLite helper. clearAllTables empties
 * the table, and getDaoMaster lazily builds the one DaoMaster_Impl bound to this database.
 */
package com.zalravo.comm.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class DBManager_Impl extends DBManager {
  private volatile DaoMaster _daoMaster;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 20015 is the schema version handed to Room; the hash strings after the delegate are checked
    // against the value stored in room_master_table when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20015) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ELocation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `longitude` TEXT, `latitude` TEXT, `createdTime` TEXT, `type` INTEGER NOT NULL, `deviceId` TEXT)");
        // room_master_table keeps the schema identity hash in a single row with the fixed id 42;
        // INSERT OR REPLACE overwrites that row instead of adding another.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0db2511847e207aa1cd6157b65a65dd3\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only ELocation is dropped, since it is the only entity table; Room calls this when it
        // discards the schema, as under destructive fallback.
        _db.execSQL("DROP TABLE IF EXISTS `ELocation`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks registered on the builder and is null when none were added,
        // hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database on RoomDatabase first, then starts change tracking, and only
        // then runs registered callbacks, so they see a fully set-up database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The Column arguments are name, type, not-null flag and primary-key position, so id is
        // the only key column and only id and type are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsELocation = new HashMap<String, TableInfo.Column>(7);
        _columnsELocation.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsELocation.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsELocation.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0));
        _columnsELocation.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0));
        _columnsELocation.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0));
        _columnsELocation.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsELocation.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysELocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesELocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoELocation = new TableInfo("ELocation", _columnsELocation, _foreignKeysELocation, _indicesELocation);
        // Reads the live table shape; any difference in columns, foreign keys or indices from the
        // expected shape fails the open with an IllegalStateException that prints both.
        final TableInfo _existingELocation = TableInfo.read(_db, "ELocation");
        if (! _infoELocation.equals(_existingELocation)) {
          throw new IllegalStateException("Migration didn't properly handle ELocation(com.zalravo.comm.data.entity.ELocation).\n"
                  + " Expected:\n" + _infoELocation + "\n"
                  + " Found:\n" + _existingELocation);
        }
      }
    }, "0db2511847e207aa1cd6157b65a65dd3", "620921521dcbab2cbf25a6d9a65fe2bd");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Registers ELocation so observers are notified when writes change that table.
    return new InvalidationTracker(this, "ELocation");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, even though the builder allows main-thread queries
    // for DAO calls.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ELocation`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint moves the log into the main file and
      // VACUUM then shrinks it; VACUUM cannot run inside a transaction, so it is skipped while an
      // outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DaoMaster getDaoMaster() {
    // Double-checked lazy init: the volatile field lets later calls return without locking, and
    // the second null check inside the lock stops two threads from each creating a DAO.
    if (_daoMaster != null) {
      return _daoMaster;
    } else {
      synchronized(this) {
        if(_daoMaster == null) {
          _daoMaster = new DaoMaster_Impl(this);
        }
        return _daoMaster;
      }
    }
  }
}
