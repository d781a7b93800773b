/*
 * Lets the page offer an activity result to a performer; a return value of true means the
 * performer consumed it.
 */
package com.meltara.speech.voicereadsdk.ui.activity.easily.performer;

import android.content.Intent;

/**
 * A performer that starts a page for a result takes that result here; true when it was its own.
 */
public interface PerformerResultHandler {
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
