/*
 * Opens one shared Room database on first use and hands out its DaoMaster. build() checks and sets
 * the cached DAO under a class lock, so every caller gets the same instance.
 */
package com.zalravo.comm.data.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.calvidor.lib.AppCacheManager;

public abstract class DBManager extends RoomDatabase {
    public static final String TAG = "DBManager";

    private static volatile DaoMaster daoMaster;

    public abstract DaoMaster getDaoMaster();

    public static DaoMaster build() {
        synchronized(DBManager.class){
            if (daoMaster == null) {
                // No migrations are passed to addMigrations, so with
                // fallbackToDestructiveMigration any schema version change drops and recreates the
                // tables and loses stored rows; allowMainThreadQueries lets DAO calls run on the
                // UI thread.
                daoMaster = Room.databaseBuilder(
                        AppCacheManager.getApplication(), DBManager.class, "zczyover-db")
                        .allowMainThreadQueries()
                        .addMigrations()
                        .fallbackToDestructiveMigration()
                        .build()
                        .getDaoMaster()
                ;
            }
        }
        return daoMaster;
    }
}
