// Stand-in for Google's old map add-on (com.google.android.maps). No tiles are drawn: it keeps centre, zoom
// and overlays, projects plainly (256 * 2^zoom pixels for 360 degrees, both axes, centre in the middle of
// the view) and hands a tap on the view to its overlays, topmost first.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final MapController controller = new MapController();
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return controller.center;
    }

    public int getZoomLevel() {
        return controller.zoom;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * Ignored: no zoom buttons appear, unlike the add-on, which shows them.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    /**
     * Ignored, so nothing changes; the add-on switches to satellite tiles.
     */
    public void setSatellite(boolean on) {
    }

    public Projection getProjection() {
        final double pixelsPerMicroDegree = 256 * Math.pow(2, controller.zoom) / 360e6;
        final GeoPoint center = controller.center;
        final int midX = getWidth() / 2;
        final int midY = getHeight() / 2;
        return new Projection() {
            public Point toPixels(GeoPoint in, Point out) {
                if (out == null) {
                    out = new Point();
                }
                out.x = midX + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerMicroDegree);
                out.y = midY - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) * pixelsPerMicroDegree);
                return out;
            }

            public GeoPoint fromPixels(int x, int y) {
                return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - midY) / pixelsPerMicroDegree),
                        center.getLongitudeE6() + (int) Math.round((x - midX) / pixelsPerMicroDegree));
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every ACTION_UP counts as a tap here, even at the end of a drag, which the add-on treats
        // as panning the map.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(point, this)) {
                    return true;
                }
            }
        }
        return true;
    }
}
