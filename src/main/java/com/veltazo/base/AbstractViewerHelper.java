/*
 * Empty abstract class; it declares no fields, constructors or methods.
 */
package com.veltazo.base;

public abstract class AbstractViewerHelper {
}
