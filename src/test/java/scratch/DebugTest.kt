package scratch

import androidx.room.Room
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import cl.quanolio.app.AppTest
import cl.quanolio.app.dashboard.OfflineCheckInWorker
import cl.quanolio.app.data.local.GudiDatabase
import cl.quanolio.app.data.local.OfflineCheckInEntity
import kotlinx.coroutines.runBlocking
import org.junit.Test

class DebugTest : AppTest() {
    @Test
    fun debug() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val userId = stubUser().id
        signIn()
        val db = Room.databaseBuilder(app, GudiDatabase::class.java, "gudi_database").build()
        runBlocking {
            db.appDao().insertOfflineCheckIn(OfflineCheckInEntity(mood = "mal", emoji = "x", userId = userId, clientRequestId = "new", timestamp = 2_000))
        }
        println("rows=" + runBlocking { db.appDao().getOfflineCheckIns(userId) })
        db.close()
        println("session user=" + runBlocking { cl.quanolio.app.data.repository.SecureTokenStorage(app).getSessionUserId() } + " expected=" + userId)
        val db2 = Room.databaseBuilder(app, GudiDatabase::class.java, "gudi_database").build()
        println("rows2=" + runBlocking { db2.appDao().getOfflineCheckIns(userId) })
        val req = OneTimeWorkRequest.from(OfflineCheckInWorker::class.java)
        WorkManager.getInstance(app).enqueue(req)
        repeat(20) {
            Thread.sleep(200)
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            println("info=" + WorkManager.getInstance(app).getWorkInfoById(req.id).get()?.state)
        }
    }
}
