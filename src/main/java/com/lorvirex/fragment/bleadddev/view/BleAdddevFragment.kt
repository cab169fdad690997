/*
 * Inflates the ble_adddev_fragment layout and, once the host activity exists, obtains a
 * BleAdddevViewModel scoped to this fragment through ViewModelProviders.
 */
package com.lorvirex.fragment.bleadddev.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.lorvirex.fragment.BaseFragment
import com.lorvirex.fragment.bleadddev.viewmodel.BleAdddevViewModel
import com.lorvirex.bribenex.R

class BleAdddevFragment : BaseFragment() {

    companion object {
        fun newInstance() = BleAdddevFragment()
    }

    /**
     * Assigned only in onActivityCreated, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: BleAdddevViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ble_adddev_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(BleAdddevViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
