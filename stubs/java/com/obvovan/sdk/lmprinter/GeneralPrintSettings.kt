// Stand-in for the Brother printer SDK (served by no registry): the settings of every printer series
// that TransferPrintSettings reads, and the conversions it makes into PrinterInfo.
package com.obvovan.sdk.lmprinter

import com.obvovan.ptouch.sdk.PrinterInfo
import com.obvovan.sdk.lmprinter.setting.CustomPaperSize
import com.obvovan.sdk.lmprinter.setting.RJPrintSettings.Density

/**
 * A series' settings class gives its own settings; every other one is null. The first twelve are
 * required by TransferPrintSettings.
 */
interface GeneralPrintSettings {
    enum class Orientation { Portrait, Landscape }
    enum class Rotation { Rotate0, Rotate90, Rotate180, Rotate270 }
    enum class ScaleMode { ActualSize, FitPageAspect, FitPaperAspect, ScaleValue }
    enum class Halftone { Threshold, ErrorDiffusion, PatternDither }
    enum class HorizontalAlignment { Left, Center, Right }
    enum class VerticalAlignment { Top, Center, Bottom }
    enum class CompressMode { None, Tiff, Mode9 }
    enum class PaperSize { A4, Letter, Legal, A6, A7, Custom }
    enum class LabelSize { W12, W24, W36, W62, W102 }
    enum class FeedMode { NoFeed, FixedPage, EndOfPage, EndOfPageRetract }
    enum class PrintSpeed { Fast, Normal, Slow }
    enum class PaperPosition { Left, Center, Right }
    enum class RollCase { None, WithFlapGuide, WithoutFlapGuide }
    enum class PaperType { Roll, CutSheet, PerforatedRoll }
    enum class PrintQuality { Fast, Normal }
    enum class Resolution { Normal, High }

    class CustomPaperSizePJ(val widthDots: Int, val lengthDots: Int)
    class PaperSizePJ(val paperSize: PaperSize, val customPaperSize: CustomPaperSizePJ? = null)

    val printerModel: PrinterModel?
    val printOrientation: Orientation? get() = null
    val imageRotation: Rotation? get() = null
    val numCopies: Int? get() = null
    val scaleMode: ScaleMode? get() = null
    val scaleValue: Double? get() = null
    val halftone: Halftone? get() = null
    val halftoneThreshold: Int? get() = null
    val hAlignment: HorizontalAlignment? get() = null
    val vAlignment: VerticalAlignment? get() = null
    val skipStatusCheck: Boolean? get() = null
    val compress: CompressMode? get() = null

    val paperSizeMW: PaperSize? get() = null
    val paperSizePJ: PaperSizePJ? get() = null
    val customPaperSizeRJ: CustomPaperSize? get() = null
    val customPaperSizeTD: CustomPaperSize? get() = null
    val labelSizePT: LabelSize? get() = null
    val labelSizeQL: LabelSize? get() = null
    val usingCarbonCopyPaperPJ: Boolean? get() = null
    val densityPJ: Density? get() = null
    val densityRJ: Density? get() = null
    val densityTD: Density? get() = null
    val feedModePJ: FeedMode? get() = null
    val extraFeedDotsPJ: Int? get() = null
    val printSpeedPJ: PrintSpeed? get() = null
    val paperInsertionPositionPJ: PaperPosition? get() = null
    val rollCasePJ: RollCase? get() = null
    val rotate180degreesRJ: Boolean? get() = null
    val peelLabelRJ: Boolean? get() = null
    val peelLabelTD: Boolean? get() = null
    val autoCutPT: Boolean? get() = null
    val autoCutQL: Boolean? get() = null
    val autoCutTD: Boolean? get() = null
    val cutPausePT: Boolean? get() = null
    val chainPrintPT: Boolean? get() = null
    val cutAtEndQL: Boolean? get() = null
    val cutAtEndTD: Boolean? get() = null
    val autoCutForEachPageCountPT: Int? get() = null
    val autoCutForEachPageCountQL: Int? get() = null
    val autoCutForEachPageCountTD: Int? get() = null
    val specialTapePrintPT: Boolean? get() = null
    val halfCutPT: Boolean? get() = null
    val printQuality: PrintQuality? get() = null
    val resolutionPT: Resolution? get() = null
    val resolutionQL: Resolution? get() = null
    val printDashLinePJ: Boolean? get() = null
    val cutmarkPrintPT: Boolean? get() = null
    val workPathMW: String? get() = null
    val workPathPJ: String? get() = null
    val workPathPT: String? get() = null
    val workPathQL: String? get() = null
    val workPathRJ: String? get() = null
    val workPathTD: String? get() = null
    val paperTypePJ: PaperType? get() = null
    val forceVanishingMarginPT: Boolean? get() = null
    val forceStretchPrintableAreaPJ: Int? get() = null
    val biColorRedEnhancementQL: Int? get() = null
    val biColorGreenEnhancementQL: Int? get() = null
    val biColorBlueEnhancementQL: Int? get() = null
}

/** Maps a settings enum to the PrinterInfo enum that has a constant of the same name. */
private inline fun <reified T : Enum<T>> Enum<*>.twin(): T = enumValueOf(name)

fun PrinterModel.convertPrinterModel(): PrinterInfo.Model = twin()
fun GeneralPrintSettings.Orientation.convertOrientation(): PrinterInfo.Orientation = twin()
fun GeneralPrintSettings.Rotation.convertRotation(): PrinterInfo.Rotation = twin()
fun GeneralPrintSettings.ScaleMode.convertScaleMode(): PrinterInfo.PrintMode = twin()
fun GeneralPrintSettings.Halftone.convertHalftone(): PrinterInfo.Halftone = twin()
fun GeneralPrintSettings.HorizontalAlignment.convertHorizontalAlignment(): PrinterInfo.Align = twin()
fun GeneralPrintSettings.VerticalAlignment.convertVerticalAlignment(): PrinterInfo.VAlign = twin()
fun GeneralPrintSettings.CompressMode.convertCompressModeToRawMode() = this == GeneralPrintSettings.CompressMode.None
fun GeneralPrintSettings.CompressMode.convertCompressModeToMode9() = this == GeneralPrintSettings.CompressMode.Mode9
fun GeneralPrintSettings.PaperSize.convertPaperSizeMW(): PrinterInfo.PaperSize = twin()
fun GeneralPrintSettings.PaperSizePJ.convertPaperSizePJ(): PrinterInfo.PaperSize = paperSize.twin()
fun GeneralPrintSettings.LabelSize.convertLabelSizePT() = ordinal
fun GeneralPrintSettings.LabelSize.convertLabelSizeQL(modelName: String) = ordinal
fun Density.convertDensityPJ(): PrinterInfo.Density = twin()
fun Density.convertDensityRJ(): PrinterInfo.Density = twin()
fun Density.convertDensityTD(): PrinterInfo.Density = twin()
fun GeneralPrintSettings.FeedMode.convertFeedModePJ(): PrinterInfo.FeedMode = twin()
fun GeneralPrintSettings.PrintSpeed.convertPrintSpeedPJ(): PrinterInfo.PrintSpeed = twin()
fun GeneralPrintSettings.PaperPosition.convertPaperPosition(): PrinterInfo.PaperPosition = twin()
fun GeneralPrintSettings.RollCase.convertRollCasePJ(): PrinterInfo.RollCase = twin()
fun GeneralPrintSettings.PaperType.convertPaperTypePJ(): PrinterInfo.PaperKind = twin()
fun GeneralPrintSettings.PrintQuality.convertPrintQuality(): PrinterInfo.PrintQuality = twin()
fun GeneralPrintSettings.PrintQuality.convertPrintQualityAndResolution(resolution: GeneralPrintSettings.Resolution) =
    if (resolution == GeneralPrintSettings.Resolution.High) PrinterInfo.PrintQuality.HighResolution else convertPrintQuality()

fun CustomPaperSize.convertCustomPaperSize(printerModel: PrinterModel) =
    PrinterInfo.CustomPaperInfo(printerModel.name, paperKind.name, width, length, unit.name)
