// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.printer;

public class ZebraPrinterLanguageUnknownException extends Exception {}
