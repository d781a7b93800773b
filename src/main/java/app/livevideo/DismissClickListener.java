/*
 * Dialog button handler that just dismisses the dialog it was clicked in, whichever button was
 * pressed.
 */
package app.livevideo;

import android.content.DialogInterface;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(SpeechVoiceLiveVideoH5Activity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
