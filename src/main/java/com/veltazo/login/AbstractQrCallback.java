/*
 * Empty abstract base type with no fields or methods of its own.
 */
package com.veltazo.login;

public abstract class AbstractQrCallback {
}
