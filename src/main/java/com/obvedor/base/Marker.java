/*
 * Empty interface with no methods; implementing it only tags a type.
 */
package com.obvedor.base;

public interface Marker {
}
