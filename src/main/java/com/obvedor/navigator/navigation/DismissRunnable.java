/*
 * Closes the progress dialog held by the given RouteNavigator when run.
 */
package com.obvedor.navigator.navigation;

final class DismissRunnable implements Runnable
{
	final RouteNavigator owner;

	DismissRunnable(RouteNavigator owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run() {
        owner.progressDialog.dismiss();
	}	
}
