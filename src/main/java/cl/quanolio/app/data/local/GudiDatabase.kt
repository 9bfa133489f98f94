/*
 * Declares the Room database at version 5 with three entity tables and two DAOs, which
 * GudiDatabase_Impl implements.
 */
package cl.quanolio.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ChatMessageEntity::class, WellnessTipEntity::class, OfflineCheckInEntity::class], version = 5, exportSchema = true)
abstract class GudiDatabase : RoomDatabase() {
    abstract fun chatDao(): ChatDao
    abstract fun appDao(): AppDao
}
