package com.veltazo.storage.event;

/** Posted by the location history recorders when the duration of the file being recorded grows. */
public class LocationHistoryUpdateDurationEvent {
}
