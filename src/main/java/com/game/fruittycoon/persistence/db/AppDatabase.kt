/*
 * Room database over the StatisticTemp table at schema version 1, exposed as one lazily built
 * instance that every caller shares.
 */
package com.game.fruittycoon.persistence.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.bootstrap.AppHolder
import app.stats.StatisticTemp
import app.stats.StatisticTempDao

@Database(entities = [StatisticTemp::class], version = 1, exportSchema = true)
abstract class AppDatabase : RoomDatabase()
{


    abstract fun statisticTempDataDao() : StatisticTempDao

    companion object {
        const val DB_NAME = "fruit_db"


        /**
         * Volatile so a thread reading the instance outside the lock sees a fully published
         * reference.
         */
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(): AppDatabase
        {
            if (instance != null)
            {
                return instance!!
            } else
            {
                // If two threads both see null, the second finds the instance set inside the lock
                // and returns it instead of building again.
                synchronized(this)
                {
                    if (instance == null)
                    {
                        instance = buildDataBase(AppHolder.appContext)
                    }
                }
                return instance!!
            }
        }

        private fun buildDataBase(appContext: Context): AppDatabase
        {
            return Room.databaseBuilder(appContext, AppDatabase::class.java, DB_NAME).addCallback(BuildDataBaseCallback())
                .addMigrations(migration1To2).build()
        }

        private val migration1To2 =
            object : Migration(1, 2)
            {

                override fun migrate(db: SupportSQLiteDatabase)
                {
                    try
                    {
                        // Only opens a transaction, marks it successful and ends it in finally, so
                        // no schema statements run and any exception is printed, not rethrown.
                        db.beginTransaction()
                        db.setTransactionSuccessful()
                    } catch(ex: Exception)
                    {
                        ex.printStackTrace()
                    } finally
                    {
                        db.endTransaction()
                    }
                }
            }

    }

}
