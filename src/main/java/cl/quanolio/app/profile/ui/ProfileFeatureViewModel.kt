package cl.quanolio.app.profile.ui

import androidx.lifecycle.ViewModel

/**
 * Base class for ViewModels inside the profile feature.
 */
open class ProfileFeatureViewModel : ViewModel()
