/*
 * Callback that the sweeper activity forwards toolbar menu item taps to.
 */
package com.lorvirex.sweeper.activity

import android.view.MenuItem

interface MenuClickListener {
    fun onMenuItemClick(menuItem: MenuItem)
}
