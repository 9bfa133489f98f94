/*
 * Implements GudiDatabase for Room. When a database is created, createAllTables builds the three
 * v5 tables and records the identity hash in room_master_table. When a database is upgraded,
 * onPreMigrate runs first, then the migrations from DatabaseModule. After that, onValidateSchema
 * checks each table's columns, keys and indices against the expected descriptions and reports any
 * mismatch with both shapes. The invalidation tracker watches the same three tables so Flow
 * queries re-emit on change, and each DAO is built lazily and reused.
 */
package cl.quanolio.app.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class GudiDatabase_Impl : GudiDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls still share one ChatDao_Impl.
   */
  private val _chatDao: Lazy<ChatDao> = lazy {
    ChatDao_Impl(this)
  }

  private val _appDao: Lazy<AppDao> = lazy {
    AppDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 5 must equal the @Database version. The first hash string is the same value written
    // into room_master_table below.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5,
        "a17fa93ba7c4db65fc35fdd6c0e3e8c2", "12cf61f94d1c524328185e59af8ed7c0") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Fresh installs get these exact statements, and migration 4_5 reproduces the same DDL, so
        // both paths pass validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `role` TEXT NOT NULL, `content` TEXT NOT NULL, `userId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        // wellness_tips has no AUTOINCREMENT, so ids come from the inserted entities, and REPLACE
        // inserts overwrite tips with the same id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `wellness_tips` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `category` TEXT NOT NULL, `mediaUrl` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `offline_checkin` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mood` TEXT NOT NULL, `emoji` TEXT NOT NULL, `userId` TEXT NOT NULL, `clientRequestId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_offline_checkin_clientRequestId` ON `offline_checkin` (`clientRequestId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // A fixed row id with INSERT OR REPLACE keeps a single hash row that is overwritten, never
        // duplicated.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a17fa93ba7c4db65fc35fdd6c0e3e8c2')")
      }

      // Drops only the entity tables and leaves room_master_table in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `chat_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `wellness_tips`")
        connection.execSQL("DROP TABLE IF EXISTS `offline_checkin`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection, so Flow queries such as getAllMessages
        // re-emit after writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any Migration. None of the three tables here is declared as a full-text
        // table.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsChatMessages: MutableMap<String, TableInfo.Column> =
            LinkedHashMap<String, TableInfo.Column>()
        // Column arguments are name, SQL type, not-null, primary-key position and default.
        // Position 1 marks id as the only key column, and 0 means the column is not part of the
        // key.
        _columnsChatMessages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsChatMessages.put("role", TableInfo.Column("role", "TEXT", true, 0, null, 1))
        _columnsChatMessages.put("content", TableInfo.Column("content", "TEXT", true, 0, null, 1))
        _columnsChatMessages.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, 1))
        _columnsChatMessages.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysChatMessages: MutableSet<TableInfo.ForeignKey> =
            mutableSetOf<TableInfo.ForeignKey>()
        val _indicesChatMessages: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoChatMessages: TableInfo = TableInfo("chat_messages", _columnsChatMessages,
            _foreignKeysChatMessages, _indicesChatMessages)
        // Reads the table's actual shape from the open connection so it can be compared field by
        // field.
        val _existingChatMessages: TableInfo = read(connection, "chat_messages")
        // Any extra or missing column fails the check. For example, a chat_messages table still
        // holding ownerId from version 4 differs from the five columns expected here, which is why
        // migration 4_5 rebuilds the table.
        if (!_infoChatMessages.equals(_existingChatMessages)) {
          // A false result carries the expected and found shapes, and Room stops opening the
          // database with this message.
          return RoomOpenDelegate.ValidationResult(false, """
              |chat_messages(cl.quanolio.app.data.local.ChatMessageEntity).
              | Expected:
              |""".trimMargin() + _infoChatMessages + """
              |
              | Found:
              |""".trimMargin() + _existingChatMessages)
        }
        val _columnsWellnessTips: MutableMap<String, TableInfo.Column> =
            LinkedHashMap<String, TableInfo.Column>()
        _columnsWellnessTips.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsWellnessTips.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsWellnessTips.put("description", TableInfo.Column("description", "TEXT", true, 0,
            null, 1))
        _columnsWellnessTips.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
        _columnsWellnessTips.put("mediaUrl", TableInfo.Column("mediaUrl", "TEXT", true, 0, null, 1))
        val _foreignKeysWellnessTips: MutableSet<TableInfo.ForeignKey> =
            mutableSetOf<TableInfo.ForeignKey>()
        val _indicesWellnessTips: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoWellnessTips: TableInfo = TableInfo("wellness_tips", _columnsWellnessTips,
            _foreignKeysWellnessTips, _indicesWellnessTips)
        val _existingWellnessTips: TableInfo = read(connection, "wellness_tips")
        if (!_infoWellnessTips.equals(_existingWellnessTips)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |wellness_tips(cl.quanolio.app.data.local.WellnessTipEntity).
              | Expected:
              |""".trimMargin() + _infoWellnessTips + """
              |
              | Found:
              |""".trimMargin() + _existingWellnessTips)
        }
        val _columnsOfflineCheckin: MutableMap<String, TableInfo.Column> =
            LinkedHashMap<String, TableInfo.Column>()
        _columnsOfflineCheckin.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsOfflineCheckin.put("mood", TableInfo.Column("mood", "TEXT", true, 0, null, 1))
        _columnsOfflineCheckin.put("emoji", TableInfo.Column("emoji", "TEXT", true, 0, null, 1))
        _columnsOfflineCheckin.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, 1))
        _columnsOfflineCheckin.put("clientRequestId", TableInfo.Column("clientRequestId", "TEXT",
            true, 0, null, 1))
        _columnsOfflineCheckin.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysOfflineCheckin: MutableSet<TableInfo.ForeignKey> =
            mutableSetOf<TableInfo.ForeignKey>()
        val _indicesOfflineCheckin: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        // The expected index is unique and ascending on clientRequestId, and its name must equal
        // the one created in createAllTables and in migration 4_5.
        _indicesOfflineCheckin.add(TableInfo.Index("index_offline_checkin_clientRequestId", true,
            listOf("clientRequestId"), listOf("ASC")))
        val _infoOfflineCheckin: TableInfo = TableInfo("offline_checkin", _columnsOfflineCheckin,
            _foreignKeysOfflineCheckin, _indicesOfflineCheckin)
        val _existingOfflineCheckin: TableInfo = read(connection, "offline_checkin")
        if (!_infoOfflineCheckin.equals(_existingOfflineCheckin)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |offline_checkin(cl.quanolio.app.data.local.OfflineCheckInEntity).
              | Expected:
              |""".trimMargin() + _infoOfflineCheckin + """
              |
              | Found:
              |""".trimMargin() + _existingOfflineCheckin)
        }
        // Reached only when all three tables match.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // No shadow tables or views exist, so only the three named tables are tracked.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat_messages",
        "wellness_tips", "offline_checkin")
  }

  public override fun clearAllTables() {
    // The false matches the empty foreign-key sets declared above.
    super.performClear(false, "chat_messages", "wellness_tips", "offline_checkin")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    // Collects each DAO's type converter classes from its implementation.
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ChatDao::class, ChatDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AppDao::class, AppDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // No auto-migrations are declared, so upgrades rely only on the Migration objects passed in
    // DatabaseModule.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * The first call builds the DAO, and later calls return the same instance.
   */
  public override fun chatDao(): ChatDao = _chatDao.value

  public override fun appDao(): AppDao = _appDao.value
}
