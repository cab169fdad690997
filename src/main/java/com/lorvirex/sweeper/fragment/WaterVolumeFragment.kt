/*
 * Lets the user pick one of three mopping water levels and returns it to the previous screen. The
 * starting level comes from the waterlist integer list in the arguments; setupViews marks the
 * matching tile and binds each tile's click to selectTile. selectedValues holds the current
 * choice. When the option button is pressed, it is posted on the SWEEPER_WATER bus key and saved
 * under the same preferences key.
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
import kotlinx.android.synthetic.main.water_volume_fragment.*

class WaterVolumeFragment : SweeperBaseFragment() {

    lateinit var levels: ArrayList<Int>
    val tiles = ArrayList<CheckableListTile>()
    // Holds at most one level, 0 to 2, and stays empty if no level was given and nothing is
    // tapped.
    val selectedValues = ArrayList<Int>()


    companion object {

        fun newInstance(bundle: Bundle): WaterVolumeFragment {

            val fragment = WaterVolumeFragment()
            fragment.arguments = bundle

            // levels is assigned here, and again from the arguments in setupViews when the
            // system re-creates the fragment without newInstance.
            fragment.levels = fragment.arguments?.getIntegerArrayList("waterlist") ?: ArrayList()

            return fragment
        }
    }


    private fun setupViews() {

        if (!::levels.isInitialized) {
            levels = arguments?.getIntegerArrayList("waterlist") ?: ArrayList()
        }

        // Only the first entry counts: 0 selects the first tile, 1 the second, and any other
        // value, for example 5, selects the third with level 2.
        if (levels.size > 0) {
            when (levels[0]) {
                0 -> {
                    selectTile(ltIndex1, 0)
                }
                1 -> {
                    selectTile(ltIndex2, 1)
                }
                else -> {
                    selectTile(ltIndex3, 2)
                }
            }

        }

        // The initial selection above runs before the tiles are registered, so its hide loop has
        // nothing to clear yet.
        tiles.add(ltIndex1)
        tiles.add(ltIndex2)
        tiles.add(ltIndex3)

        ltIndex1.setOnClickListener {
            selectTile(ltIndex1, 0)
        }

        ltIndex2.setOnClickListener {
            selectTile(ltIndex2, 1)
        }

        ltIndex3.setOnClickListener {
            selectTile(ltIndex3, 2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.water_volume_fragment, container, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        showTitle("拖地强度")
        showOption("保存")

        setupViews()

        setMenuClickListener(object : MenuClickListener {
            override fun onMenuItemClick(item: MenuItem) {
                // Send selected water level by eventbus
                LiveEventBus.get<ArrayList<Int>>("SWEEPER_WATER").post(selectedValues)

                // Save selected water level
                SPUtils.saveObject(activity, "SWEEPER_WATER", selectedValues)

                // The back stack is popped only after posting and saving, so the result is sent
                // before this screen closes.
                fragmentManager!!.popBackStack()
            }

        })
    }


    // Clears the mark from every registered tile, marks the chosen one and replaces selectedValues
    // with its level, which gives single-choice behaviour.
    private fun selectTile(tile: CheckableListTile, pos: Int) {
        tiles.forEach {
            it.hideSelectedImg()
        }

        tile.showSelectedImg()
        selectedValues.clear()
        selectedValues.add(pos)

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
