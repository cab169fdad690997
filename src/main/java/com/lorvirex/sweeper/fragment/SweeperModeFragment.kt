/*
 * Lets the user pick one of three modes and preselects the tile named by the first element of the
 * "modellist" argument. Taps only change the local choice. The menu option posts selectedIds on
 * the "SWEEPER_MODE" event channel, saves it through SPUtils under that key and returns to the
 * previous screen. newInstance reads the list eagerly. initTiles falls back to the arguments when
 * the field was never set, for example after the fragment is recreated.
 */
package com.lorvirex.sweeper.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorvirex.bribenex.R
import com.lorvirex.sweeper.activity.MenuClickListener
import com.lorvirex.sweeper.customview.CheckableListTile
import com.ixvatia.util.SPUtils
import kotlinx.android.synthetic.main.sweeper_mode_fragment.*

class SweeperModeFragment : SweeperBaseFragment() {
    // Set by newInstance or, failing that, from the arguments in initTiles. Only its first element
    // is read.
    private lateinit var integerArrayList: ArrayList<Int>

    val tiles : ArrayList<CheckableListTile> = ArrayList()

    private fun initTiles() {
        if (!::integerArrayList.isInitialized) {
            integerArrayList = arguments?.getIntegerArrayList("modellist") ?: ArrayList()
        }
        // 0 marks ltIndex1, 1 marks ltIndex3, and any other value marks ltIndex2 and stores 2.
        // Because tiles is filled afterwards, this first call hides no other tile.
        if(integerArrayList.size>0){
            when{
                integerArrayList[0]==0 -> selectTile(ltIndex1,0)
                integerArrayList[0]==1 -> selectTile(ltIndex3,1)
                else -> selectTile(ltIndex2,2)
            }
        }
        tiles.add(ltIndex1)
        tiles.add(ltIndex2)
        tiles.add(ltIndex3)

        // Ids do not follow screen order: ltIndex1 is 0, ltIndex2 is 2 and ltIndex3 is 1.
        ltIndex1.setOnClickListener { selectTile(ltIndex1,0) }
        ltIndex2.setOnClickListener { selectTile(ltIndex2,2) }
        ltIndex3.setOnClickListener { selectTile(ltIndex3,1) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showTitle("模式")
        showOption("保存")
        initTiles()

        setMenuClickListener(object : MenuClickListener{
            override fun onMenuItemClick(view: MenuItem) {
                LiveEventBus.get<ArrayList<Int>>("SWEEPER_MODE").post(selectedIds)
                SPUtils.saveObject(activity, "SWEEPER_MODE", selectedIds)
                fragmentManager!!.popBackStack()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sweeper_mode_fragment, container,false)
    }

    // Holds zero or one id, because each selectTile call replaces the previous one.
    val selectedIds : ArrayList<Int> = ArrayList()
    private fun selectTile(tile: CheckableListTile,index:Int) {
        for (checkableTile in tiles){
            checkableTile.hideSelectedImg()
        }
        tile.showSelectedImg()
        selectedIds.clear()
        selectedIds.add(index)
    }
    companion object {
        fun newInstance(bundle: Bundle): SweeperModeFragment {
            val modeFragment = SweeperModeFragment()
            modeFragment.arguments = bundle
            modeFragment.integerArrayList = modeFragment.arguments?.getIntegerArrayList("modellist") ?: ArrayList()
            return modeFragment
        }
    }
}
