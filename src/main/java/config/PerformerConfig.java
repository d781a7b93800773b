/*
 * Bundles two values fixed in the constructor and read directly from the final fields.
 */
package config;

import android.app.Activity;

/**
 * What an easy-task performer runs with: the page it runs on, and whether the page config enables
 * the MIUI experiment.
 */
public class PerformerConfig {
    public final Activity activity;
    public final boolean enableMiuiExperiment;

    public PerformerConfig(Activity activity, boolean enableMiuiExperiment) {
        this.activity = activity;
        this.enableMiuiExperiment = enableMiuiExperiment;
    }
}
