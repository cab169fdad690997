/*
 * Reformats the field after every change: the watcher strips everything but digits and inserts a
 * dash before the fourth and eighth digit, writing the result back only when it differs from the
 * current text.
 */
package com.ixvatia.login

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Phone number field that groups the digits as 3-4-4 with dashes while typing
 * ("138-0013-8000"); phoneTextWithDash is the text as shown.
 */
class PhoneEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    val phoneTextWithDash: String
        get() = text?.toString() ?: ""

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        // 13 characters are 11 digits plus the two dashes.
        filters = arrayOf(InputFilter.LengthFilter(13))
        addTextChangedListener(object : TextWatcher {
            private var editing = false
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The replace below triggers this callback again; the flag makes that nested call
                // return at once.
                if (editing) return
                val digits = s.toString().filter { it.isDigit() }
                val grouped = StringBuilder()
                digits.forEachIndexed { i, c ->
                    if (i == 3 || i == 7) grouped.append('-')
                    grouped.append(c)
                }
                // Trace: typed "1380" becomes "138-0"; "138-0" is already grouped and is left as
                // it is.
                if (grouped.toString() != s.toString()) {
                    editing = true
                    s.replace(0, s.length, grouped)
                    editing = false
                }
            }
        })
    }
}
