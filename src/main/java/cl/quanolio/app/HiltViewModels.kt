package cl.quanolio.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * A view model from the app component's factory for the current ViewModelStoreOwner: the
 * navigation destination inside PatientNavigation, otherwise the activity. Plays the part of Hilt's
 * hiltViewModel(), which needs the generated component that this build does not have.
 */
@Composable
inline fun <reified VM : ViewModel> hiltViewModel(): VM {
    val context = LocalContext.current
    return viewModel(factory = DaggerGudiApp_HiltComponents_SingletonC.from(context).viewModelFactory(null))
}
