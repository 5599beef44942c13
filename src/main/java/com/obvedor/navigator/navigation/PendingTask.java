package com.obvedor.navigator.navigation;

/**
 * This is a marker interface with no members.
 */
public interface PendingTask
{
}
