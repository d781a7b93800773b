/*
 * Holds one ad that has been loaded: its slot, the login result whose token later calls use, and
 * the distributed details, the only field that can be replaced.
 */
package speech.ad;

import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.resp.LoginResult;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;

public class AdContext {
    public final AdSlot slot;
    public final LoginResult result;
    public AdvertDistributeDetails details;

    public AdContext(AdSlot slot, LoginResult result, AdvertDistributeDetails details) {
        this.slot = slot;
        this.result = result;
        this.details = details;
    }
}
