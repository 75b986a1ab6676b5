// Stand-in for Google Play services' map (stubs/, see README). It keeps its markers, polylines and
// camera position; markers are buttons in MapFragment's view, and a tap on one goes to the marker
// click listener. A camera that really moved reports to the move and idle listeners on the main
// looper. moveCamera is also how a test turns the map as a user would.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup view;
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;

    GoogleMap(ViewGroup view) {
        this.view = view;
    }

    /**
     * The options' position is not used here. Each marker becomes a button appended to the
     * fragment's list, where Play services draws it at that spot on the map.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker();
        markers.add(marker);
        Button button = new Button(view.getContext());
        button.setText(options.getTitle());
        button.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null) {
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        view.addView(button);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    /**
     * In this stub the call does nothing; Play services turns on the my-location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Jumps at once, as moveCamera does, with no animation; Play services animates the camera over
     * time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.position.equals(cameraPosition)) {
            return;
        }
        cameraPosition = update.position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
                if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }
}
