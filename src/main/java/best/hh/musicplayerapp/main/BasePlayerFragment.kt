package best.hh.musicplayerapp.main

import androidx.fragment.app.Fragment

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * A screen inside MainActivity that shares the activity's MainViewModel.
 */
abstract class BasePlayerFragment : Fragment() {
    protected val mainViewModel: MainViewModel by sharedViewModel()
}
