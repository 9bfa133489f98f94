package cl.quanolio.app.dashboard

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import cl.quanolio.app.auth.SessionRepository
import cl.quanolio.app.data.local.AppDao
import cl.quanolio.app.data.repository.IHomeRepository
import cl.quanolio.app.network.model.CheckInRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.io.IOException

/**
 * Sends the signed-in user's check-ins that were queued offline, oldest first, each with the
 * request id of its first attempt so the backend can recognise a repeat. A row is deleted once the
 * backend has answered for it; a network failure keeps the rest and retries later.
 */
@HiltWorker
class OfflineCheckInWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParams: WorkerParameters,
    private val appDao: AppDao,
    private val repository: IHomeRepository,
    private val sessionRepository: SessionRepository,
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val userId = sessionRepository.userId() ?: return Result.success()
        for (checkIn in appDao.getOfflineCheckIns(userId)) {
            try {
                repository.registrarCheckIn(
                    CheckInRequest(checkIn.mood, checkIn.emoji, clientRequestId = checkIn.clientRequestId)
                )
            } catch (e: IOException) {
                return Result.retry()
            } catch (e: Exception) {
                // The backend refused this one (for example inside the 4-hour lock): it is not
                // sent again.
            }
            appDao.deleteOfflineCheckIn(checkIn.id)
        }
        return Result.success()
    }
}
