/*
 * Reads a whole asset stream as text, closing the stream even on failure.
 */
package best.hh.musicplayerapp.util

import java.io.InputStream

object FileUtils {
    fun getJsonFromAsset(inputStream: InputStream): String = inputStream.bufferedReader().use { it.readText() }
}
