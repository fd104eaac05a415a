/*
 * Gson type token for List<PlaceInfo>, used when decoding stored places.
 */
package com.veltazo.geofencing;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PlaceListType extends TypeToken<List<PlaceInfo>> {

}
