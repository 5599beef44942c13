/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.obvedor.navigator.navigation;

public interface NavigationListener {
}
