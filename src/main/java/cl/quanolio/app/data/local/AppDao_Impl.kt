package cl.quanolio.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDao_Impl(
  __db: RoomDatabase,
) : AppDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfWellnessTipEntity: EntityInsertAdapter<WellnessTipEntity>

  private val __insertAdapterOfOfflineCheckInEntity: EntityInsertAdapter<OfflineCheckInEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfWellnessTipEntity = object : EntityInsertAdapter<WellnessTipEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `wellness_tips` (`id`,`title`,`description`,`category`,`mediaUrl`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WellnessTipEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.description)
        statement.bindText(4, entity.category)
        statement.bindText(5, entity.mediaUrl)
      }
    }
    // nullif(?, 0) lets SQLite assign the id of a check-in built with the default id 0.
    this.__insertAdapterOfOfflineCheckInEntity = object :
        EntityInsertAdapter<OfflineCheckInEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `offline_checkin` (`id`,`mood`,`emoji`,`userId`,`clientRequestId`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OfflineCheckInEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.mood)
        statement.bindText(3, entity.emoji)
        statement.bindText(4, entity.userId)
        statement.bindText(5, entity.clientRequestId)
        statement.bindLong(6, entity.timestamp)
      }
    }
  }

  public override suspend fun insertWellnessTips(tips: List<WellnessTipEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWellnessTipEntity.insert(_connection, tips)
  }

  public override suspend fun insertOfflineCheckIn(checkIn: OfflineCheckInEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOfflineCheckInEntity.insert(_connection, checkIn)
  }

  public override fun getWellnessTips(): Flow<List<WellnessTipEntity>> {
    val _sql: String = "SELECT * FROM wellness_tips"
    return createFlow(__db, false, arrayOf("wellness_tips")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "mediaUrl")
        val _result: MutableList<WellnessTipEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WellnessTipEntity = WellnessTipEntity(
              _stmt.getLong(_columnIndexOfId).toInt(),
              _stmt.getText(_columnIndexOfTitle),
              _stmt.getText(_columnIndexOfDescription),
              _stmt.getText(_columnIndexOfCategory),
              _stmt.getText(_columnIndexOfMediaUrl))
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getOfflineCheckIns(userId: String): List<OfflineCheckInEntity> {
    val _sql: String = "SELECT * FROM offline_checkin WHERE userId = ? ORDER BY timestamp ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMood: Int = getColumnIndexOrThrow(_stmt, "mood")
        val _columnIndexOfEmoji: Int = getColumnIndexOrThrow(_stmt, "emoji")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfClientRequestId: Int = getColumnIndexOrThrow(_stmt, "clientRequestId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<OfflineCheckInEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OfflineCheckInEntity = OfflineCheckInEntity(
              _stmt.getLong(_columnIndexOfId).toInt(),
              _stmt.getText(_columnIndexOfMood),
              _stmt.getText(_columnIndexOfEmoji),
              _stmt.getText(_columnIndexOfUserId),
              _stmt.getText(_columnIndexOfClientRequestId),
              _stmt.getLong(_columnIndexOfTimestamp))
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOfflineCheckIn(id: Int) {
    val _sql: String = "DELETE FROM offline_checkin WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOfflineCheckInsForUser(userId: String): Int {
    val _sql: String = "DELETE FROM offline_checkin WHERE userId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAllOfflineCheckIns(): Int {
    val _sql: String = "DELETE FROM offline_checkin"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
