/*
 * Moves the whole crop window so its centre follows the touch point while keeping its size. If an
 * edge then lies outside the snap margin, the window is pulled back inside the image.
 */
package com.demo.imageresizer.model;

import android.graphics.Rect;

import com.demo.imageresizer.model.edge.Edge;

class CenterHandleHelper extends HandleHelper {
    CenterHandleHelper() {
        super(null, null);
    }

    @Override
    void updateCropWindow(float x, float y, Rect imageRect, float snapMargin){
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        // Trace: left 100 and right 300 give a centre of 200; a touch at x 250 yields an offset of
        // 50, which moves the window to 150..350.
        float offset = x - (l+r)/2;
        float offset2 = y - (t+b)/2;
        Edge.LEFT.offset(offset);
        Edge.TOP.offset(offset2);
        Edge.RIGHT.offset(offset);
        Edge.BOTTOM.offset(offset2);
        // Left is checked before right, so at most one horizontal edge is snapped; the shift that
        // snapToRect returns is applied to the opposite edge, keeping the width unchanged.
        if(Edge.LEFT.isOutsideMargin(imageRect, snapMargin)){
            offset = Edge.LEFT.snapToRect(imageRect);
            Edge.RIGHT.offset(offset);
        } else {
            if(Edge.RIGHT.isOutsideMargin(imageRect, snapMargin)){
                offset = Edge.RIGHT.snapToRect(imageRect);
                Edge.LEFT.offset(offset);
            }
        }
        if(Edge.TOP.isOutsideMargin(imageRect, snapMargin)){
            offset2 = Edge.TOP.snapToRect(imageRect);
            Edge.BOTTOM.offset(offset2);
        } else if(Edge.BOTTOM.isOutsideMargin(imageRect, snapMargin)){
            offset2 = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(offset2);
        }
    }

    /**
     * The aspect ratio is ignored because moving the window does not change its shape.
     */
    @Override
    void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapMargin) {
        updateCropWindow(x, y, imageRect, snapMargin);
    }
}
