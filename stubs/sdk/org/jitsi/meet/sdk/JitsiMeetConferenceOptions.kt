/*
 * Stand-in for the Jitsi Meet SDK (not served by the registry): the conference options that the
 * video call activities build, kept as a Bundle and parcelable, so that they travel in the
 * conference's intent.
 */
package org.jitsi.meet.sdk

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.net.URL

/**
 * Unlike the Jitsi Meet SDK's class, which keeps each option in its own field, this stub holds
 * every option in one public bundle, with the feature flags nested under "flags".
 */
class JitsiMeetConferenceOptions private constructor(val bundle: Bundle) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeBundle(bundle)

    class Builder {
        private val bundle = Bundle()
        private val flags = Bundle()

        fun setServerURL(url: URL) = apply { bundle.putString("serverURL", url.toString()) }
        fun setRoom(room: String) = apply { bundle.putString("room", room) }
        fun setToken(token: String) = apply { bundle.putString("token", token) }
        fun setSubject(subject: String) = apply { bundle.putString("subject", subject) }
        fun setUserInfo(userInfo: JitsiMeetUserInfo) = apply {
            bundle.putString("displayName", userInfo.displayName)
            bundle.putString("email", userInfo.email)
        }
        fun setFeatureFlag(flag: String, value: Boolean) = apply { flags.putBoolean(flag, value) }
        fun setAudioOnly(audioOnly: Boolean) = apply { bundle.putBoolean("audioOnly", audioOnly) }
        fun setAudioMuted(muted: Boolean) = apply { bundle.putBoolean("audioMuted", muted) }
        fun setVideoMuted(muted: Boolean) = apply { bundle.putBoolean("videoMuted", muted) }

        fun build() = JitsiMeetConferenceOptions(Bundle(bundle).apply { putBundle("flags", Bundle(flags)) })
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JitsiMeetConferenceOptions> {
            override fun createFromParcel(source: Parcel) = JitsiMeetConferenceOptions(source.readBundle(javaClass.classLoader)!!)
            override fun newArray(size: Int) = arrayOfNulls<JitsiMeetConferenceOptions>(size)
        }
    }
}
