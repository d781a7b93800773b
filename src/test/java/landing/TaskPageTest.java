package landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meltara.speech.voicereadsdk.landing2.LandingPageActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.MultipleLandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskPageTest {

    @Test
    @SuppressWarnings("unchecked")
    public void anAppAdWithATaskOpensItsTaskPageWhoseTaskLeadsToTheAppSteps() throws Exception {
        LandingFlow flow = new LandingFlow();
        Intent opened = flow.openPacket(ad -> {
            ad.put("advertType", "3");
            ((Map<String, Object>) ad.get("advertTypeData")).put("taskType", 2);
        }, LandingPageActivity.class);
        LandingPageActivity page = Robolectric.buildActivity(LandingPageActivity.class, opened).setup().get();
        LandingFlow.idle(3000);
        LandingFlow.screenshot(page.getWindow(), "landing-task-page");
        assertEquals("+0.5", page.rewardCountText.getText().toString());
        assertEquals("完成任务再领奖励", page.titleText.getText().toString());

        page.taskSwitcher.performClick();
        ShadowActivity.IntentForResult task = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MultipleLandingActivity.class.getName(), task.intent.getComponent().getClassName());
        assertEquals(5679, task.requestCode);
        assertTrue(task.intent.hasExtra("extra_landing_close_count"));
        assertTrue(flow.heard.isEmpty());
    }
}
