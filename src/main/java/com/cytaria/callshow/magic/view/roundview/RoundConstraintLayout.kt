/*
 * A ConstraintLayout that passes its corner rounding to a RoundDelegate built from its XML
 * attributes. It refreshes the radius after every layout pass. When the delegate reports a fixed
 * ratio and the view already has a size, it forces a square measure.
 */
package com.cytaria.callshow.magic.view.roundview

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.shared.lib.core.widget.roundview.RoundDelegate

class RoundConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    val delegate = RoundDelegate(this, context, attrs)

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (delegate.isCircle()) {
            // Half the height makes a pill or circle shape: a height of 120 gives a radius of 60.
            val radius = height / 2
            delegate.applyRadius(radius)
        } else {
            delegate.updateRadius()
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Once laid out, measure both sides exactly to a single size derived from width and height
        if (delegate.isFixedRatio() && width > 0 && height > 0) {
            // For a 200x150 view, both sides are measured at 200, so the view becomes a square at
            // its larger current side.
            val measureSize = Math.max(width, height)
            val adjustedSpec = MeasureSpec.makeMeasureSpec(measureSize, MeasureSpec.EXACTLY)
            super.onMeasure(adjustedSpec, adjustedSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
