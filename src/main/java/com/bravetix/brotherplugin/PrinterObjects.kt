/*
 * Turns a printer model name string into the SDK's PrinterModel with a fixed lookup table. Every
 * key is spelled exactly like the SDK constant it returns, so for listed names the result matches
 * PrinterModel.valueOf(raw). Unlike valueOf, it never throws: any other input falls back to
 * MW_170.
 */
package com.bravetix.brotherplugin

import com.obvovan.sdk.lmprinter.PrinterModel

/**
 * The match is exact and case-sensitive, so "td_4100n" returns MW_170, not TD_4100N. Any SDK model
 * left out of the table also becomes MW_170. For example, MW_140BT, which RJPrintSettings.fromJson
 * uses as its default, is not listed here. New models need their own entry here before this
 * function can return them.
 */
fun raw2printerModel(raw: String): PrinterModel {
    return when (raw) {
        "RJ_3250WB" -> PrinterModel.RJ_3250WB
        "RJ_4250WB" -> PrinterModel.RJ_4250WB
        "PT_D460BT" -> PrinterModel.PT_D460BT
        "PT_D610BT" -> PrinterModel.PT_D610BT
        "MW_170" -> PrinterModel.MW_170
        "MW_270" -> PrinterModel.MW_270
        "PJ_773" -> PrinterModel.PJ_773
        "PJ_822" -> PrinterModel.PJ_822
        "PJ_823" -> PrinterModel.PJ_823
        "PJ_862" -> PrinterModel.PJ_862
        "PJ_863" -> PrinterModel.PJ_863
        "PJ_883" -> PrinterModel.PJ_883
        "PT_P300BT" -> PrinterModel.PT_P300BT
        "PT_P710BT" -> PrinterModel.PT_P710BT
        "PT_P910BT" -> PrinterModel.PT_P910BT
        "PT_P950NW" -> PrinterModel.PT_P950NW
        "TD_2125NWB" -> PrinterModel.TD_2125NWB
        "TD_2135NWB" -> PrinterModel.TD_2135NWB
        "QL_820NWB" -> PrinterModel.QL_820NWB
        "TD_2030A" -> PrinterModel.TD_2030A
        "TD_2120N" -> PrinterModel.TD_2120N
        "TD_2125N" -> PrinterModel.TD_2125N
        "TD_2130N" -> PrinterModel.TD_2130N
        "TD_2135N" -> PrinterModel.TD_2135N
        "TD_4100N" -> PrinterModel.TD_4100N
        "PT_D410" -> PrinterModel.PT_D410
        "TD_4550DNWB" -> PrinterModel.TD_4550DNWB
        "PT_E850TKW" -> PrinterModel.PT_E850TKW
        "RJ_3230B" -> PrinterModel.RJ_3230B
        "RJ_4230B" -> PrinterModel.RJ_4230B
        "QL_720NW" -> PrinterModel.QL_720NW
        "TD_4420DN" -> PrinterModel.TD_4420DN
        "TD_4520DN" -> PrinterModel.TD_4520DN
        "QL_710W" -> PrinterModel.QL_710W
        "QL_810W" -> PrinterModel.QL_810W
        "QL_1110NWB" -> PrinterModel.QL_1110NWB
        "QL_1115NWB" -> PrinterModel.QL_1115NWB
        "RJ_2050" -> PrinterModel.RJ_2050
        "RJ_2140" -> PrinterModel.RJ_2140
        "RJ_2150" -> PrinterModel.RJ_2150
        "RJ_3050" -> PrinterModel.RJ_3050
        "RJ_3150" -> PrinterModel.RJ_3150
        "RJ_4040" -> PrinterModel.RJ_4040
        "PT_D800W" -> PrinterModel.PT_D800W
        "PT_E550W" -> PrinterModel.PT_E550W
        "PT_E800W" -> PrinterModel.PT_E800W
        "PT_P750W" -> PrinterModel.PT_P750W
        "PT_P900W" -> PrinterModel.PT_P900W
        else -> PrinterModel.MW_170
    }
};
