/*
 * Callback contract for receiving an ImageResult through onResponse.
 */
package com.obvedor.utils;

public abstract interface ResponseListener
{
  public abstract void onResponse(ImageResult imageResult);
}
