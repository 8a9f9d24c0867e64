/*
 * Room database callback that overrides no hook, keeping every default behavior.
 */
package com.game.fruittycoon.persistence.db

import androidx.room.RoomDatabase

class BuildDataBaseCallback : RoomDatabase.Callback()
