/*
 * Abstract type with no members, so it adds nothing to subclasses.
 */
package com.veltazo.network;

public abstract class NetworkBase {
}
