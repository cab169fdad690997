/*
 * Lets the user choose the weekdays, numbered 1 to 7, on which a plan repeats, and returns the
 * choice to the previous screen. The incoming days come from the localdaylist integer list in the
 * arguments. setupViews replays them through toggleTile to mark tiles, then binds each tile to
 * toggle its own day. selectedDays collects the marked days in the order they were chosen; when
 * the option button is pressed, it is posted on SWEEPER_DAY_LIST and saved under that preferences
 * key.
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
import kotlinx.android.synthetic.main.week_days_fragment.*

class WeekDaysFragment : SweeperBaseFragment() {

    lateinit var days: ArrayList<Int>
    // Starts empty and is filled only by toggleTile, so the incoming days count as selected only
    // after setupViews replays them.
    val selectedDays = ArrayList<Int>()


    companion object {

        fun newInstance(bundle: Bundle): WeekDaysFragment {

            val fragment = WeekDaysFragment()
            fragment.arguments = bundle

            // days is assigned here and again from the arguments in onActivityCreated, so a
            // fragment re-created by the system also has it before setupViews reads it.
            fragment.days = fragment.arguments?.getIntegerArrayList("localdaylist") ?: ArrayList()

            return fragment
        }
    }


    private fun setupViews() {

        if (days.size > 0) {
            days.forEach {
                // Values outside 1 to 7 fall through the when and are dropped; for days [1, 3] the
                // first and third tiles are marked and selectedDays becomes [1, 3].
                when (it) {
                    1 -> {
                        toggleTile(ltIndex1, 1)
                    }
                    2 -> {
                        toggleTile(ltIndex2, 2)
                    }
                    3 -> {
                        toggleTile(ltIndex3, 3)
                    }
                    4 -> {
                        toggleTile(ltIndex4, 4)
                    }
                    5 -> {
                        toggleTile(ltIndex5, 5)
                    }
                    6 -> {
                        toggleTile(ltIndex6, 6)
                    }
                    7 -> {
                        toggleTile(ltIndex7, 7)
                    }
                }
            }
        }

        ltIndex1.setOnClickListener {
            toggleTile(ltIndex1, 1)
        }

        ltIndex2.setOnClickListener {
            toggleTile(ltIndex2, 2)
        }

        ltIndex3.setOnClickListener {
            toggleTile(ltIndex3, 3)
        }

        ltIndex4.setOnClickListener {
            toggleTile(ltIndex4, 4)
        }

        ltIndex5.setOnClickListener {
            toggleTile(ltIndex5, 5)
        }

        ltIndex6.setOnClickListener {
            toggleTile(ltIndex6, 6)
        }

        ltIndex7.setOnClickListener {
            toggleTile(ltIndex7, 7)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.week_days_fragment, container, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        showTitle("重复")
        showOption("保存")

        days = arguments?.getIntegerArrayList("localdaylist") ?: ArrayList()

        setupViews()

        setMenuClickListener(object : MenuClickListener {
            override fun onMenuItemClick(item: MenuItem) {
                // Send daylist by eventbus
                LiveEventBus.get<ArrayList<Int>>("SWEEPER_DAY_LIST").post(selectedDays)

                // Save daylist
                SPUtils.saveObject(activity, "SWEEPER_DAY_LIST", selectedDays)

                // Popped after posting and saving, so the day list is sent before this screen
                // leaves.
                fragmentManager!!.popBackStack()
            }
        })
    }

    // Flips a tile based on its own selected state: a marked tile is cleared and its day removed
    // by value, otherwise the tile is marked and the day appended. Tapping day 3 while [1, 3] is
    // selected leaves [1].
    private fun toggleTile(tile: CheckableListTile, pos: Int) {
        if (tile.isItemSelected()) {
            tile.hideSelectedImg()
            selectedDays.remove(pos)
        } else {
            tile.showSelectedImg()
            selectedDays.add(pos)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
