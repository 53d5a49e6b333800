// Stand-in for the Brother printer SDK (served by no registry): the printer parameters that
// TransferPrintSettings writes, which the stand-in PrinterDriver prints with.
package com.obvovan.ptouch.sdk;

public class PrinterInfo {
    public enum Model {
        MW_140BT, RJ_3250WB, RJ_4250WB, PT_D460BT, PT_D610BT, MW_170, MW_270, PJ_773, PJ_822, PJ_823, PJ_862, PJ_863, PJ_883,
    PT_P300BT, PT_P710BT, PT_P910BT, PT_P950NW, TD_2125NWB, TD_2135NWB, QL_820NWB, TD_2030A, TD_2120N, TD_2125N,
    TD_2130N, TD_2135N, TD_4100N, PT_D410, TD_4550DNWB, PT_E850TKW, RJ_3230B, RJ_4230B, QL_720NW, TD_4420DN,
    TD_4520DN, QL_710W, QL_810W, QL_1110NWB, QL_1115NWB, RJ_2050, RJ_2140, RJ_2150, RJ_3050, RJ_3150, RJ_4040,
    PT_D800W, PT_E550W, PT_E800W, PT_P750W, PT_P900W
    }
    public enum Orientation { Portrait, Landscape }
    public enum Rotation { Rotate0, Rotate90, Rotate180, Rotate270 }
    public enum PrintMode { ActualSize, FitPageAspect, FitPaperAspect, ScaleValue }
    public enum Halftone { Threshold, ErrorDiffusion, PatternDither }
    public enum Align { Left, Center, Right }
    public enum VAlign { Top, Center, Bottom }
    public enum PaperSize { A4, Letter, Legal, A6, A7, Custom }
    public enum Density { WeakLevel5, WeakLevel4, WeakLevel3, WeakLevel2, WeakLevel1, Neutral, StrongLevel1, StrongLevel2, StrongLevel3, StrongLevel4, StrongLevel5, UsePrinterSetting }
    public enum FeedMode { NoFeed, FixedPage, EndOfPage, EndOfPageRetract }
    public enum PrintSpeed { Fast, Normal, Slow }
    public enum PaperPosition { Left, Center, Right }
    public enum RollCase { None, WithFlapGuide, WithoutFlapGuide }
    public enum PaperKind { Roll, CutSheet, PerforatedRoll }
    public enum PrintQuality { Fast, Normal, HighResolution }

    /** A custom paper size as the printer takes it. */
    public static class CustomPaperInfo {
        public final String model;
        public final String kind;
        public final float width;
        public final float length;
        public final String unit;

        public CustomPaperInfo(String model, String kind, float width, float length, String unit) {
            this.model = model;
            this.kind = kind;
            this.width = width;
            this.length = length;
            this.unit = unit;
        }
    }

    public Model printerModel;
    public Orientation orientation;
    public Rotation rotation;
    public int numberOfCopies;
    public PrintMode printMode;
    public float scaleValue;
    public Halftone halftone;
    public int thresholdingValue;
    public Align align;
    public VAlign valign;
    public boolean skipStatusCheck;
    public boolean rawMode;
    public boolean mode9;
    public PaperSize paperSize;
    public String customPaper;
    public CustomPaperInfo customPaperInfo;
    public int customPaperWidth;
    public int customPaperLength;
    public int labelNameIndex;
    public boolean pjCarbon;
    public Density pjDensity;
    public Density rjDensity;
    public FeedMode pjFeedMode;
    public int customFeed;
    public PrintSpeed pjSpeed;
    public PaperPosition paperPosition;
    public RollCase rollPrinterCase;
    public PaperKind pjPaperKind;
    public boolean rotate180;
    public boolean peelMode;
    public boolean isAutoCut;
    public boolean isCutAtEnd;
    public int numberOfAutoCutPages;
    public boolean isSpecialTape;
    public boolean isHalfCut;
    public PrintQuality printQuality;
    public boolean dashLine;
    public boolean isCutMark;
    public String workPath;
    public boolean banishMargin;
    public int forceStretchPrintableArea;
    public int biColorRedEnhancement;
    public int biColorGreenEnhancement;
    public int biColorBlueEnhancement;

    public void setCustomPaperInfo(CustomPaperInfo info) {
        customPaperInfo = info;
    }
}
