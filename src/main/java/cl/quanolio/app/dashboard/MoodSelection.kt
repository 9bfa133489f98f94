/*
 * Immutable value that ties a mood to its emoji, feedback text and negativity flag.
 */
package cl.quanolio.app.dashboard

data class MoodSelection(
  val mood: String,
  val emoji: String,
  val feedbackMessage: String,
  val isNegative: Boolean
)
