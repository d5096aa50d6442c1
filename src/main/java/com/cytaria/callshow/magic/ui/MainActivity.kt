/*
 * Runs a bottom tab bar whose rows swap fragments inside one container. initView creates the home
 * fragment and shows it. Each tab's click listener opens a transaction, hides every fragment made
 * so far, resets all tab visuals through updateDefault and logs an analytics event. It then adds
 * its own fragment on first use, or shows the existing one, before committing. A row's selected
 * state marks the active tab and makes a repeat tap return early. onBackPressed needs two presses
 * within two seconds to close the screen.
 */
package com.cytaria.callshow.magic.ui

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.ui.base.MFBaseActivity
import com.cytaria.callshow.magic.ui.home.HomeFragmentMF
import com.cytaria.callshow.magic.ui.me.MineFragmentMF
import com.cytaria.callshow.magic.ui.ring.RingFragmentMF
import com.umeng.analytics.MobclickAgent

import com.cytaria.callshow.magic.util.StatusBarUtil

class MainActivity : MFBaseActivity() {
    /**
     * Time of the last back press that showed the toast. Because it starts at 0, the first press
     * always warns rather than exits.
     */
    private var firstTime: Long = 0 //点击返回键计时
    /**
     * Each fragment field stays null until its tab is first opened. hideFragment skips null ones,
     * so only fragments already added get hidden.
     */
    private var homeFragment: HomeFragmentMF? = null
    private var ringFragment: RingFragmentMF? = null
    private var mineFragment: MineFragmentMF? = null

    var loadTime: Long = 0
    var isbz = false
    var isReload = false
    val handler = Handler()
    /**
     * Views are looked up on first access, so they must not be touched before the layout is set.
     */
    private val ll_one by lazy { findViewById<LinearLayout>(R.id.ll_one) }
    private val ll_two by lazy { findViewById<LinearLayout>(R.id.ll_two) }
    private val ll_three by lazy { findViewById<LinearLayout>(R.id.ll_three) }
    private val ll_four by lazy { findViewById<LinearLayout>(R.id.ll_four) }
    private val tv_one by lazy { findViewById<TextView>(R.id.tv_one) }
    private val tv_two by lazy { findViewById<TextView>(R.id.tv_two) }
    private val tv_three by lazy { findViewById<TextView>(R.id.tv_three) }
    private val tv_four by lazy { findViewById<TextView>(R.id.tv_four) }
    private val iv_one by lazy { findViewById<ImageView>(R.id.iv_one) }
    private val iv_two by lazy { findViewById<ImageView>(R.id.iv_two) }
    private val iv_three by lazy { findViewById<ImageView>(R.id.iv_three) }
    private val iv_four by lazy { findViewById<ImageView>(R.id.iv_four) }

    override fun setLayoutId(): Int = 2131427426
    override fun initData() {
    }

    //隐藏所有fragment
    private fun hideFragment(fragmentTransaction: FragmentTransaction) {
        homeFragment?.let { fragmentTransaction.hide(it) }
        ringFragment?.let { fragmentTransaction.hide(it) }
        mineFragment?.let { fragmentTransaction.hide(it) }
    }


    //默认显示第一个首页
    private fun setDefaultFragment() {
        // Passes false on first display, whereas every tab listener, including home's, passes
        // true.
        StatusBarUtil.darkMode(this, false)
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // homeFragment must already be non-null here; initView creates it just before calling
        // this.
        transaction.add(R.id.id_content, homeFragment!!)
        transaction.commit()
        // Marks tab one as chosen with the same colour and icon values its click listener applies.
        // It also sets isSelected, so a tap on this tab returns early.
        tv_one.setTextColor(resources.getColor(2131034160))
        iv_one.setImageResource(2131492871)
        ll_one.isSelected = true
    }

    /**
     * Returns all four rows to their unselected look: it clears isSelected and applies one shared
     * text colour plus each tab's unselected icon. Callers then restyle only the tab they
     * activate.
     */
    private fun updateDefault() {
        ll_one.isSelected = false
        ll_two.isSelected = false
        ll_three.isSelected = false
        ll_four.isSelected = false
        tv_one.setTextColor(resources.getColor(2131034168))
        tv_two.setTextColor(resources.getColor(2131034168))
        tv_three.setTextColor(resources.getColor(2131034168))
        tv_four.setTextColor(resources.getColor(2131034168))
        iv_one.setImageResource(2131492870)
        iv_two.setImageResource(2131492892)
        iv_three.setImageResource(2131492885)
        iv_four.setImageResource(2131492874)
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadTime = System.currentTimeMillis()
        if (homeFragment == null) {
            homeFragment = HomeFragmentMF()
        }
        setDefaultFragment()
        ll_one.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This tab is already showing, so returning here avoids hiding and re-showing the
                // same fragment.
                if (ll_one.isSelected) {
                    return
                }
                val fragmentTransaction =
                    supportFragmentManager.beginTransaction() //开启事务
                // Hiding everything first means exactly one created fragment is visible after
                // commit, because the chosen one is added or shown in the same transaction.
                hideFragment(fragmentTransaction) //隐藏全部fragment
                updateDefault()
                MobclickAgent.onEvent(this@MainActivity, "home")


                StatusBarUtil.darkMode(this@MainActivity, true)
                if (homeFragment == null) {
                    // Reached only if this fragment was never created. The new one is added to the
                    // container, and later taps just show it.
                    homeFragment =  HomeFragmentMF()
                    fragmentTransaction.add(R.id.id_content, homeFragment!!)
                } else {
                    fragmentTransaction.show(homeFragment!!)
                }

                tv_one.setTextColor(resources.getColor(2131034160))
                iv_one.setImageResource(2131492871)
                ll_one.isSelected = true
                // The hide, add and show steps all take effect together on commit, after the row
                // visuals are already updated.
                fragmentTransaction.commit()
            }
        })
        ll_three.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ll_three.isSelected) {
                    return
                }

                val fragmentTransaction =
                    supportFragmentManager.beginTransaction() //开启事务
                hideFragment(fragmentTransaction) //隐藏全部fragment
                updateDefault()
                MobclickAgent.onEvent(this@MainActivity, "ring")

                StatusBarUtil.darkMode(this@MainActivity, true)
                if (ringFragment == null) {
                    ringFragment=  RingFragmentMF()
                    fragmentTransaction.add(R.id.id_content, ringFragment!!)
                } else {
                    fragmentTransaction.show(ringFragment!!)
                }

                tv_three.setTextColor(resources.getColor(2131034160))
                iv_three.setImageResource(2131492886)
                ll_three.isSelected = true
                fragmentTransaction.commit()
            }
        })
        ll_four.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ll_four.isSelected) {
                    return
                }
                val fragmentTransaction =
                    supportFragmentManager.beginTransaction() //开启事务
                hideFragment(fragmentTransaction) //隐藏全部fragment
                updateDefault()
                MobclickAgent.onEvent(this@MainActivity, "mine")
                StatusBarUtil.darkMode(this@MainActivity, true)
                if (mineFragment == null) {
                    mineFragment = MineFragmentMF()
                    fragmentTransaction.add(R.id.id_content, mineFragment!!)
                } else {
                    fragmentTransaction.show(mineFragment!!)
                }

                tv_four.setTextColor(resources.getColor(2131034160))
                iv_four.setImageResource(2131492877)
                ll_four.isSelected = true
                fragmentTransaction.commit()
            }
        })
    }


    /**
     * 再按一次退出
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Example: a press at 10,000 ms sets firstTime. A press at 11,500 ms (1,500 ms later)
        // finishes the screen, while one at 12,500 ms shows the toast again and restarts the
        // window.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime

        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

}
