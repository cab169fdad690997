/*
 * Inflates a fixed failure layout and, once the host activity exists, obtains a
 * BleAddFailureViewModel scoped to this fragment. There are no arguments, listeners or view logic.
 */
package com.lorvirex.fragment.bleadddev.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.lorvirex.fragment.bleadddev.viewmodel.BleAddFailureViewModel
import com.lorvirex.bribenex.R

class BleAddFailureFragment : Fragment() {

    private lateinit var viewModel: BleAddFailureViewModel

    companion object {
        /**
         * Takes no parameters, so the fragment is created without an arguments bundle.
         */
        fun newInstance(): BleAddFailureFragment {
            return BleAddFailureFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ble_add_failure_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders keeps one instance per fragment scope, creating it on the first
        // request and handing the same one back afterwards.
        viewModel = ViewModelProviders.of(this).get(BleAddFailureViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
