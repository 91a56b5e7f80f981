// Stand-in for fab-transformation's com.konifar.fab_transformation.FabTransformation: swaps the FAB
// and the target view by visibility, without the morph animation.
package com.konifar.fab_transformation;

import android.view.View;

public class FabTransformation {
    private final View fabView;

    private FabTransformation(View fabView) {
        this.fabView = fabView;
    }

    public static FabTransformation with(View fabView) {
        return new FabTransformation(fabView);
    }

    public void transformTo(View transformView) {
        fabView.setVisibility(View.INVISIBLE);
        transformView.setVisibility(View.VISIBLE);
    }

    public void transformFrom(View transformView) {
        transformView.setVisibility(View.INVISIBLE);
        fabView.setVisibility(View.VISIBLE);
    }
}
