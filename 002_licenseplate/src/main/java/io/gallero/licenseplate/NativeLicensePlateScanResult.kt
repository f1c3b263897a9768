/*
 * Carries one license plate scan result as an immutable value, with equality, copy and toString
 * generated from all six fields.
 */
package io.gallero.licenseplate

import android.graphics.Bitmap

/**
 * croppedImage is nullable, so readers must handle a result that has no image.
 */
data class NativeLicensePlateScanResult(val countryCode: String,
                                        val licensePlate: String,
                                        val rawString: String,
                                        val confidenceValue: Double,
                                        val validationSuccessful: Boolean,
                                        val croppedImage: Bitmap?)
