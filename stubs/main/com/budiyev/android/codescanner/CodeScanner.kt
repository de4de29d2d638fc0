// Stand-in for the unserved com.budiyev.android:code-scanner library. The real scanner drives the
// camera (a device); here there is no camera: startPreview() has nothing to start, and the decode
// callback runs only when a decoded result is handed in through decode().
package com.budiyev.android.codescanner

import android.content.Context

import com.google.zxing.Result

class CodeScanner(context: Context, scannerView: CodeScannerView) {

    var decodeCallback: DecodeCallback? = null

    fun startPreview() {
    }

    /** Hands a result in, as a camera frame decoded by the real scanner would. */
    fun decode(result: Result) {
        decodeCallback?.onDecoded(result)
    }
}
