/*
 * Opens a telemedicine video session for an appointment identified by CITA_UUID or CITA_ID.
 * Control runs from onCreate to the camera check, the microphone check, loadTokenAndJoin and
 * finally joinConference, each step calling the next only on success. A denied permission or a
 * failure shows a toast and finishes the activity. loadTokenAndJoin fetches session data from
 * GudiApi off the main thread and stores it in tokenResponse. joinConference then reads it either
 * to hand a Google Meet link to an external app or to start a Jitsi conference.
 */
package cl.quanolio.app.videollamada

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cl.quanolio.app.R
import cl.quanolio.app.network.GudiApi
import cl.quanolio.app.network.model.VideollamadaTokenResponse
import dagger.hilt.android.AndroidEntryPoint
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetUserInfo

@AndroidEntryPoint
class SpecialistVideoCallActivity : Hilt_SpecialistVideoCallActivity() {

    @Inject
    lateinit var api: GudiApi
    /**
     * -1 marks "no numeric id". onCreate finishes when both this and citaUuid are absent.
     */
    private var citaId: Int = -1
    private var citaUuid: String? = null
    private var tokenResponse: VideollamadaTokenResponse? = null
    /**
     * Blocks a second token request while one is running. It is reset only on failure.
     */
    private var isLoading = false
    private val TAG = "SpecialistVideoCallActivity"

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the activity starts. Granting the camera moves on to the microphone check.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            checkMicrophonePermission()
        } else {
            Toast.makeText(this, "Permiso de cámara requerido para la sesión de telemedicina", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private val microphonePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            loadTokenAndJoin()
        } else {
            Toast.makeText(this, "Permiso de micrófono requerido para la sesión de telemedicina", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    companion object {
        const val JITSI_REQUEST_CODE = 1001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_call)
        
        citaId = intent.getIntExtra("CITA_ID", -1)
        // A blank UUID is treated as missing, so an empty extra falls back to the numeric id.
        citaUuid = intent.getStringExtra("CITA_UUID")?.takeIf { it.isNotBlank() }
        
        if (citaUuid == null && citaId == -1) {
            finish()
            return
        }

        checkCameraPermission()
    }

    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
            checkMicrophonePermission()
        }
    }

    private fun checkMicrophonePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            microphonePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        } else {
            loadTokenAndJoin()
        }
    }

    private fun loadTokenAndJoin() {
        if (isLoading) return
        isLoading = true

        lifecycleScope.launch {
            try {
                // The UUID wins when both are present. Example: citaUuid null and citaId 42 sends
                // "42".
                val identifier = citaUuid ?: citaId.toString()
                val response = withContext(Dispatchers.IO) {
                    api.getVideollamadaToken(identifier)
                }
                tokenResponse = response
                joinConference()
            } catch (e: Exception) {
                // Catches failures from the API call, including those thrown on the IO dispatcher.
                // Exceptions raised while joining are handled inside joinConference itself.
                Log.e(TAG, "Error obteniendo acceso a videollamada", e)
                isLoading = false
                runOnUiThread {
                    Toast.makeText(
                        this@SpecialistVideoCallActivity,
                        "No se pudo conectar a la sesión: ${e.message}",
                        Toast.LENGTH_LONG
                    ).show()
                    finish()
                }
            }
        }
    }

    private fun joinConference() {
        // Returns silently when no response has been stored.
        val response = tokenResponse ?: return
        try {
            // Any one of three signals marks a Google Meet session. Example: provider "jitsi" with
            // a url containing meet.google.com still counts as Meet.
            val isMeet = response.provider == "google_meet" || response.domain.contains("meet.google.com") || response.url.contains("meet.google.com")
            
            // A Meet session with a blank url falls through to the Jitsi branch.
            if (isMeet && response.url.isNotBlank()) {
                // Hands the link to whichever app handles ACTION_VIEW, then finishes. If no app
                // handles it, startActivity throws and the catch below shows a toast.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(response.url))
                startActivity(intent)
                finish()
            } else {
                val userInfo = JitsiMeetUserInfo().apply {
                    displayName = response.userInfo.displayName
                    email = response.userInfo.email
                }
                
                val builder = JitsiMeetConferenceOptions.Builder()
                    .setServerURL(URL("https://${response.domain}"))
                    .setRoom(response.room)
                    .setToken(response.token)
                    .setSubject("Gudi - Consulta Médica")
                    .setUserInfo(userInfo)
                    .setFeatureFlag("welcome-page.enabled", false)
                    .setFeatureFlag("invite.enabled", false)
                    .setFeatureFlag("calendar.enabled", false)
                    .setFeatureFlag("live-streaming.enabled", false)
                    .setFeatureFlag("recording.enabled", false)
                    .setAudioOnly(false)
                    .setAudioMuted(false)
                    .setVideoMuted(false)

                val options = builder.build()
                // This activity is not finished here and stays beneath the conference screen.
                // The SDK's conference intent, started for a result so that leaving the conference
                // closes this screen too (onActivityResult).
                startActivityForResult(
                    Intent(this, JitsiMeetActivity::class.java)
                        .setAction("org.jitsi.meet.CONFERENCE")
                        .putExtra("JitsiMeetConferenceOptions", options),
                    JITSI_REQUEST_CODE,
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error uniendo a la conferencia", e)
            Toast.makeText(this, "No se pudo abrir la videollamada", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes only for results carrying JITSI_REQUEST_CODE. Other results go to super and are
        // otherwise ignored.
        if (requestCode == JITSI_REQUEST_CODE) {
            finish()
        }
    }
}
