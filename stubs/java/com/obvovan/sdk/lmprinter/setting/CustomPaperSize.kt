// Stand-in for the Brother printer SDK (served by no registry): a custom paper size, built by the
// plug-in's CustomPaperSize.toPrinter. Margins, gaps and marks are taken and not kept: no print
// that the stand-in makes reads them.
package com.obvovan.sdk.lmprinter.setting

class CustomPaperSize private constructor(
    val paperKind: PaperKind,
    val width: Float,
    val length: Float,
    val unit: Unit,
) {
    enum class PaperKind { Roll, DieCut, MarkRoll, ByFile }
    enum class Unit { Inch, Mm }

    class Margins(val top: Float, val left: Float, val bottom: Float, val right: Float)

    /** Set only for a paper size read from a file, which the plug-in never builds. */
    val paperBinFilePath: String? = null

    companion object {
        fun newRollPaperSize(tapeWidth: Float, margins: Margins, unit: Unit) =
            CustomPaperSize(PaperKind.Roll, tapeWidth, 0f, unit)

        fun newDieCutPaperSize(tapeWidth: Float, tapeLength: Float, margins: Margins, gapLength: Float, unit: Unit) =
            CustomPaperSize(PaperKind.DieCut, tapeWidth, tapeLength, unit)

        fun newMarkRollPaperSize(
            tapeWidth: Float, tapeLength: Float, margins: Margins, markVerticalOffset: Float, markLength: Float, unit: Unit,
        ) = CustomPaperSize(PaperKind.MarkRoll, tapeWidth, tapeLength, unit)
    }
}
