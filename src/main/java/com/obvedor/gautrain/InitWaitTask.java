package com.obvedor.gautrain;

/**
 * Holds the splash screen for at least splashDelay, then waits for start-up flags before opening
 * the main screen.
 */
final class InitWaitTask
    implements Runnable
{
    final GautrainActivity activity;

    InitWaitTask(GautrainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        boolean waited;
        try
        {
            Thread.sleep(activity.splashDelay);
            // Polls every 100 ms and leaves only when updateDone, updateCancelled and
            // settingsLoaded are all true.
            for(; !activity.updateDone || !activity.updateCancelled || !activity.settingsLoaded; Thread.sleep(100L));
            waited = true;
        }
        catch(Exception e)
        {
            // An interrupt, as the Ok of the init-failed dialog sends, opens no main screen.
            waited = false;
        }
        if(waited)

        {
            activity.startMainActivity();
        }
    }
}
