/*
 * Empty ViewModel subclass; it is the type BleAdddevFragment requests.
 */
package com.lorvirex.fragment.bleadddev.viewmodel

import androidx.lifecycle.ViewModel

class BleAdddevViewModel : ViewModel()
