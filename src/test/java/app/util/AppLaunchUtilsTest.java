/*
 * Checks what AppLaunchUtils.openShoppingApp does when none of the listed packages is installed.
 * The link is copied to the clipboard, the given hint is shown as a toast, the market is opened
 * for the listed package, and a click report carrying the log id reaches the test server.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import adserver.TestAdServer;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchUtilsTest {

    @Test
    public void aMissingShoppingAppIsReportedAndSoughtInTheMarket() throws Exception {
        TestAdServer server = TestAdServer.get();
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are log id 77, the value 2, the item link, one candidate package and the
        // hint text.
        AppLaunchUtils.openShoppingApp(context, "77", 2, "https://shop.example/item", List.of("com.example.shop"), "请先安装购物应用");

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://shop.example/item", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("请先安装购物应用", ShadowToast.getTextOfLatestToast());
        // The market intent names the package in a details URI.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.shop", market.getDataString());
        // The report may arrive after the call returns, so this polls until the server has it.
        TestAdServer.waitFor(() -> !server.received("reportClick").isEmpty());
        assertEquals("77", server.received("reportClick").get(0).string("logId"));
    }
}
