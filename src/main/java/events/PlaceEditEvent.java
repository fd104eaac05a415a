package events;

import com.veltazo.geofencing.PlaceInfo;

public class PlaceEditEvent {
    public final PlaceInfo placeInfo;

    public PlaceEditEvent(PlaceInfo placeInfo) {
        this.placeInfo = placeInfo;
    }
}
