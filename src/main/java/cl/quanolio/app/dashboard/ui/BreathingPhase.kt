/*
 * Three breathing steps, each pairing a prompt with a four-second duration.
 */
package cl.quanolio.app.dashboard.ui

enum class BreathingPhase(val label: String, val durationSeconds: Int) {
    INHALE("Inhala suavemente...", 4),
    HOLD("Sostén el aire con calma...", 4),
    EXHALE("Exhala despacio y libera tensión...", 4)
}
