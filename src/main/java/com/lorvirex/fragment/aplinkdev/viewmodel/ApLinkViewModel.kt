/*
 * An empty ViewModel with no state or behaviour of its own.
 */
package com.lorvirex.fragment.aplinkdev.viewmodel

import androidx.lifecycle.ViewModel

class ApLinkViewModel : ViewModel(){

}
