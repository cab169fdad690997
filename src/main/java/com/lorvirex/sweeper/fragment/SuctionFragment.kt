/*
 * Shows three tiles for a single suction choice and marks the one named by the first element of
 * the "suctionlist" argument. Tapping a tile only updates selectedIds. When the menu option is
 * clicked, that list is posted on the "SWEEPER_SUCTION" event channel and stored through SPUtils
 * under the same key, and then the fragment pops itself off the back stack. initTiles needs the
 * inflated views, so it runs from onActivityCreated after the base class has bound the config
 * activity.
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
import kotlinx.android.synthetic.main.suction_fragment.*

class SuctionFragment : SweeperBaseFragment() {
    // Assigned through newInstance; when the fragment is recreated without it, initTiles reads it
    // from the restored arguments.
    private lateinit var integerArrayList: ArrayList<Int>

    val tiles : ArrayList<CheckableListTile> = ArrayList()

    private fun initTiles() {
        if (!::integerArrayList.isInitialized) {
            integerArrayList = arguments?.getIntegerArrayList("suctionlist") ?: ArrayList()
        }
        // Only the first element is read: 0 marks ltIndex2, 1 marks ltIndex1, and any other value
        // marks ltIndex3 and stores 2. tiles is still empty at this point, so this call changes
        // only the chosen tile's image.
        if(integerArrayList.size>0){
            when{
                integerArrayList[0]==0-> selectTile(ltIndex2,0)
                integerArrayList[0]==1 -> selectTile(ltIndex1,1)
                else -> selectTile(ltIndex3,2)
            }

        }
        tiles.add(ltIndex1)
        tiles.add(ltIndex2)
        tiles.add(ltIndex3)

        // Ids do not follow screen order: ltIndex1 is 1, ltIndex2 is 0 and ltIndex3 is 2.
        ltIndex1.setOnClickListener { selectTile(ltIndex1,1) }
        ltIndex2.setOnClickListener { selectTile(ltIndex2,0) }
        ltIndex3.setOnClickListener { selectTile(ltIndex3,2) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showTitle("吸力")
        showOption("保存")
        initTiles()
        setMenuClickListener(object : MenuClickListener{
            override fun onMenuItemClick(view: MenuItem) {
                // If the argument list was empty and no tile was tapped, an empty list is posted
                // and saved.
                LiveEventBus.get<ArrayList<Int>>("SWEEPER_SUCTION").post(selectedIds)
                SPUtils.saveObject(activity, "SWEEPER_SUCTION", selectedIds)
                fragmentManager!!.popBackStack()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.suction_fragment, container,false)
    }

    // Holds zero or one id, because each selectTile call clears the list before adding.
    val selectedIds : ArrayList<Int> = ArrayList()
    private fun selectTile(tile: CheckableListTile, index:Int) {
        for (checkableTile in tiles){
            checkableTile.hideSelectedImg()
        }
        tile.showSelectedImg()
        selectedIds.clear()
        selectedIds.add(index)
    }

    companion object {
        fun newInstance(bundle: Bundle): SuctionFragment {
            val suctionFragment = SuctionFragment()
            suctionFragment.arguments = bundle
            suctionFragment.integerArrayList = suctionFragment.arguments?.getIntegerArrayList("suctionlist") ?: ArrayList()
            return suctionFragment
        }

    }
}
