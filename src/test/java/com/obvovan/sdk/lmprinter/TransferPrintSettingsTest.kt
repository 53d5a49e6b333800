/*
 * Checks how TransferPrintSettings copies a GeneralPrintSettings into a new PrinterInfo: that
 * required values must be present, and which series' value wins for density, cut-at-end and work
 * path. The overrides use Kotlin delegation to rj and change only the properties they name.
 */
package com.obvovan.sdk.lmprinter

import com.obvovan.ptouch.sdk.PrinterInfo
import com.obvovan.sdk.lmprinter.setting.RJPrintSettings
import com.obvovan.sdk.lmprinter.setting.RJPrintSettings.Density
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class TransferPrintSettingsTest {
    /**
     * Rebuilt for each test, so setting halftone to null in one test does not reach the others.
     */
    private val rj = RJPrintSettings(PrinterModel.RJ_3250WB).apply {
        density = Density.StrongLevel3
        workPath = "/rj"
    }

    private fun transfer(settings: GeneralPrintSettings) = PrinterInfo().also { TransferPrintSettings.transferSettings(settings, it) }

    @Test
    fun aMissingRequiredSettingFails() {
        rj.halftone = null
        assertThrows(IllegalArgumentException::class.java) { transfer(rj) }
    }

    @Test
    fun tdDensityWinsOverRj() {
        assertEquals(PrinterInfo.Density.StrongLevel3, transfer(rj).rjDensity)
        // A TD density set alongside the RJ one wins.
        assertEquals(PrinterInfo.Density.WeakLevel1, transfer(object : GeneralPrintSettings by rj {
            override val densityTD = Density.WeakLevel1
        }).rjDensity)
    }

    @Test
    fun chainPrintDecidesCutAtEnd() {
        fun cutAtEnd(chainPrint: Boolean?, ql: Boolean?, td: Boolean?) = transfer(object : GeneralPrintSettings by rj {
            override val chainPrintPT = chainPrint
            override val cutAtEndQL = ql
            override val cutAtEndTD = td
        }).isCutAtEnd
        // A non-null chainPrint decides on its own: true gives no cut at end and false gives a
        // cut. When it is null, TD's value wins over QL's, and QL's is used when TD's is null.
        assertFalse(cutAtEnd(true, true, true))
        assertTrue(cutAtEnd(false, false, false))
        assertFalse(cutAtEnd(null, true, false))
        assertTrue(cutAtEnd(null, true, null))
    }

    @Test
    fun workPathComesFromTheLastSeriesThatHasOne() {
        // TD's path wins over MW's and RJ's; with RJ's cleared, MW's path is used.
        assertEquals("/rj", transfer(rj).workPath)
        assertEquals("/td", transfer(object : GeneralPrintSettings by rj {
            override val workPathTD = "/td"
            override val workPathMW = "/mw"
        }).workPath)
        assertEquals("/mw", transfer(object : GeneralPrintSettings by rj {
            override val workPathRJ = null
            override val workPathMW = "/mw"
        }).workPath)
    }
}
