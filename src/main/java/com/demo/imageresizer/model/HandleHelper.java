package com.demo.imageresizer.model;

import android.graphics.Rect;

import com.demo.imageresizer.model.edge.Edge;
import com.demo.imageresizer.model.edge.EdgePair;

/**
 * Moves the edges of the crop window that a handle drags: a corner handle drags one horizontal
 * and one vertical edge. The window never gets smaller than MIN_CROP_LENGTH on a side.
 */
abstract class HandleHelper {
    static final float MIN_CROP_LENGTH = 40;

    /** primary: the horizontal edge, secondary: the vertical edge; null where none is dragged. */
    final EdgePair activeEdges;

    HandleHelper(Edge horizontalEdge, Edge verticalEdge) {
        activeEdges = new EdgePair(horizontalEdge, verticalEdge);
    }

    /**
     * Puts the horizontal edge at y and the vertical edge at x. An edge that ends within
     * snapMargin of imageRect, or outside it, is snapped onto it.
     */
    void updateCropWindow(float x, float y, Rect imageRect, float snapMargin) {
        if (activeEdges.primary != null) {
            moveEdge(activeEdges.primary, y, imageRect, snapMargin);
        }
        if (activeEdges.secondary != null) {
            moveEdge(activeEdges.secondary, x, imageRect, snapMargin);
        }
    }

    abstract void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapMargin);

    private static void moveEdge(Edge edge, float to, Rect imageRect, float snapMargin) {
        edge.setCoordinate(to);
        if (edge.isOutsideMargin(imageRect, snapMargin)) {
            edge.snapToRect(imageRect);
        }
        switch (edge) {
            case LEFT:
                edge.setCoordinate(Math.min(edge.getCoordinate(), Edge.RIGHT.getCoordinate() - MIN_CROP_LENGTH));
                break;
            case TOP:
                edge.setCoordinate(Math.min(edge.getCoordinate(), Edge.BOTTOM.getCoordinate() - MIN_CROP_LENGTH));
                break;
            case RIGHT:
                edge.setCoordinate(Math.max(edge.getCoordinate(), Edge.LEFT.getCoordinate() + MIN_CROP_LENGTH));
                break;
            default:
                edge.setCoordinate(Math.max(edge.getCoordinate(), Edge.TOP.getCoordinate() + MIN_CROP_LENGTH));
                break;
        }
    }
}
