/*
 * Opens three read-plan dialogs on a bare activity and checks what each shows and how it goes
 * away. The unread-chapters dialog and the jump dialog both dismiss themselves once the looper is
 * advanced a few seconds. The read-tips dialog dismisses when its button is clicked and passes
 * that button's id to clickListener.
 */
package landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.AdvertTypeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ReadTipsDialog;
import app.dialog.UnreadChaptersDialog;
import app.dialog.WechatJumpDialog;
import app.util.GsonUtils;

/**
 * The read-plan dialogs, as the read-plan list opens them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadDialogsTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own host activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void unreadChaptersMarksEachUnreadRunAndGoesAwayByItself() throws Exception {
        // The dialog gets five chapters and the unread list 1 and 3, and it shows one dot per
        // chapter.
        UnreadChaptersDialog dialog = new UnreadChaptersDialog(activity, 5, 2, List.of(1, 3));
        dialog.show();
        LandingFlow.screenshot(dialog.getWindow(), "landing-unread-dialog");
        assertEquals("您还有3篇未阅读", ((TextView) dialog.findViewById(R.id.d5)).getText().toString());
        assertEquals(5, dialog.dotContainer.getChildCount());
        // p1, the two runs (2 and 4-5), the dots and the hand.
        assertEquals(5, dialog.markerLayer.getChildCount());
        // After 3.5 seconds the dialog has dismissed itself.
        LandingFlow.idle(3500);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theChatJumpCountsDotsAndGoesAwayByItself() {
        WechatJumpDialog dialog = new WechatJumpDialog(activity);
        dialog.show();
        // After half a second the message already begins with the expected text. Three more
        // seconds close the dialog.
        LandingFlow.idle(500);
        assertTrue(dialog.message.getText().toString().startsWith("正在前往微信"));
        LandingFlow.idle(3000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theReadTipsButtonClosesAndAnswers() {
        AdvertTypeConfig.ReadTipsDialogConfig config = GsonUtils.gson.fromJson(
                "{\"content\":\"回复任意消息后再阅读\",\"button\":\"去回复\"}", AdvertTypeConfig.ReadTipsDialogConfig.class);
        ReadTipsDialog dialog = new ReadTipsDialog(activity, config);
        List<Integer> answered = new ArrayList<>();
        // The listener receives the clicked view's id as which.
        dialog.clickListener = (d, which) -> answered.add(which);
        dialog.show();
        LandingFlow.idle(1000);
        dialog.findViewById(R.id.c3).performClick();
        // One click passes its id and also dismisses the dialog.
        assertEquals(List.of(R.id.c3), answered);
        assertFalse(dialog.isShowing());
    }
}
