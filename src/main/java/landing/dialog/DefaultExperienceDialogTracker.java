/*
 * Adds nothing to ExperienceDialogTracker and reports the same events with the page details it is
 * given.
 */
package landing.dialog;

import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

public class DefaultExperienceDialogTracker extends ExperienceDialogTracker {

    public DefaultExperienceDialogTracker(LandingPageDetails pageDetails) {
        super(pageDetails);
    }

}
