/*
 * Gives the whole app a single Room database and its two DAOs through Hilt, so every DAO shares
 * one connection pool. It also registers hand-written migrations that Room runs on open when the
 * stored version is below 5. Whatever path a database takes, the final tables must match the
 * expected schema exactly, or Room refuses to open it. The v5 end state is two rebuilt tables
 * without ownerId, plus a unique clientRequestId index on offline_checkin.
 */
package cl.quanolio.app.data.local

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Adds ownerId to both tables, and the default of '' lets existing rows satisfy NOT NULL.
     */
    private val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // SQLite only accepts a NOT NULL column added by ALTER TABLE if it has a non-null
            // default, so the empty-string default is required.
            db.execSQL("ALTER TABLE offline_checkin ADD COLUMN ownerId TEXT NOT NULL DEFAULT ''")
            db.execSQL("ALTER TABLE chat_messages ADD COLUMN ownerId TEXT NOT NULL DEFAULT ''")
        }
    }

    /**
     * Adds userId, then copies ownerId into it. For example, a row with ownerId 'u1' and userId ''
     * ends up with userId 'u1'.
     */
    private val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE offline_checkin ADD COLUMN userId TEXT NOT NULL DEFAULT ''")
            db.execSQL("ALTER TABLE chat_messages ADD COLUMN userId TEXT NOT NULL DEFAULT ''")
            // Backfill new columns from existing ownerId data
            db.execSQL("UPDATE offline_checkin SET userId = ownerId WHERE userId = '' AND ownerId != ''")
            db.execSQL("UPDATE chat_messages SET userId = ownerId WHERE userId = '' AND ownerId != ''")
        }
    }

    // Direct migration path from version 2 to 4, skipping 3.
    private val MIGRATION_2_4 = object : Migration(2, 4) {
        // Creates the v4 column set for offline_checkin in a temporary table, then drops the old
        // table and renames the new one into its place.
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE chat_messages ADD COLUMN userId TEXT NOT NULL DEFAULT ''")
            db.execSQL("ALTER TABLE chat_messages ADD COLUMN ownerId TEXT NOT NULL DEFAULT ''")
            db.execSQL("CREATE TABLE IF NOT EXISTS `offline_checkin_temp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mood` TEXT NOT NULL, `emoji` TEXT NOT NULL, `userId` TEXT NOT NULL, `ownerId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
            db.execSQL("DROP TABLE IF EXISTS `offline_checkin`")
            db.execSQL("ALTER TABLE `offline_checkin_temp` RENAME TO `offline_checkin`")
        }
    }

    private val MIGRATION_4_5 = object : Migration(4, 5) {
        // Each rebuild copies only the listed columns, so ownerId is left behind. Rows whose
        // userId is still '' are filtered out.
        override fun migrate(db: SupportSQLiteDatabase) {
            // Rebuild both tables without ownerId, keeping only rows that have a userId.
            db.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages_v5` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `role` TEXT NOT NULL, `content` TEXT NOT NULL, `userId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
            // Copies id explicitly, so existing message ids survive and AUTOINCREMENT continues
            // after the highest one.
            db.execSQL("INSERT INTO `chat_messages_v5` (`id`, `role`, `content`, `userId`, `timestamp`) SELECT `id`, `role`, `content`, `userId`, `timestamp` FROM `chat_messages` WHERE `userId` != ''")
            db.execSQL("DROP TABLE `chat_messages`")
            db.execSQL("ALTER TABLE `chat_messages_v5` RENAME TO `chat_messages`")

            db.execSQL("CREATE TABLE IF NOT EXISTS `offline_checkin_v5` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mood` TEXT NOT NULL, `emoji` TEXT NOT NULL, `userId` TEXT NOT NULL, `clientRequestId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
            // Each migrated row gets a fresh clientRequestId. randomblob(16) is 16 bytes, which
            // hex turns into 32 characters and lower makes lowercase. That keeps values distinct
            // for the unique index created below.
            db.execSQL("INSERT INTO `offline_checkin_v5` (`id`, `mood`, `emoji`, `userId`, `clientRequestId`, `timestamp`) SELECT `id`, `mood`, `emoji`, `userId`, lower(hex(randomblob(16))), `timestamp` FROM `offline_checkin` WHERE `userId` != ''")
            db.execSQL("DROP TABLE `offline_checkin`")
            db.execSQL("ALTER TABLE `offline_checkin_v5` RENAME TO `offline_checkin`")
            // This index name and column must match what schema validation expects, or the open
            // fails after migrating.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_offline_checkin_clientRequestId` ON `offline_checkin` (`clientRequestId`)")
        }
    }

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): GudiDatabase {
        // Because the instance is a singleton, the file "gudi_database" is opened once per
        // process.
        return Room.databaseBuilder(context, GudiDatabase::class.java, "gudi_database")
            .addMigrations(MIGRATION_2_3, MIGRATION_3_4, MIGRATION_2_4, MIGRATION_4_5)
            .build()
    }

    /**
     * Hands out the DAO held by the shared database instance.
     */
    @Provides
    @Singleton
    fun provideChatDao(database: GudiDatabase): ChatDao {
        return database.chatDao()
    }

    @Provides
    @Singleton
    fun provideAppDao(database: GudiDatabase): AppDao {
        return database.appDao()
    }
}
