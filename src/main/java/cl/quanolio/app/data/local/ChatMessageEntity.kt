/*
 * Room row for one chat message, where the default id 0 asks for a generated key and timestamp
 * orders the history.
 */
package cl.quanolio.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chat_messages")
data class ChatMessageEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val role: String,
    val content: String,
    val userId: String, // scopes messages per user
    val timestamp: Long = System.currentTimeMillis()
)
