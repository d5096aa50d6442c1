/*
 * Shows a window pinned to the bottom of the screen at full width that plays a frame animation
 * from its image view. The animation stops when the activity is destroyed. The content view must
 * be set before the image is looked up, and the cast assumes the image's drawable is an
 * AnimationDrawable.
 */
package com.cytaria.callshow.magic.ui.me

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.cytaria.callshow.magic.R

class UsageDialogActivity : AppCompatActivity() {

    /**
     * Holds the animation so onDestroy can stop the one that onCreate started; it stays null until
     * onCreate runs.
     */
    var drawable: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // layout resource id of the usage dialog
        setContentView(2131427432)
        window.setGravity(Gravity.BOTTOM)
        val windowParams = window.attributes
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Assigning the attributes back is what applies the width and height changes to the
        // window.
        window.attributes = windowParams
        val imageView = findViewById<ImageView>(R.id.iv_usage_anim)
        drawable = imageView.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (drawable != null && drawable!!.isRunning) {
            drawable!!.stop()
        }
    }
}
