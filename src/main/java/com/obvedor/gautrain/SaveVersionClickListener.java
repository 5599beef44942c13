/*
 * On a dialog click, reads this app's version code from the package manager and stores it in
 * AppPreferences as the accepted disclaimer version.
 */
package com.obvedor.gautrain;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

// Stores the app's version code as the accepted disclaimer version.
final class SaveVersionClickListener implements DialogInterface.OnClickListener {

	final TimetableOptionsActivity activity;
	
	SaveVersionClickListener(TimetableOptionsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// Looks up the app's own package; if the lookup throws NameNotFoundException, nothing
			// is stored.
			int versionCode = activity.getPackageManager().getPackageInfo(activity.getApplicationInfo().packageName, 0).versionCode;
			
			AppPreferences.getInstance().setAcceptedDisclaimer(activity.getParent(), versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
	}
}
