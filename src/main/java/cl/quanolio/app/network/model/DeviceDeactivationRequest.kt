package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

/** Body para desregistrar el dispositivo de push: {installation_id}. */
data class DeviceDeactivationRequest(
    @SerializedName("installation_id")
    val installationId: String
)
