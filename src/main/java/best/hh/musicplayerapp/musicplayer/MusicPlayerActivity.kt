package best.hh.musicplayerapp.musicplayer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import best.hh.musicplayerapp.BaseActivity
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.MusicRepository

import org.koin.android.ext.android.inject

/**
 * Shows the play list that MainViewModel set, the first song marked as playing.
 */
class MusicPlayerActivity : BaseActivity() {
    private val repository: MusicRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_player)
    }

    // Read on each resume, so a player brought to the front shows the new play list.
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.playListView).text = repository.playList
            .mapIndexed { index, item -> (if (index == 0) "▶ " else "    ") + item.title }
            .joinToString("\n")
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MusicPlayerActivity::class.java))
        }

        // Brings a running player to the front instead of stacking another.
        fun startOnTop(context: Context) {
            context.startActivity(Intent(context, MusicPlayerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }
    }
}
