/*
 * Holds mutable static strings shared across the app, including a prompt for when recalculation
 * fails.
 */
package com.obvedor.navigator.text;

public final class Messages {
    public static String title = "";
    public static String subtitle = "";
    public static String recalcFailedMessage = "Recalculation Failed. Do you want to try again?";
}
