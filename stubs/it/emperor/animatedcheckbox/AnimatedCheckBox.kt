// Stand-in for AnimatedCheckBox (it.emperor.animatedcheckbox), which no registry here serves: a box that
// a tap checks or unchecks, green when checked and grey when not; the state is the view's selected state.
package it.emperor.animatedcheckbox

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

class AnimatedCheckBox(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var onChange: ((Boolean) -> Unit)? = null

    init {
        setChecked(false)
        setOnClickListener {
            setChecked(!isSelected)
            onChange?.invoke(isSelected)
        }
    }

    fun setOnChangeListener(listener: (Boolean) -> Unit) {
        onChange = listener
    }

    fun setChecked(checked: Boolean) {
        isSelected = checked
        setBackgroundColor(if (checked) Color.rgb(46, 160, 67) else Color.LTGRAY)
    }
}
