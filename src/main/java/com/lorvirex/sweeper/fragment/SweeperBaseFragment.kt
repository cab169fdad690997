/*
 * Gives the setting fragments access to the hosting SweeperConfigActivity, so they can set its
 * title, its menu text and its menu click listener. The reference is bound in onActivityCreated.
 * Subclasses must call super there before using any helper, or reading the lateinit field throws.
 */
package com.lorvirex.sweeper.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorvirex.sweeper.activity.MenuClickListener
import com.lorvirex.sweeper.activity.SweeperConfigActivity

open class SweeperBaseFragment : Fragment() {
    private lateinit var mActivity: SweeperConfigActivity

    fun setActivity(sweeperActivity: SweeperConfigActivity) {
        mActivity = sweeperActivity
    }
    open fun showTitle( title : String) {
        getConfigActivity().setTitleText(title)
    }
    open fun showOption( optionName : String ) {
        getConfigActivity().showMenuText(optionName)
    }
    fun getConfigActivity() : SweeperConfigActivity {
        return mActivity
    }
    open fun resetTitleBar(){
        getConfigActivity().hideMenuText()
    }
    open fun hideTitleBar(){
        getConfigActivity().clearMenuClickListener()
    }
    open fun showTitleBar(){
        getConfigActivity().showLastMenuText()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws ClassCastException if the fragment is hosted by any other activity.
        setActivity(activity as SweeperConfigActivity)
    }
    override fun onStop() {
        super.onStop()
        // Through hideTitleBar, this removes the menu click listener from the activity whenever
        // the fragment stops.
        hideTitleBar()
    }
    open fun setMenuClickListener(listener : MenuClickListener?){
        getConfigActivity().setMenuClickListener(listener)
    }
}
