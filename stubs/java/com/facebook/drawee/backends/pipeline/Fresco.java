/*
 * Stand-in for Facebook Fresco 0.9.0: its image pipeline needs com.android.internal.util.Predicate, which
 * current Android no longer has, so it cannot start. Images of SimpleDraweeView go through Universal Image
 * Loader, which HygApplication initialises itself; nothing is left to set up here.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    public static void initialize(Context context) {
    }
}
