/*
 * Wraps a native license plate recognizer created from a tessdata path. The native ctor builds it,
 * configureNative and setConfiguration push a NativeLicensePlateScannerConfig to it, and scanNv21
 * sends NV21 frames for recognition. Public calls reach the native pointer only through
 * runDisposing from SelfDisposable.
 */
package io.gallero.licenseplate

import android.graphics.Rect
import io.gallero.core.SelfDisposable

class NativeLicensePlateScanner(private val tessDataPath: String) : SelfDisposable() {

    companion object {
        /**
         * Runs when the class is initialized, so the licenseplate library is loaded before any
         * external method here can be called.
         */
        init {
            System.loadLibrary("licenseplate")
        }

        const val DEFAULT_MINIMUM_REQUIRED_FRAME_COUNT = 2
        const val DEFAULT_MAXIMUM_ACCUMULATED_FRAME_COUNT = 3
    }

    /**
     * Starts with the ML strategy and the two default frame counts; shouldProvideCroppedImage
     * keeps its default of true.
     */
    private var config: NativeLicensePlateScannerConfig = NativeLicensePlateScannerConfig(
            minimumNumberOfRequiredFramesWithEqualScanResult = DEFAULT_MINIMUM_REQUIRED_FRAME_COUNT,
            maximumNumberOfAccumulatedFrames = DEFAULT_MAXIMUM_ACCUMULATED_FRAME_COUNT,
            scannerStrategy = NativeLicensePlateScanStrategy.LicensePlateML.nativeId
    )


    /**
     * Provides implementation pointer (usually a C++ pointer).
     */
    override fun ctor(): Long {
        return ctor(tessDataPath)
    }

    override fun configureNative(nativeImplPtr: Long) {
        jniSetConfiguration(nativeImplPtr, config)
    }

    /**
     * Releases the native implementation behind the given pointer.
     */
    external override fun dtor(nativeImplPtr: Long)

    /**
     * Passes the frame, its size, orientation (default 0) and optional finder rectangle straight
     * to native code and returns its result, which may be null.
     */
    fun scanNv21(nv21: ByteArray, width: Int, height: Int, orientation: Int = 0, finderRect: Rect? = null): NativeLicensePlateScanResult? {
        return runDisposing { nativeImpl ->
            jniScanNv21(nativeImpl, nv21, width, height, orientation, finderRect)
        }
    }

    fun cleanRecognitionQueue() {
        runDisposing { nativeImpl ->
            jniCleanRecognitionQueue(nativeImpl)
        }
    }

    fun setConfiguration(config: NativeLicensePlateScannerConfig) {
        // Storing the config first means any later configureNative call reapplies it rather than
        // the initial one.
        this.config = config
        runDisposing { nativeImpl ->
            jniSetConfiguration(nativeImpl, config)
        }
    }

    private external fun ctor(tessDataPath: String): Long

    private external fun jniScanNv21(
            recognizerPtr: Long,
            nv21: ByteArray,
            width: Int,
            height: Int,
            orientation: Int,
            finderRect: Rect?
    ): NativeLicensePlateScanResult?

    private external fun jniSetConfiguration(recognizerPtr: Long, config: NativeLicensePlateScannerConfig)

    private external fun jniCleanRecognitionQueue(recognizerPtr: Long)
}
