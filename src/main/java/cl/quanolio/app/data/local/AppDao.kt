/*
 * Reads and writes wellness tips and queued check-ins in the local database, with check-in reads
 * and deletes filtered by userId so each user's queue stays separate.
 */
package cl.quanolio.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AppDao {
    @Query("SELECT * FROM wellness_tips")
    fun getWellnessTips(): Flow<List<WellnessTipEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWellnessTips(tips: List<WellnessTipEntity>)

    /**
     * With the unique clientRequestId index, REPLACE also removes an earlier row carrying the same
     * clientRequestId, so re-queuing one request keeps a single row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOfflineCheckIn(checkIn: OfflineCheckInEntity)

    /**
     * Oldest first, so queued check-ins come back in the order they were recorded.
     */
    @Query("SELECT * FROM offline_checkin WHERE userId = :userId ORDER BY timestamp ASC")
    suspend fun getOfflineCheckIns(userId: String): List<OfflineCheckInEntity>

    @Query("DELETE FROM offline_checkin WHERE id = :id")
    suspend fun deleteOfflineCheckIn(id: Int)

    @Query("DELETE FROM offline_checkin WHERE userId = :userId")
    suspend fun deleteOfflineCheckInsForUser(userId: String): Int

    @Query("DELETE FROM offline_checkin")
    suspend fun clearAllOfflineCheckIns(): Int
}
