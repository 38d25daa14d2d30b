// Replacement of the appbox baseutils Glide profile: a rounded-corner transformation handing on to
// jp.wasabeef.glide.transformations.RoundedCornersTransformation (glide-transformations 4.3.0).
package com.appbox.baseutils.glideprofile;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RoundCornersTransformation extends RoundedCornersTransformation {

    public enum CornerType {
        ALL, TOP, BOTTOM
    }

    public RoundCornersTransformation(int radius, int margin, CornerType cornerType) {
        super(radius, margin, RoundedCornersTransformation.CornerType.valueOf(cornerType.name()));
    }
}
