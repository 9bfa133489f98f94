/*
 * Loads the user's profile from the repository and turns its emergency-contact fields into a list
 * of at most one contact, published through a read-only StateFlow. Loading starts on creation, and
 * each later call to loadEmergencyContacts starts another collection that writes into the same
 * state. Every profile result replaces the state: a success sets the list and clears the error,
 * while a failure stores the message.
 */
package cl.quanolio.app.profile.ui

import androidx.lifecycle.viewModelScope
import cl.quanolio.app.data.repository.IProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ProfileEmergencyViewModel - Gestiona la lógica de Contactos de Emergencia.
 */
class ProfileEmergencyViewModel @Inject constructor(
    private val repository: IProfileRepository
) : ProfileFeatureViewModel() {

    data class EmergencyContact(
        val id: String,
        val name: String,
        val phone: String,
        val relationship: String,
        val isPrimary: Boolean = false
    )

    data class UiState(
        val isLoading: Boolean = false,
        val error: String? = null,
        val emergencyContacts: List<EmergencyContact> = emptyList()
    )

    /**
     * Only this class writes the state; the UI observes it through uiState.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    init {
        loadEmergencyContacts()
    }

    fun loadEmergencyContacts() {
        viewModelScope.launch {
            // Loading is switched on before collecting and switched off by the first result,
            // success or failure.
            _uiState.update { it.copy(isLoading = true) }
            
            repository.getUserProfile().collect { result ->
                result.fold(
                    onSuccess = { user ->
                        val hasContact = !user.nombreContactoEmergencia.isNullOrBlank() && 
                                         !user.telefonoContactoEmergencia.isNullOrBlank()
                        
                        val list = if (hasContact) {
                            // A contact is built only when both name and phone are non-blank, so
                            // the non-null assertions cannot fail; for example, a name and phone
                            // with relationship "" gives relationship "Familiar".
                            listOf(
                                EmergencyContact(
                                    id = "primary",
                                    name = user.nombreContactoEmergencia!!,
                                    phone = user.telefonoContactoEmergencia!!,
                                    relationship = user.relacionContactoEmergencia?.takeIf { it.isNotBlank() } ?: "Familiar",
                                    isPrimary = true
                                )
                            )
                        } else {
                            emptyList()
                        }
                        
                        _uiState.update { 
                            it.copy(
                                isLoading = false, 
                                error = null,
                                emergencyContacts = list
                            )
                        }
                    },
                    onFailure = { e ->
                        _uiState.update { 
                            // Only the loading flag and error change here, so any contacts from an
                            // earlier success stay visible.
                            it.copy(
                                isLoading = false, 
                                error = e.message
                            )
                        }
                    }
                )
            }
        }
    }
}
