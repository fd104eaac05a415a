package events;

import com.veltazo.geofencing.PlaceInfo;

public class PlaceAddEvent {
    public final PlaceInfo placeInfo;

    public PlaceAddEvent(PlaceInfo placeInfo) {
        this.placeInfo = placeInfo;
    }

    public PlaceInfo getPlace() {
        return placeInfo;
    }
}
