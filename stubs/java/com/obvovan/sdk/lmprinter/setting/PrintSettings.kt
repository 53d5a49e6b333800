// Stand-in for the Brother printer SDK (served by no registry): the print settings that the plug-in
// builds, read by the stand-in PrinterDriver through TransferPrintSettings.
package com.obvovan.sdk.lmprinter.setting

import com.obvovan.sdk.lmprinter.GeneralPrintSettings
import com.obvovan.sdk.lmprinter.GeneralPrintSettings.*
import com.obvovan.sdk.lmprinter.PrinterModel

interface PrintSettings : GeneralPrintSettings {
    var workPath: String?
}

/** RJ series settings; the settings that every print requires start at their defaults. */
class RJPrintSettings(override var printerModel: PrinterModel?) : PrintSettings {
    enum class Density {
        WeakLevel5, WeakLevel4, WeakLevel3, WeakLevel2, WeakLevel1, Neutral,
        StrongLevel1, StrongLevel2, StrongLevel3, StrongLevel4, StrongLevel5, UsePrinterSetting
    }

    var density = Density.Neutral
    var customPaperSize: CustomPaperSize? = null
    var rotate180degrees = false
    var peelLabel = false
    override var workPath: String? = null

    override var printOrientation: Orientation? = Orientation.Portrait
    override var imageRotation: Rotation? = Rotation.Rotate0
    override var numCopies: Int? = 1
    override var scaleMode: ScaleMode? = ScaleMode.FitPageAspect
    override var scaleValue: Double? = 1.0
    override var halftone: Halftone? = Halftone.Threshold
    override var halftoneThreshold: Int? = 128
    override var hAlignment: HorizontalAlignment? = HorizontalAlignment.Center
    override var vAlignment: VerticalAlignment? = VerticalAlignment.Center
    override var skipStatusCheck: Boolean? = false
    override var compress: CompressMode? = CompressMode.Mode9

    override val densityRJ get() = density
    override val customPaperSizeRJ get() = customPaperSize
    override val rotate180degreesRJ get() = rotate180degrees
    override val peelLabelRJ get() = peelLabel
    override val workPathRJ get() = workPath
}
