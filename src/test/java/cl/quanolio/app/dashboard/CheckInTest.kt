/*
 * Exercises the mood check-in when the backend cannot be reached. The home view model stores the
 * entry in the Room database. OfflineCheckInWorker, run through WorkManager as unique work named
 * per user, sends the queued rows later. Tests read the queue straight from the app's database
 * file, stop and restart the stub backend to switch between offline and online, and drive the
 * network callbacks and the main looper by hand. Other cases check that an expired session queues
 * nothing, and that the four-hour lock between check-ins holds, both when the backend reports it
 * and when the worker replays old rows.
 */
package cl.quanolio.app.dashboard

import androidx.room.Room
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import cl.quanolio.app.AppTest
import cl.quanolio.app.dashboard.ui.HomeMoods
import cl.quanolio.app.data.local.GudiDatabase
import cl.quanolio.app.data.local.OfflineCheckInEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import android.os.Looper
import java.time.Duration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.Shadows.shadowOf
import stubs.backend.CheckIn
import stubs.backend.StubBackend

class CheckInTest : AppTest() {
    /**
     * The first mood flagged as negative; the offline test expects it to be stored as "mal".
     */
    private val sad = HomeMoods.first { it.isNegative }

    private fun queued(userId: String): List<OfflineCheckInEntity> {
        // Opens a fresh handle on the same database file for each read and closes it afterwards,
        // so each poll sees what the app has written without keeping a connection open between
        // checks.
        val db = Room.databaseBuilder(app, GudiDatabase::class.java, "gudi_database").build()
        return runBlocking { db.appDao().getOfflineCheckIns(userId) }.also { db.close() }
    }

    /** The device's network comes up: the callbacks that WorkManager registered hear of it. */
    private fun networkAvailable() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        // The capabilities are stored for the active network before any callback hears of it, so a
        // listener that looks them up gets internet, validated, not restricted and Wi-Fi.
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, capabilities)
        }
    }

    /**
     * Waits for both the home data and the appointments, so a mood is never chosen against a
     * half-loaded state.
     */
    private fun home(): HomeViewModel = viewModel<HomeViewModel>().also { model ->
        waitFor("home loaded") { !model.uiState.value.isLoading && !model.uiState.value.isLoadingCitas }
    }

    @Test
    fun offlineCheckInIsQueuedAndSentByTheWorkerOnceTheBackendIsBack() {
        val userId = stubUser().id
        signIn()
        val model = home()
        StubBackend.stop()
        model.onMoodSelected(sad)
        waitFor("offline message") { model.uiState.value.snackbarMessage == "Modo sin conexión: tu registro se sincronizará automáticamente." }
        assertTrue(model.uiState.value.isNegative)
        waitFor("queued row") { queued(userId).isNotEmpty() }
        val row = queued(userId).single()
        assertEquals("mal", row.mood)

        // The work waits for a network; once there is one it meets the dead backend and retries.
        fun work() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("gudi-checkins-$userId").get().singleOrNull()
        waitFor("work enqueued") { work() != null }
        networkAvailable()
        // A run count above zero while the state is back to ENQUEUED means one run happened and
        // asked for a retry rather than failing, so the row must still be queued.
        waitFor("retry") { work()!!.let { it.runAttemptCount > 0 && it.state == WorkInfo.State.ENQUEUED } }
        assertEquals(1, queued(userId).size)
        // Back online; WorkManager's backoff counts real time, so the next run is started now.
        StubBackend.start(reset = false)
        // REPLACE swaps the backing-off request for one that can run at once. The name must match
        // the app's own, or a second chain would run beside the first.
        WorkManager.getInstance(app).enqueueUniqueWork("gudi-checkins-$userId", ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.from(OfflineCheckInWorker::class.java))
        waitFor("sent") { queued(userId).isEmpty() }
        // Exactly one check-in arrived, and it carries the row's clientRequestId, so sending
        // reuses the id that was created while offline.
        assertEquals(listOf(row.clientRequestId), backend.checkIns.map { it.clientRequestId })
    }

    @Test
    fun anExpiredSessionIsToldAndNothingIsQueued() {
        val userId = stubUser().id
        signIn()
        val model = home()
        // Emptying the backend's sessions makes the stored token fail without signing the app out.
        synchronized(backend) { backend.sessions.clear() }
        model.onMoodSelected(sad)
        waitFor("message") { model.uiState.value.snackbarMessage != null }
        assertEquals("Tu sesión ha caducado. Vuelve a iniciar sesión para registrar tu estado de ánimo.", model.uiState.value.snackbarMessage)
        // An expired session is not handled like a lost connection: nothing is kept for a later
        // retry.
        assertTrue(queued(userId).isEmpty())
    }

    @Test
    fun theFourHourLockFromTheBackendHoldsUntilItRunsOut() {
        val userId = stubUser().id
        synchronized(backend) {
            // The check-in is dated 4 × 3600 − 60 = 14,340 seconds ago (times 1000 for
            // milliseconds), which leaves the four-hour lock 60 seconds to run.
            backend.checkIns += CheckIn(1, userId, "bien", "🙂", "r0", System.currentTimeMillis() - (4 * 3600 - 60) * 1000L)
        }
        signIn()
        val model = home()
        waitFor("lock") { !model.uiState.value.canCheckIn }
        // Advancing the main looper by 61 seconds moves past the lock's end with one second to
        // spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor("unlock") { model.uiState.value.canCheckIn }
    }

    @Test
    fun theWorkerSendsOldestFirstAndDropsWhatTheBackendRefuses() {
        val userId = stubUser().id
        signIn()
        val model = home()
        StubBackend.stop()
        model.onMoodSelected(HomeMoods.first())
        waitFor("first queued") { queued(userId).size == 1 }
        model.onMoodSelected(sad)
        waitFor("second queued") { queued(userId).size == 2 }
        // Takes the first two rows in the order the DAO returns them; the next line checks that
        // this order is oldest first.
        val (older, newer) = queued(userId)
        assertTrue(older.timestamp <= newer.timestamp)
        StubBackend.start(reset = false)
        // A plain enqueue, not under the unique name, so this run neither replaces nor waits
        // behind the app's own request.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(OfflineCheckInWorker::class.java))
        waitFor("queue emptied") { queued(userId).isEmpty() }
        // The newer one is refused inside the 4-hour lock that the older one started.
        assertEquals(listOf(older.clientRequestId), backend.checkIns.map { it.clientRequestId })
        // Each offline check-in got its own id, so the single backend record can be matched to
        // exactly one row.
        assertFalse(newer.clientRequestId == older.clientRequestId)
    }
}
