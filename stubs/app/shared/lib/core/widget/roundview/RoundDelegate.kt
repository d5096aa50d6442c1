// Stand-in for the round-view library's RoundDelegate (app.shared.lib.core.widget.roundview, not served):
// reads corner radius, circle, fixed ratio and background colour from the view's attributes
// (res/values/attrs_round.xml) and draws the view's background as a rounded GradientDrawable.
package app.shared.lib.core.widget.roundview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.cytaria.callshow.magic.R

class RoundDelegate(private val view: View, context: Context, attrs: AttributeSet?) {
    private val background = GradientDrawable()
    private var radius: Int
    private val circle: Boolean
    private val fixedRatio: Boolean

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundDelegate)
        radius = a.getDimensionPixelSize(R.styleable.RoundDelegate_rv_cornerRadius, 0)
        circle = a.getBoolean(R.styleable.RoundDelegate_rv_isCircle, false)
        fixedRatio = a.getBoolean(R.styleable.RoundDelegate_rv_isFixedRatio, false)
        background.setColor(a.getColor(R.styleable.RoundDelegate_rv_backgroundColor, Color.TRANSPARENT))
        a.recycle()
    }

    fun isCircle(): Boolean = circle

    fun isFixedRatio(): Boolean = fixedRatio

    fun applyRadius(r: Int) {
        radius = r
        updateRadius()
    }

    fun updateRadius() {
        background.cornerRadius = radius.toFloat()
        if (view.background !== background) view.background = background
    }
}
