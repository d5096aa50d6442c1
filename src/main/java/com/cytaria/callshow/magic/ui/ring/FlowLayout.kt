/*
 * Lines children up left to right and wraps to a new row when the next one would pass the right
 * padding. The same place pass computes the height in onMeasure and positions children in
 * onLayout. GONE children take no space.
 */
package com.cytaria.callshow.magic.ui.ring

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 流式布局：子控件按行排列，一行放不下就换行
 */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Each child is capped at the full width and unlimited in height, so a child can be as
        // wide as the row but not wider.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED)
        val height = place(width, false)
        setMeasuredDimension(width, resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        place(r - l, true)
    }

    //按行摆放，返回内容高度
    private fun place(width: Int, layout: Boolean): Int {
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Wraps only when the row already holds something. For width 300, 10 padding and
            // 120-wide children, x goes 10, 130, 250, then 250 + 120 > 290 wraps the third child.
            if (x > paddingLeft && x + child.measuredWidth > right) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            if (layout) child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // Content height without padding. onMeasure adds padding back before resolving it against
        // the spec.
        return y + rowHeight - paddingTop
    }
}
