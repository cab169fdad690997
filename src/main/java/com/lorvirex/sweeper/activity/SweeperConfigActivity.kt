/*
 * Hosts one sweeper screen chosen by the "type" extra and owns the toolbar that its fragments
 * drive. onCreate puts the settings, timed-cleaning or remote-control fragment into R.id.fragment,
 * then sets up the toolbar. Fragments set the title and a single text menu item through the public
 * methods. Each of those methods calls invalidateOptionsMenu, so onCreateOptionsMenu rebuilds the
 * item from menuText and menuTextVisible, and taps on it go to the registered MenuClickListener.
 */
package com.lorvirex.sweeper.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorvirex.bribenex.R
import com.lorvirex.sweeper.fragment.RemoteControlFragment
import com.lorvirex.sweeper.fragment.SweeperSettingsFragment
import com.lorvirex.sweeper.fragment.TimingCleanFragment
import com.ixvatia.activity.JyActivity
import com.ixvatia.util.kotlin.replaceFragment

class SweeperConfigActivity : JyActivity() {
    var menuText: String = ""
    var menuTextVisible: Boolean = false

    /**
     * Starts as "setting", but onCreate always overwrites it; a missing extra becomes "".
     */
    var type = "setting"
    private var menuClickListener: MenuClickListener? = null

    lateinit var mToolbar: Toolbar

    companion object {
        const val TYPE_KEY = "type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sweeper_config)
        // An empty or unrecognised type adds no fragment, which leaves the container empty.
        type = intent.getStringExtra(TYPE_KEY) ?: ""
        if ("setting" == type) {
            replaceFragment(
                R.id.fragment,
                SweeperSettingsFragment.newInstance(),
                false
            )
        } else if ("timerSetting" == type) {
            replaceFragment(
                R.id.fragment,
                TimingCleanFragment.newInstance(),
                false
            )
        } else if ("remote" == type) {
            replaceFragment(
                R.id.fragment,
                RemoteControlFragment.newInstance(),
                false
            )
        }
        initToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)

        // 设置 menu 中第一个菜单项的文本为传入的字符串
        menu.getItem(0).title = menuText
        // The item is shown only while menuTextVisible is set by showMenuText or showLastMenuText.
        menu.getItem(0).isVisible = menu.size() > 0 && menuTextVisible

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_text -> {
                // The tap is consumed even when no listener is registered.
                menuClickListener?.onMenuItemClick(item)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    fun setMenuClickListener(listener: MenuClickListener?) {
        menuClickListener = listener
    }

    private fun initToolbar() {
        mToolbar = findViewById<View>(R.id.navBar) as Toolbar // 找到 Toolbar 控件
        setSupportActionBar(mToolbar)
        val actionBar = supportActionBar
        // The built-in title is hidden, so the navTitle view set through setTitleText is the only
        // title shown.
        actionBar?.setDisplayShowTitleEnabled(false)
        // The navigation icon behaves like the system back button.
        mToolbar.setNavigationOnClickListener {
            onNavBackClick(it)
        }
    }

    private fun onNavBackClick(view: View?) {
        onBackPressed()
    }

    // 设置标题
    fun setTitleText(title: String) {
        findViewById<TextView>(R.id.navTitle).text = title
    }

    fun showMenuText(optionName: String) {
        menuText = optionName
        menuTextVisible = true
        invalidateOptionsMenu()

    }

    /**
     * Hides the item but keeps menuText, so showLastMenuText can restore it.
     */
    fun hideMenuText() {
        menuTextVisible = false
        invalidateOptionsMenu()
    }

    fun clearMenuClickListener() {
        menuClickListener = null
    }

    /**
     * Shows the item again with the menuText last set, without changing it.
     */
    fun showLastMenuText() {
        menuTextVisible = true
        invalidateOptionsMenu()
    }


}
