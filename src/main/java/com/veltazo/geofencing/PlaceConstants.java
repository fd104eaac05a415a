/*
 * Declares no members and, being abstract, cannot be instantiated itself.
 */
package com.veltazo.geofencing;

public abstract class PlaceConstants {
}
