/*
 * Base for activities that need to know whether they are finishing or already destroyed.
 */
package best.hh.musicplayerapp

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    fun isFinished() = isFinishing || isDestroyed
}
