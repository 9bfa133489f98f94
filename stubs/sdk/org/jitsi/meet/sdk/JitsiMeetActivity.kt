/*
 * Stand-in for the Jitsi Meet SDK (not served by the registry). The real activity renders the
 * conference; this one only shows the room it was given. launch starts it with the conference
 * options recorded in the intent's extras.
 */
package org.jitsi.meet.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

open class JitsiMeetActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val options = intent.getBundleExtra(EXTRA_OPTIONS)
        setContentView(TextView(this).apply { text = "Conferencia: ${options?.getString("room")}" })
    }

    companion object {
        const val ACTION_JITSI_MEET_CONFERENCE = "org.jitsi.meet.CONFERENCE"
        const val EXTRA_OPTIONS = "JitsiMeetConferenceOptions"

        @JvmStatic
        fun launch(context: Context, options: JitsiMeetConferenceOptions) {
            val intent = Intent(context, JitsiMeetActivity::class.java)
                .setAction(ACTION_JITSI_MEET_CONFERENCE)
                .putExtra(EXTRA_OPTIONS, options.bundle)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
