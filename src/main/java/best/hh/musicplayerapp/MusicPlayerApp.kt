/*
 * Sets up app-wide state when the process starts. The preferences are opened first, so
 * SharedHelper is ready before any screen reads it. Koin then starts with one MusicRepository
 * shared by every injection, plus factories for the three view models. Because the repository is a
 * single, the songs and play list that MainViewModel writes are the ones SearchViewModel and the
 * player read.
 */
package best.hh.musicplayerapp

import android.app.Application

import best.hh.musicplayerapp.data.MusicRepository
import best.hh.musicplayerapp.main.MainViewModel
import best.hh.musicplayerapp.search.SearchViewModel
import best.hh.musicplayerapp.song.SongViewModel
import best.hh.musicplayerapp.util.SharedHelper

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class MusicPlayerApp : Application() {
    override fun onCreate() {
        super.onCreate()
        SharedHelper.init(this)
        startKoin {
            androidContext(this@MusicPlayerApp)
            modules(module {
                single { MusicRepository() }
                viewModel { MainViewModel(get()) }
                viewModel { SongViewModel() }
                viewModel { SearchViewModel(get()) }
            })
        }
    }
}
