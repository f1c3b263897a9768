package io.gallero.licenseplate

/**
 * Scanner configuration passed to the native side.
 * Fields are marked with @JvmField so that JNI can read them directly.
 */
data class NativeLicensePlateScannerConfig(
        @JvmField val minimumNumberOfRequiredFramesWithEqualScanResult: Int,
        @JvmField val maximumNumberOfAccumulatedFrames: Int,
        @JvmField val scannerStrategy: Int = NativeLicensePlateScanStrategy.LicensePlateML.nativeId,
        @JvmField val shouldProvideCroppedImage: Boolean = true
)
