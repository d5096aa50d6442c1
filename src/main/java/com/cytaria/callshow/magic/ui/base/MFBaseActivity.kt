/*
 * Fixes the order for every screen: the content view is set first, so initView can find views,
 * then initData runs. The activity is registered with ActivityUtil during onCreate and removed
 * before super.onDestroy.
 */
package com.cytaria.callshow.magic.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytaria.callshow.magic.util.ActivityUtil

abstract class MFBaseActivity : AppCompatActivity() {

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        ActivityUtil.getInstance().addActivity(this)
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        ActivityUtil.getInstance().removeActivity(this)
        super.onDestroy()
    }
}
