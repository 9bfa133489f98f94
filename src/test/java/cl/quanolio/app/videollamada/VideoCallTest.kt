/*
 * Runs the patient and specialist video call screens in Robolectric with a signed-in test account
 * and checks what each one starts. That is a Jitsi conference with the room, server, name and
 * token from the backend, or a browser on a Meet link. Permissions are either granted up front
 * with grantAll or answered one at a time through answerPermission, which plays the system dialog.
 * The screen asks for the camera before the microphone and closes with a toast on either denial,
 * as it does when the appointment id is missing.
 */
package cl.quanolio.app.videollamada

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import cl.quanolio.app.AppTest
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class VideoCallTest : AppTest() {
    /**
     * Builds the activity with the appointment id in the "CITA_UUID" extra, or with no extra when
     * uuid is null. It then takes the activity through setup: create, start, resume and make
     * visible.
     */
    private fun call(activity: Class<out Activity>, uuid: String?) = Robolectric.buildActivity(activity,
        Intent(app, activity).apply { uuid?.let { putExtra("CITA_UUID", it) } }).setup()

    private fun grantAll() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    @Test
    fun theConferenceStartsWithTheBackendsRoomAndToken() {
        val account = stubUser()
        val cita = stubCita(account.id)
        signIn()
        grantAll()
        call(VideoCallActivity::class.java, cita.uuid)
        val conference = awaitStarted()
        assertEquals(JitsiMeetActivity::class.java.name, conference.component?.className)
        val options = conference.getParcelableExtra(JitsiMeetActivity.EXTRA_OPTIONS, JitsiMeetConferenceOptions::class.java)!!.bundle
        assertEquals("gudi-${cita.uuid}", options.getString("room"))
        assertEquals("https://video.gudi.example", options.getString("serverURL"))
        assertEquals("Ana Pérez", options.getString("displayName"))
        assertTrue(options.getString("token")!!.isNotBlank())
    }

    @Test
    fun aMeetSessionOpensTheBrowserAndTheSpecialistSideJoinsToo() {
        val account = stubUser()
        // The appointment with specialist 2 is expected to open as a Meet session, and the other
        // as a Jitsi conference.
        val meet = stubCita(account.id, specialistId = 2)
        val jitsi = stubCita(account.id)
        signIn()
        grantAll()
        val patient = call(VideoCallActivity::class.java, meet.uuid)
        val browser = awaitStarted()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://meet.google.com/gudi-${meet.uuid}", browser.dataString)
        assertTrue(patient.get().isFinishing)

        // The specialist screen opens the Jitsi appointment as a conference under the same "gudi-"
        // room name the patient side uses.
        call(SpecialistVideoCallActivity::class.java, jitsi.uuid)
        assertEquals("gudi-${jitsi.uuid}", awaitStarted().getParcelableExtra(JitsiMeetActivity.EXTRA_OPTIONS, JitsiMeetConferenceOptions::class.java)!!.bundle.getString("room"))
    }

    @Test
    fun withoutAnIdOrAPermissionTheScreenCloses() {
        assertTrue(call(VideoCallActivity::class.java, null).get().isFinishing)

        // No permission is granted in this test, so the first thing the screen starts is a request
        // for the camera alone.
        val cameraDenied = call(VideoCallActivity::class.java, "c-1").get()
        answerPermission(cameraDenied, Manifest.permission.CAMERA, granted = false)
        assertEquals("Permiso de cámara requerido para la sesión de telemedicina", ShadowToast.getTextOfLatestToast())
        assertTrue(cameraDenied.isFinishing)

        val microphoneDenied = call(VideoCallActivity::class.java, "c-1").get()
        answerPermission(microphoneDenied, Manifest.permission.CAMERA, granted = true)
        answerPermission(microphoneDenied, Manifest.permission.RECORD_AUDIO, granted = false)
        assertEquals("Permiso de micrófono requerido para la sesión de telemedicina", ShadowToast.getTextOfLatestToast())
        assertTrue(microphoneDenied.isFinishing)
    }

    /** The user answers the system's permission dialog, whose answer comes back as an activity result. */
    private fun answerPermission(activity: Activity, permission: String, granted: Boolean) {
        val dialog = shadowOf(activity).nextStartedActivity
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.action)
        assertEquals(listOf(permission), dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.toList())
        // Granting on the shadow application as well keeps a later permission check in line with
        // the result delivered below.
        if (granted) shadowOf(app).grantPermissions(permission)
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(permission))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED)))
        waitFor("answer") { true }
    }
}
