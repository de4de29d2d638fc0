// Stand-in for the unserved com.budiyev.android:code-scanner library: the decode listener.
package com.budiyev.android.codescanner

import com.google.zxing.Result

fun interface DecodeCallback {
    fun onDecoded(result: Result)
}
