/*
 * Tests the scanner under Robolectric on tiny NV21 frames. Under the default settings, a result
 * appears only after two equal frames. A configuration survives dispose(), and clearing the queue
 * or disposing starts that repetition over. A frame that reads as no text never yields a result.
 */
package io.gallero.licenseplate

import android.graphics.Rect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeLicensePlateScannerTest {

    private val scanner = NativeLicensePlateScanner("tessdata")

    /** A 16x4 NV21 frame. */
    private fun frame(text: String, offset: Int = 0) =
            ByteArray(96).also { text.toByteArray().copyInto(it, offset) }

    /**
     * Each frame is 96 bytes, 16*4 luma bytes plus half as many NV21 chroma bytes, with the text
     * written as raw bytes.
     */
    private fun scan(text: String) = scanner.scanNv21(frame(text), 16, 4)

    @Test
    fun scanGivesThePlateOnTheSecondEqualFrame() {
        // Offset 18 is row 1, column 2 of the 16-wide luma plane, the finder's top-left corner.
        val plate = frame("D AB123", 18)
        val finder = Rect(2, 1, 12, 3)
        assertNull(scanner.scanNv21(plate, 16, 4, 90, finder))
        val result = scanner.scanNv21(plate, 16, 4, 90, finder)!!
        assertEquals(NativeLicensePlateScanResult("D", "AB123", "D AB123", 1.0, true, result.croppedImage), result)
        // The crop matches the finder, 12-2 by 3-1.
        with(result.croppedImage!!) { assertEquals(10 to 2, width to height) }
    }

    @Test
    fun setConfigurationTakesEffectAndOutlivesDispose() {
        scanner.setConfiguration(NativeLicensePlateScannerConfig(1, 1, shouldProvideCroppedImage = false))
        assertEquals("AB123", scan("AB123")!!.licensePlate)
        scanner.dispose()
        // After dispose() the earlier configuration still applies, so the crop stays null.
        assertNull(scan("AB123")!!.croppedImage)
    }

    @Test
    fun cleanRecognitionQueueAndDisposeStartOver() {
        assertNull(scan("AB123"))
        scanner.cleanRecognitionQueue()
        assertNull(scan("AB123"))
        scanner.dispose()
        assertNull(scan("AB123"))
    }

    @Test
    fun frameThatReadsNothingGivesNull() {
        assertNull(scan(""))
        assertNull(scan(""))
    }
}
