/*
 * Room entity that stores one mood check-in on the device, with its emoji, owner, a client-made
 * request id and a timestamp.
 */
package cl.quanolio.app.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index makes any second row with the same clientRequestId break the constraint, while
 * id is assigned by Room.
 */
@Entity(tableName = "offline_checkin", indices = [Index(value = ["clientRequestId"], unique = true)])
data class OfflineCheckInEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val mood: String,
    val emoji: String,
    val userId: String,
    val clientRequestId: String,
    val timestamp: Long
)
