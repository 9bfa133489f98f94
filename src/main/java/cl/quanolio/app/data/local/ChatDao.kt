/*
 * Stores and streams chat history per user, where the Flow re-emits whenever chat_messages
 * changes.
 */
package cl.quanolio.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatDao {
    @Query("SELECT * FROM chat_messages WHERE userId = :userId ORDER BY timestamp ASC")
    fun getAllMessages(userId: String): Flow<List<ChatMessageEntity>>

    /**
     * Returns the new row id; an entity with id 0 gets a generated key.
     */
    @Insert
    suspend fun insertMessage(message: ChatMessageEntity): Long

    @Query("DELETE FROM chat_messages WHERE userId = :userId")
    suspend fun clearMessages(userId: String): Int

    @Query("DELETE FROM chat_messages")
    suspend fun clearAllMessages(): Int
}
