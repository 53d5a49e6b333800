/*
 * Copies a GeneralPrintSettings into a PrinterInfo through a single static method, changing each
 * value with the convert* helpers into the form PrinterInfo takes. The common fields are read
 * first, in a fixed order; the first null among them throws IllegalArgumentException, and any
 * fields set before it stay written on printerInfo. The series-specific fields follow, and each is
 * written only when non-null. Where several series feed the same PrinterInfo field, later
 * statements overwrite earlier ones, so statement order decides which series wins.
 */
package com.obvovan.sdk.lmprinter

import com.obvovan.ptouch.sdk.PrinterInfo
import com.obvovan.sdk.lmprinter.setting.CustomPaperSize

class TransferPrintSettings {
    companion object {
        @JvmStatic
        @Throws(IllegalArgumentException::class)
        fun transferSettings(settings: GeneralPrintSettings, printerInfo: PrinterInfo) {
            // Held in a local because the custom-paper lambda below also needs it to build custom
            // paper info.
            val printerModel = settings.printerModel ?: raiseException()
            printerInfo.printerModel = printerModel.convertPrinterModel()
            
            // The required fields are assigned one at a time, so if scaleMode is null,
            // orientation, rotation and copies have already been written when the exception is
            // thrown.
            printerInfo.orientation = (settings.printOrientation ?: raiseException()).convertOrientation()
            printerInfo.rotation = (settings.imageRotation ?: raiseException()).convertRotation()
            printerInfo.numberOfCopies = settings.numCopies?.toInt() ?: raiseException()
            printerInfo.printMode = (settings.scaleMode ?: raiseException()).convertScaleMode()
            printerInfo.scaleValue = settings.scaleValue?.toFloat() ?: raiseException()
            printerInfo.halftone = (settings.halftone ?: raiseException()).convertHalftone()
            printerInfo.thresholdingValue = settings.halftoneThreshold?.toInt() ?: raiseException()
            printerInfo.align = (settings.hAlignment ?: raiseException()).convertHorizontalAlignment()
            printerInfo.valign = (settings.vAlignment ?: raiseException()).convertVerticalAlignment()
            printerInfo.skipStatusCheck = settings.skipStatusCheck ?: raiseException()
            printerInfo.rawMode = (settings.compress ?: raiseException()).convertCompressModeToRawMode()

            settings.paperSizeMW?.let {
                printerInfo.paperSize = it.convertPaperSizeMW()
            }
            // Runs after the MW size, so when both sizes are set the PJ size overwrites it.
            settings.paperSizePJ?.let {
                printerInfo.paperSize = it.convertPaperSizePJ()
            }
            // The binary file path and the custom paper info exclude each other: a non-empty path
            // is stored and the info is cleared, otherwise the info is built for the current model
            // and the path field is reset.
            val transferCustomPaper = fun(customPaper: CustomPaperSize) {
                val paperBinFilePath = customPaper.paperBinFilePath
                if (!paperBinFilePath.isNullOrEmpty()) {
                    printerInfo.customPaper = customPaper.paperBinFilePath
                    printerInfo.setCustomPaperInfo(null)
                } else {
                    printerInfo.setCustomPaperInfo(customPaper.convertCustomPaperSize(printerModel))
                    printerInfo.customPaper = ""
                }
            }
            settings.customPaperSizeRJ?.let(transferCustomPaper)
            // Applied after RJ, so the TD size overwrites the RJ one when both are present.
            settings.customPaperSizeTD?.let(transferCustomPaper)


            settings.labelSizePT?.let {
                printerInfo.labelNameIndex = it.convertLabelSizePT()
            }
            settings.labelSizeQL?.let {
                // Uses the name of the model converted and assigned above, so it depends on that
                // earlier assignment.
                printerInfo.labelNameIndex = it.convertLabelSizeQL(printerInfo.printerModel.name)
            }

            settings.usingCarbonCopyPaperPJ?.let {
                printerInfo.pjCarbon = it
            }
            settings.densityPJ?.let {
                printerInfo.pjDensity = it.convertDensityPJ()
            }
            settings.densityRJ?.let {
                printerInfo.rjDensity = it.convertDensityRJ()
            }
            settings.densityTD?.let {
                // TD and RJ density share the rjDensity field; when both are set, TD wins.
                printerInfo.rjDensity = it.convertDensityTD()
            }
            settings.feedModePJ?.let {
                printerInfo.pjFeedMode = it.convertFeedModePJ()
            }
            settings.extraFeedDotsPJ?.let {
                printerInfo.customFeed = it.toInt()
            }
            settings.printSpeedPJ?.let {
                printerInfo.pjSpeed = it.convertPrintSpeedPJ()
            }
            settings.paperInsertionPositionPJ?.let {
                printerInfo.paperPosition = it.convertPaperPosition()
            }
            settings.customPaperSizeRJ?.let {
                printerInfo.customPaperWidth = it.width.toInt()
                printerInfo.customPaperLength = it.length.toInt()
            }
            // Overwrites the RJ width and length when the PJ paper size carries a custom size,
            // with values already in dots.
            settings.paperSizePJ?.customPaperSize?.let {
                printerInfo.customPaperWidth = it.widthDots
                printerInfo.customPaperLength = it.lengthDots
            }

            settings.rollCasePJ?.let {
                printerInfo.rollPrinterCase = it.convertRollCasePJ()
            }
            settings.densityRJ?.let {
                printerInfo.rjDensity = it.convertDensityRJ()
            }
            settings.densityTD?.let {
                printerInfo.rjDensity = it.convertDensityTD()
            }
            settings.rotate180degreesRJ?.let {
                printerInfo.rotate180 = it
            }

            settings.peelLabelRJ?.let {
                printerInfo.peelMode = it
            }
            settings.peelLabelTD?.let {
                printerInfo.peelMode = it
            }
            settings.autoCutPT?.also {
                printerInfo.isAutoCut = it
            }
            settings.autoCutQL?.also {
                printerInfo.isAutoCut = it
            }
            settings.autoCutTD?.also {
                printerInfo.isAutoCut = it
            }
            settings.cutPausePT?.also {
                // OR-ed with the current value, so the pause can switch auto-cut on but never off.
                // For example, autoCutPT false and cutPausePT true leave isAutoCut true.
                printerInfo.isAutoCut = printerInfo.isAutoCut || it
            }
            // Chain printing means no cut at the end, so the flag is inverted. The QL and TD
            // branch runs only when chainPrintPT is null, because also returns the non-null
            // receiver.
            settings.chainPrintPT?.also {
                printerInfo.isCutAtEnd = !it
            } ?: run {
                settings.cutAtEndQL?.also {
                    printerInfo.isCutAtEnd = it
                }
                settings.cutAtEndTD?.also {
                    printerInfo.isCutAtEnd = it
                }
            }
            
            // When more than one series gives a page count, the last in PT, QL, TD order is kept.
            settings.autoCutForEachPageCountPT?.also {
                printerInfo.numberOfAutoCutPages = it.toInt()
            }
            settings.autoCutForEachPageCountQL?.also {
                printerInfo.numberOfAutoCutPages = it.toInt()
            }
            settings.autoCutForEachPageCountTD?.also {
                printerInfo.numberOfAutoCutPages = it.toInt()
            }
            settings.specialTapePrintPT?.let {
                printerInfo.isSpecialTape = it
            }
            settings.halfCutPT?.let {
                printerInfo.isHalfCut = it
            }

            // compress was already required above, so this block runs whenever the method gets
            // this far.
            settings.compress?.let {
                printerInfo.mode9 = it.convertCompressModeToMode9()
            }

            // A PT resolution takes precedence over a QL one; with neither set, quality is
            // converted without a resolution.
            settings.printQuality?.let {
                val resolutionPT = settings.resolutionPT
                val resolutionQL = settings.resolutionQL
                when {
                    resolutionPT != null -> {
                        printerInfo.printQuality = it.convertPrintQualityAndResolution(resolutionPT)
                    }
                    resolutionQL != null -> {
                        printerInfo.printQuality = it.convertPrintQualityAndResolution(resolutionQL)
                    }
                    else -> {
                        printerInfo.printQuality = it.convertPrintQuality()
                    }
                }
            }

            settings.printDashLinePJ?.let {
                printerInfo.dashLine = it
            }
            settings.cutmarkPrintPT?.let {
                printerInfo.isCutMark = it
            }

            // The last series in MW, PJ, PT, QL, RJ, TD order that has a work path wins
            settings.run {
                // The elvis chain stops at the first non-null value. For example, with workPathRJ
                // and workPathMW both set, RJ is used.
                workPathTD ?: workPathRJ ?: workPathQL ?: workPathPT ?: workPathPJ ?: workPathMW
            }?.also {
                printerInfo.workPath = it
            }

            settings.paperTypePJ?.let {
                printerInfo.pjPaperKind = it.convertPaperTypePJ()
            }

            settings.forceVanishingMarginPT?.let {
                printerInfo.banishMargin = it
            }

            // The enhancement and stretch values are stored as plain ints after toInt.
            settings.forceStretchPrintableAreaPJ?.also {
                printerInfo.forceStretchPrintableArea = it.toInt()
            }

            settings.biColorRedEnhancementQL?.also {
                printerInfo.biColorRedEnhancement = it.toInt()
            }
            settings.biColorGreenEnhancementQL?.also {
                printerInfo.biColorGreenEnhancement = it.toInt()
            }
            settings.biColorBlueEnhancementQL?.also {
                printerInfo.biColorBlueEnhancement = it.toInt()
            }

        }

        /**
         * Returning Nothing lets this call sit on the right of ?: for any field type; the
         * exception carries no message.
         */
        private fun raiseException() : Nothing {
            throw IllegalArgumentException()
        }
    }
}
