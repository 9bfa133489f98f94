package cl.quanolio.app.crisis

/**
 * Emergency line for immediate crisis support.
 */
data class EmergencyContact(
    val title: String,
    val number: String,
    val description: String,
    val emoji: String,
    val availableHours: String = "24/7"
) {
    /**
     * Removes only spaces, so "600 360 7777" becomes "6003607777".
     */
    val dialableNumber: String
        get() = number.replace(" ", "")
}
