/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.obvedor.navigator.navigation;

public interface RouteUpdateCallback {
}
