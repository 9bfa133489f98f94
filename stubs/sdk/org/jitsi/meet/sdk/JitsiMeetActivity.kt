/*
 * Stand-in for the Jitsi Meet SDK (not served by the registry). The real activity renders the
 * conference; this one only shows the room of the conference options in its intent's extras.
 */
package org.jitsi.meet.sdk

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

open class JitsiMeetActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val options = intent.getParcelableExtra(EXTRA_OPTIONS, JitsiMeetConferenceOptions::class.java)
        setContentView(TextView(this).apply { text = "Conferencia: ${options?.bundle?.getString("room")}" })
    }

    companion object {
        const val EXTRA_OPTIONS = "JitsiMeetConferenceOptions"
    }
}
