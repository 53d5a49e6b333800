// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.graphics;

import android.graphics.Bitmap;

public class ZebraImage {
    public final Bitmap bitmap;

    ZebraImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
