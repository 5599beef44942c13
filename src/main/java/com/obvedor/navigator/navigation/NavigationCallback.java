package com.obvedor.navigator.navigation;

/**
 * Declares no methods.
 */
public interface NavigationCallback 
{
}
