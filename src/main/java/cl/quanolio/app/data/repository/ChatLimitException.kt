/*
 * Checked-style exception that carries only a message, with no cause or extra fields.
 */
package cl.quanolio.app.data.repository

class ChatLimitException(message: String) : Exception(message)
