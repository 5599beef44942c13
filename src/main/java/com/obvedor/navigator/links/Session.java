/*
 * Lazily creates one shared Session on the first getInstance call and returns that same object on
 * every later call.
 */
package com.obvedor.navigator.links;

public final class Session {
    private static Session instance;
    private boolean valid = true;

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public final synchronized void reset() {}
}
