/*
 * Empty abstract class that declares no fields, methods or constructors.
 */
package com.gardavex.impl;

public abstract class AbstractKernelImpl {
}
