/*
 * Opens a telemedicine video session for the appointment named in the launching intent. onCreate
 * reads the appointment key, then the camera check runs, then the microphone check, and a denial
 * at either step shows a message and closes the screen. Only after both grants does
 * loadTokenAndJoin fetch session access from GudiApi on the IO dispatcher and keep it in
 * tokenResponse. joinConference then either hands a Google Meet URL to an external viewer or
 * starts the Jitsi conference screen for a result, and this screen finishes when that result comes
 * back.
 */
package cl.quanolio.app.videollamada

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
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
class VideoCallActivity : Hilt_VideoCallActivity() {

    companion object {
        /**
         * onActivityResult matches this code, so only the return from the conference closes this
         * screen.
         */
        const val JITSI_REQUEST_CODE = 1001
    }

    @Inject
    lateinit var api: GudiApi

    private val TAG = "VideoCallActivity"
    
    /**
     * -1 means no numeric id was passed; if citaUuid is also null, onCreate finishes at once.
     */
    private var citaId: Int = -1
    private var citaUuid: String? = null
    private var tokenResponse: VideollamadaTokenResponse? = null
    /**
     * Set before the fetch and cleared only on failure, so a repeated permission callback cannot
     * start a second request.
     */
    private var isLoading = false

    /**
     * Camera is asked first and a grant chains to the microphone check, so the two prompts always
     * come in that order.
     */
    private val cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            checkMicrophonePermission()
        } else {
            Toast.makeText(this, "Permiso de cámara requerido para la sesión de telemedicina", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private val microphonePermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
         if (isGranted) {
            loadTokenAndJoin()
        } else {
             Toast.makeText(this, "Permiso de micrófono requerido para la sesión de telemedicina", Toast.LENGTH_LONG).show()
             finish()
         }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_call)

        citaId = intent.getIntExtra("CITA_ID", -1)
        // A blank value counts as missing, so an extra of "  " becomes null and the numeric id is
        // used instead.
        citaUuid = intent.getStringExtra("CITA_UUID")?.takeIf { it.isNotBlank() }
        if (citaUuid == null && citaId == -1) {
            finish()
            return
        }

        checkCameraPermission()
    }

    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
        } else {
            checkMicrophonePermission()
        }
    }

    private fun checkMicrophonePermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            microphonePermissionLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
        } else {
            loadTokenAndJoin()
        }
    }

    private fun loadTokenAndJoin() {
        if (isLoading) return
        isLoading = true

        lifecycleScope.launch {
            try {
                // The UUID is preferred; with no UUID and citaId 42, the key sent is "42".
                val tokenKey = citaUuid ?: citaId.toString()
                val response = withContext(Dispatchers.IO) {
                    api.getVideollamadaToken(tokenKey)
                }
                // Kept in the field because joinConference reads it from there rather than taking
                // a parameter.
                tokenResponse = response
                joinConference()
            } catch (e: Exception) {
                isLoading = false
                Log.e(TAG, "Error obteniendo acceso a videollamada", e)
                runOnUiThread {
                    Toast.makeText(this@VideoCallActivity, "No se pudo conectar a la sesión: ${e.message}", Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    private fun joinConference() {
        // If nothing has been stored yet, nothing happens.
        val response = tokenResponse ?: return
        try {
            // Any one of the three signals is enough; a provider of "jitsi" with a URL containing
            // meet.google.com still counts as Meet.
            val isGoogleMeet = response.provider == "google_meet" || 
                               response.domain.contains("meet.google.com") || 
                               response.url.contains("meet.google.com")

            // If Meet is detected but the URL is blank, the code falls through to the Jitsi setup.
            if (isGoogleMeet && response.url.isNotBlank()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(response.url))
                startActivity(intent)
                finish()
                return
            }

            val userInfo = JitsiMeetUserInfo().apply {
                displayName = response.userInfo.displayName
                email = response.userInfo.email
            }

            val options = JitsiMeetConferenceOptions.Builder()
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
                .build()

            // The SDK's conference intent, started for a result so that leaving the conference
            // closes this screen too (onActivityResult).
            startActivityForResult(
                Intent(this, JitsiMeetActivity::class.java)
                    .setAction("org.jitsi.meet.CONFERENCE")
                    .putExtra("JitsiMeetConferenceOptions", options),
                JITSI_REQUEST_CODE,
            )
        } catch (e: Exception) {
            // This also catches a failed startActivity, for example when no app can view the Meet
            // link.
            Log.e(TAG, "Error uniendo a la conferencia", e)
            Toast.makeText(this, "No se pudo abrir la videollamada", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code leave this screen open.
        if (requestCode == JITSI_REQUEST_CODE) {
            finish()
        }
    }
}
