/*
 * Callback that receives a single LiveVideoGood object.
 */
package app.ui.anim;

import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoGood;

public interface LiveVideoGoodCallback {

    void onLiveVideoGood(LiveVideoGood good);

}
