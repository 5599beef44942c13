/*
 * Shows a toast while the second tab is selected and hides it on any other tab.
 */
package com.obvedor.gautrain;

import android.widget.TabHost;
import android.widget.Toast;

final class TabToastListener
    implements android.widget.TabHost.OnTabChangeListener
{
    final GautrainMainActivity activity;
    private final TabHost tabHost;
    private final Toast toast;

    TabToastListener(GautrainMainActivity activity, TabHost tabHost, Toast toast)
    {
        this.activity = activity;
        this.tabHost = tabHost;
        this.toast = toast;
    }

    @Override
    public final void onTabChanged(String tabId)

    {
        if(tabHost.getCurrentTab() == 1)
        {
            // Cancelling before showing restarts the toast's display time on each switch to tab 1.
            toast.cancel();
            toast.show();
            return;
        } else
        {
            toast.cancel();
            return;
        }
    }
}
