/*
 * Checks the util functions that pick a router fragment and a row layout from string resources,
 * and also the colour lookups and dp/px conversion. The resource-driven picks are steered through
 * the top-level variant, which the wrapped Resources return for R.string.router and
 * R.string.holder. VariantActivity and a ContextWrapper hand those Resources to the code under
 * test, so each loop must set variant before its calls. Koin is stopped after every test.
 */
package best.hh.musicplayerapp.util

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.main.MainFragment

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Resources whose R.string.router and R.string.holder read as the test sets them. */
private var variant = ""

/**
 * Builds new Resources over the same assets, metrics and configuration and overrides only
 * getString(Int), so every other lookup returns the real value. The variant is read at call time,
 * so a change to it applies to Resources already handed out.
 */
private fun Resources.withVariant() = object : Resources(assets, displayMetrics, configuration) {
    override fun getString(id: Int) = if (id == R.string.router || id == R.string.holder) variant else super.getString(id)
}

/**
 * Each getResources call wraps afresh, so the activity needs no restart when the test changes
 * variant.
 */
class VariantActivity : FragmentActivity() {
    override fun getResources(): Resources = super.getResources().withVariant()
}

@RunWith(RobolectricTestRunner::class)
class MultiViewUtilsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun everyRouterValueAddsItsFragmentAndOthersAddMainFragment() {
        val activity = Robolectric.buildActivity(VariantActivity::class.java).setup().get()
        // Replaces the activity's content with a bare container carrying R.id.fragmentContainer,
        // so the fragments the loop adds have a known place.
        activity.setContentView(FrameLayout(activity).apply { id = R.id.fragmentContainer })
        for (letter in 'a'..'z') {
            // For 'c', variant is "crouter", and the test expects a fragment tagged "crouter"
            // whose class is best.hh.musicplayerapp.router.CRouterFragment.
            variant = "${letter}router"
            setUpRouterFragment(activity)
            // Runs the pending fragment transaction. Without it, findFragmentByTag finds nothing
            // and requireView throws.
            shadowOf(Looper.getMainLooper()).idle()
            val fragment = activity.supportFragmentManager.findFragmentByTag(variant)!!
            assertEquals("best.hh.musicplayerapp.router.${letter.uppercaseChar()}RouterFragment", fragment.javaClass.name)
            assertNotNull(fragment.requireView().findViewById(R.id.fifthButton))
        }
        // Any value outside the 26 router names falls back to a MainFragment tagged "main".
        variant = "other"
        setUpRouterFragment(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("main") is MainFragment)
    }

    @Test
    fun everyHolderValuePicksARowLayoutAndOthersPickItemSongs() {
        val variantContext = object : ContextWrapper(context) {
            override fun getResources() = super.getResources().withVariant()
        }
        for (letter in 'a'..'z') {
            variant = "${letter}holder"
            // The row is inflated with the plain context; only the layout id comes from the
            // variant context.
            val row = LayoutInflater.from(context).inflate(setUpViewHolder(variantContext), null)
            // getResourceEntryName maps the id back to its name: for 'b', the expected name is
            // "viewholder_b_item".
            assertEquals("viewholder_${letter}_item", context.resources.getResourceEntryName(setUpViewHolder(variantContext)))
            assertNotNull(row.findViewById(R.id.animatedCheckbox))
        }
        variant = "other"
        assertEquals(R.layout.item_songs, setUpViewHolder(variantContext))
        // A null context gets the same fallback layout as an unknown value.
        assertEquals(R.layout.item_songs, setUpViewHolder(null))
    }

    @Test
    fun coloursComeFromTheColorsetAndAnUnknownOneThrows() {
        assertEquals(context.getColor(R.color.blue_text), getTextColor("blue", context))
        assertEquals(context.getColor(R.color.blue_bg), getBackgroundColor("blue", context))
        assertEquals(context.getColor(R.color.blue_light), getLightBackgroundColor("blue", context))
        try {
            getTextColor("green", context)
            // This AssertionError is not caught by the catch below, which takes only
            // Resources.NotFoundException, so the test fails when no exception is thrown.
            throw AssertionError("an unknown colorset must throw")
        } catch (expected: Resources.NotFoundException) {
        }
    }

    @Test
    fun dpAndPxConvertByTheDensityAndNotTheHorizontalDpi() {
        // With density 2, dpToPx(10) gives 10 × 2 = 20. Scaling by xdpi instead would give 10 ×
        // 300 / 160 = 18.75, which is how the check tells the two apart.
        context.resources.displayMetrics.apply { density = 2f; xdpi = 300f }
        assertEquals(20, dpToPx(10, context))
        // pxToDp reads the system metrics: 30 / 1.5 = 20, while 10 / 1.5 ≈ 6.67 must come out as
        // 7, so it rounds rather than truncates. Using xdpi 200 would give 30 / 1.25 = 24.
        Resources.getSystem().displayMetrics.apply { density = 1.5f; xdpi = 200f }
        assertEquals(20, pxToDp(30))
        assertEquals(7, pxToDp(10))
    }
}
