/*
 * Stand-in for the Jitsi Meet SDK (not served by the registry): who joins the conference.
 */
package org.jitsi.meet.sdk

class JitsiMeetUserInfo {
    var displayName: String? = null
    var email: String? = null
}
