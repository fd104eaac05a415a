/*
 * Empty abstract base type, declaring no members or behavior.
 */
package com.veltazo.login;

public abstract class AbstractQrListener {
}
