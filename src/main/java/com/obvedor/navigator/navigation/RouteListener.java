package com.obvedor.navigator.navigation;

public interface RouteListener
{
}
