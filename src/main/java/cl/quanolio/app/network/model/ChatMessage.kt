package cl.quanolio.app.network.model

// Mensaje individual de la conversación con el chat.
data class ChatMessage(var role: String, var content: String)
