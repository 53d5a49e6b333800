// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.graphics;

import android.graphics.Bitmap;

public final class ZebraImageFactory {
    public static ZebraImage getImage(Bitmap bitmap) {
        return new ZebraImage(bitmap);
    }
}
