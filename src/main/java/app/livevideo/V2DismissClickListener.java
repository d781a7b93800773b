/*
 * Dialog button handler for the V2 screen that dismisses its dialog whichever button was pressed.
 */
package app.livevideo;

import android.content.DialogInterface;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

public class V2DismissClickListener implements DialogInterface.OnClickListener {

    public V2DismissClickListener(SpeechVoiceLiveVideoV2Activity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
