/*
 * Numeric error codes. Each value equals the constant's ordinal, from 0 to 15, so inserting a
 * constant mid-list would change that match.
 */
package com.bravetix.zebraplugin

enum class ErrorCode(val value: Int) {
    ErrorNoConnection(0),
    ErrorWriteFailure(1),
    ErrorReadFailure(2),
    UnknownPrinterLanguage(3),
    MalformedNetworkDiscoveryAddress(4),
    NetworkErrorDuringDiscovery(5),
    InvalidDiscoveryHopCount(6),
    MalformedPrinterStatusResponse(7),
    InvalidFormatName(8),
    BadFileDirectoryEntry(9),
    MalformedFormatFieldNumber(10),
    InvalidPrinterLanguage(11),
    InvalidFileName(12),
    InvalidPrinterDriveLetter(13),
    NoError(14),
    UnknownError(15)
}
