/*
 * Room entity for a wellness tip whose primary key is supplied by the caller, not generated.
 */
package cl.quanolio.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "wellness_tips")
data class WellnessTipEntity(
    @PrimaryKey val id: Int,
    val title: String,
    val description: String,
    val category: String,
    val mediaUrl: String
)
