// Stand-in for the unserved com.budiyev.android:code-scanner library. The real scanner drives the
// camera (a device); here there is no camera: startPreview() only marks the preview as running, and
// only with the camera permission, as opening a camera needs it; releaseResources() stops it. The
// decode callback runs only when a decoded result is handed in through decode().
package com.budiyev.android.codescanner

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import com.google.zxing.Result

class CodeScanner(private val context: Context, scannerView: CodeScannerView) {

    var decodeCallback: DecodeCallback? = null

    var isPreviewActive = false
        private set

    fun startPreview() {
        isPreviewActive = context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    fun releaseResources() {
        isPreviewActive = false
    }

    /** Hands a result in, as a camera frame decoded by the real scanner would. */
    fun decode(result: Result) {
        decodeCallback?.onDecoded(result)
    }
}
