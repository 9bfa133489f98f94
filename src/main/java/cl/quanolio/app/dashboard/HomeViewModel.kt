/*
 * Drives the home screen by holding one immutable HomeUiState in a StateFlow, which each loader
 * changes through update and copy on only its own fields, each in its own viewModelScope
 * coroutine. Init runs loadHomeData, which starts every loader at once with no order between them,
 * so fields fill in as each call returns. A mood check-in goes to the repository first, and on a
 * failure that is not about the session it is saved locally and a unique WorkManager job is queued
 * per user. A single cooldownJob gates canCheckIn, both from the server status and after a
 * successful check-in.
 */
package cl.quanolio.app.dashboard

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import cl.quanolio.app.auth.SessionRepository
import cl.quanolio.app.data.local.AppDao
import cl.quanolio.app.data.local.OfflineCheckInEntity
import cl.quanolio.app.data.repository.IHomeRepository
import cl.quanolio.app.data.repository.IProfileRepository
import cl.quanolio.app.network.GudiApi
import cl.quanolio.app.network.model.CheckInRequest
import cl.quanolio.app.network.model.CitaResponse
import cl.quanolio.app.network.model.InAppNotificationItem
import cl.quanolio.app.reminders.AppointmentReminderScheduler
import cl.quanolio.app.reminders.NotificationPreferencesStorage
import cl.quanolio.app.ui.theme.ThemeManager
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID
import javax.inject.Inject
import retrofit2.HttpException

/**
 * Estado del home: carga la lista de tips desde cache local, registra
 * check-ins emocionales y controla el botón con bloqueo de 4h.
 */
class HomeViewModel @Inject constructor(
    private val repository: IHomeRepository,
    private val appDao: AppDao,
    private val sessionRepository: SessionRepository,
    private val api: GudiApi,
    private val profileRepository: IProfileRepository,
    @ApplicationContext private val context: Context,
    private val reminderScheduler: AppointmentReminderScheduler,
    private val preferencesStorage: NotificationPreferencesStorage
) : ViewModel() {

    /**
     * Only this class writes the state; the UI observes the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /**
     * Loading starts as soon as the view model is created, so screens do not need to trigger it.
     */
    init {
        loadHomeData()
    }

    /**
     * Builds the scheduler and preferences storage from the context, for callers that only have
     * the first six dependencies.
     */
    constructor(
        repository: IHomeRepository,
        appDao: AppDao,
        sessionRepository: SessionRepository,
        api: GudiApi,
        profileRepository: IProfileRepository,
        context: Context
    ) : this(
        repository,
        appDao,
        sessionRepository,
        api,
        profileRepository,
        context,
        AppointmentReminderScheduler(context),
        NotificationPreferencesStorage(context)
    )

    fun loadHomeData() {
        loadUserName()
        fetchWellnessTips()
        checkStatusFromApi()
        loadProximaCita()
        loadProfileStatus()
        loadNotifications()
        syncNotificationPreferences()
    }

    /**
     * Refresca preferencias de recordatorios desde el backend.
     */
    private fun syncNotificationPreferences() {
        // Runs on the IO dispatcher, and runCatching drops any failure without touching the UI
        // state.
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { preferencesStorage.syncFromApi(api) }
        }
    }

    fun loadNotifications() {
        viewModelScope.launch {
            try {
                // Any exception leaves the previous notifications and count as they were.
                val response = withContext(Dispatchers.IO) { api.getNotificaciones() }
                _uiState.update {
                    it.copy(
                        notifications = response.notificaciones,
                        notificationCount = response.contador.coerceAtLeast(response.notificaciones.size)
                    )
                }
            } catch (e: Exception) {
            }
        }
    }

    fun markNotificationAsRead(notification: InAppNotificationItem) {
        // The item is removed locally before the server is told, and the count becomes the
        // remaining list size, so a larger server counter is replaced.
        _uiState.update { state ->
            val remaining = state.notifications.filterNot { it.id == notification.id }
            state.copy(
                notifications = remaining,
                notificationCount = remaining.size
            )
        }
        // The server is only called when the item has an eventId, and a failed call is ignored, so
        // the item stays hidden until loadNotifications runs again.
        notification.eventId?.let { eventId ->
            viewModelScope.launch {
                try {
                    withContext(Dispatchers.IO) { api.markNotificationRead(eventId) }
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun loadUserName() {
        viewModelScope.launch {
            val storedName = repository.getUserName()
            // A blank stored name keeps the default name in HomeUiState.
            if (storedName.isNotBlank()) {
                _uiState.update { it.copy(name = storedName) }
            }
        }
    }

    /**
     * The refresh and the collection run separately, so cached tips appear even if the network
     * refresh fails, and each emission clears isLoading.
     */
    private fun fetchWellnessTips() {
        viewModelScope.launch {
            repository.fetchAndCacheWellnessTips()
        }
        viewModelScope.launch {
            repository.getWellnessTips().collect { tips ->
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        wellnessTips = tips
                    )
                }
            }
        }
    }

    private fun checkStatusFromApi() {
        viewModelScope.launch {
            try {
                val status = repository.getCheckInStatus()
                // A blocked status resumes the countdown with the server's remaining seconds. Any
                // error in the lookup enables the button instead.
                if (status.registradoBloqueado) {
                    startCooldownTimer(status.segundosRestantes.toLong())
                } else {
                    _uiState.update { it.copy(canCheckIn = true) }
                }
            } catch (e: Exception) {
                // Si falla la consulta, asumimos que puede hacer check-in
                _uiState.update { it.copy(canCheckIn = true) }
            }
        }
    }

    /**
     * Holds the only running countdown; startCooldownTimer cancels it before starting another.
     */
    private var cooldownJob: kotlinx.coroutines.Job? = null

    fun loadProximaCita() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingCitas = true) }
            try {
                val citas = withContext(Dispatchers.IO) { api.getCitas() }
                // Reminders are scheduled for the whole list, not only the next one, and a throw
                // here skips the update of proximaCita.
                reminderScheduler.scheduleRemindersForAppointments(citas)
                val proxima = selectNextActiveAppointment(citas)
                _uiState.update { it.copy(proximaCita = proxima, isLoadingCitas = false) }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoadingCitas = false) }
            }
        }
    }

    fun loadProfileStatus() {
        viewModelScope.launch {
            try {
                // Collection keeps running and applies each successful emission, while failed
                // results are skipped. The contact counts as missing when either the name or the
                // phone is null or blank.
                profileRepository.getUserProfile().collect { result ->
                    result.onSuccess { profile ->
                        val missingEmergency = profile.nombreContactoEmergencia.isNullOrBlank() ||
                                profile.telefonoContactoEmergencia.isNullOrBlank()
                        _uiState.update {
                            it.copy(
                                isPremium = profile.isPremium,
                                missingEmergencyContact = missingEmergency
                            )
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    fun onMoodSelected(selection: MoodSelection) {
        viewModelScope.launch {
            val failureConsumedMessage = "Tu sesión ha caducado. Vuelve a iniciar sesión para registrar tu estado de ánimo."
            val offlineMessage = "Modo sin conexión: tu registro se sincronizará automáticamente."
            // This snapshot, taken before the optimistic change, is what the failure path restores
            // from.
            val previousState = _uiState.value

            // Disables the button right away so a second tap cannot send another check-in while
            // this one is pending.
            _uiState.value = _uiState.value.copy(
                lastSelectedMood = selection.feedbackMessage,
                isNegative = selection.isNegative,
                hasSubmitted = true,
                canCheckIn = false
            )

            // Actualizamos la paleta según la emoción seleccionada.
            ThemeManager.setMood(selection.mood)

            // The random clientRequestId is reused for the offline copy, so a later sync carries
            // the same id as this attempt.
            val checkIn = CheckInRequest(
                emocion = selection.mood,
                emoji = selection.emoji,
                email = null,
                clientRequestId = UUID.randomUUID().toString()
            )

            try {
                repository.registrarCheckIn(checkIn)
                _uiState.value = _uiState.value.copy(
                    snackbarMessage = "Tu estado de ánimo ha sido registrado con éxito."
                )
                // 14400 seconds is the 4-hour lock (4 × 3600).
                startCooldownTimer(14400L)
            } catch (exception: Exception) {
                // A session failure is either an HTTP 401 or 403, or any exception whose message
                // contains "401" or "403".
                val isSessionFailure = exception is HttpException && (exception.code() == 401 || exception.code() == 403)
                val messageHasUnauthorized = exception.message?.contains("401") == true || exception.message?.contains("403") == true
                val isUnauthorized = isSessionFailure || messageHasUnauthorized

                // Restoring from previousState brings back the canCheckIn value from before the
                // tap, while the chosen mood feedback stays on screen.
                _uiState.value = previousState.copy(
                    lastSelectedMood = selection.feedbackMessage,
                    isNegative = selection.isNegative,
                    hasSubmitted = true,
                    snackbarMessage = if (isUnauthorized) failureConsumedMessage else offlineMessage
                )

                // On a session failure nothing is stored or queued.
                if (isUnauthorized) {
                    return@launch
                }

                // Without a user id the method returns without saving, after the offline message
                // has already been set.
                val userId = sessionRepository.userId() ?: return@launch
                val offlineCheckIn = OfflineCheckInEntity(
                    mood = selection.mood,
                    emoji = selection.emoji,
                    userId = userId,
                    clientRequestId = checkIn.clientRequestId!!,
                    timestamp = System.currentTimeMillis()
                )
                // The row is written before the work is enqueued, so it is already in the database
                // when the job is queued.
                withContext(Dispatchers.IO) {
                    appDao.insertOfflineCheckIn(offlineCheckIn)
                }

                val workRequest = OneTimeWorkRequest.Builder(OfflineCheckInWorker::class.java)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .addTag("gudi-checkin-$userId")
                    .build()

                // The unique name is per user and KEEP is used, so while a job with that name is
                // still pending the new request is dropped.
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "gudi-checkins-$userId",
                    androidx.work.ExistingWorkPolicy.KEEP,
                    workRequest
                )
            }
        }
    }

    /**
     * Call after the snackbar has been shown, so the same message is not displayed again.
     */
    fun clearNotificationSnackbarMessage() {
        _uiState.value = _uiState.value.copy(snackbarMessage = null)
    }

    /**
     * Zero or negative seconds enable the button at once. Otherwise the button is disabled and
     * re-enabled after seconds × 1000 ms, so 90 gives 90000 ms.
     */
    private fun startCooldownTimer(seconds: Long) {
        cooldownJob?.cancel()
        if (seconds <= 0) {
            _uiState.update { it.copy(canCheckIn = true) }
            return
        }

        _uiState.update { it.copy(canCheckIn = false) }

        cooldownJob = viewModelScope.launch {
            delay(seconds * 1000)
            _uiState.update { it.copy(canCheckIn = true) }
        }
    }

    companion object {
        // Estados de cita considerados activos para la card "Próxima cita".
        private val ACTIVE_APPOINTMENT_STATES = setOf(
            "Reservado",
            "Pendiente de Pago",
            "Reagendado",
            "Confirmada",
            "Agendada"
        )

        /**
         * Keeps only exact, case-sensitive estado matches and sorts by fecha and then horaInicio
         * as plain strings, not parsed dates. A null sorts as "" and so comes first. On the same
         * fecha, "09:00" comes before "14:30".
         */
        fun selectNextActiveAppointment(citas: List<CitaResponse>): CitaResponse? =
            citas
                .asSequence()
                .filter { it.estado in ACTIVE_APPOINTMENT_STATES }
                .sortedWith(compareBy({ it.fecha ?: "" }, { it.horaInicio ?: "" }))
                .firstOrNull()
    }
}
