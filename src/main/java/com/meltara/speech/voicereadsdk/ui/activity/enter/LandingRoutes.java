/*
 * Picks the landing page for an ad from its details. The static block fills ROWS once. route asks
 * each row in list order and returns the first non-null intent, or null when no row matches. Each
 * row tests the advert type, the type data or the configs in the details and builds its intent
 * with pageIntent, adding any extras its page needs. Order matters, because each later row assumes
 * that every earlier one passed.
 */
package com.meltara.speech.voicereadsdk.ui.activity.enter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meltara.speech.voicereadsdk.bean.resp.DuplicatesExcludeQuestion;
import com.meltara.speech.voicereadsdk.bean.resp.landing.AdvertTypeConfig;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.MaterialConfig;
import com.meltara.speech.voicereadsdk.landing2.LandingPageActivity;
import com.meltara.speech.voicereadsdk.landing3.DownloadLandingActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.mall.SpeechVoiceTiktokMallIntroduceActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.MultipleLandingActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.SpeechVoiceDuplicatesExcludeQuestionLandingActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.read.SpeechVoiceReadPaperListActivity;

import java.util.ArrayList;
import java.util.List;

import advert.AdvertDataUtil;

/**
 * Where the entry page goes once the red packet is opened: one row per kind of ad a landing page
 * serves, tried in order, the first that answers wins. A row answers with the intent that opens its
 * page (extra_landing_page_details already set), or null when the ad is not its kind. A row whose
 * page does not claim the reward itself marks the intent extra_rewarded, and the entry page claims
 * it before leaving. An ad no row serves stays on the entry page, which claims its reward.
 */
public class LandingRoutes {

    /**
     * Returning null passes the ad to the next row.
     */
    public interface Row {
        Intent open(Context context, LandingPageDetails details);
    }

    /**
     * A public, mutable list: a row added later with add goes to the end, after the built-in rows.
     */
    public static final List<Row> ROWS = new ArrayList<>();

    static {
        // Rows are tried in this order: the more specific kinds come first.

        // The media introduce page.
        ROWS.add(com.meltara.speech.voicereadsdk.ui.activity.introduce.SpeechVoiceMediaIntroduceActivity::route);

        // Read-paper and easy tasks.
        ROWS.add((context, details) -> TextUtils.equals("15", details.getAdvertDetails().getAdvertType())
                && AdvertDataUtil.isReadPaperType(details.getAdvertDetails().getAdvertTypeData()) ? pageIntent(context, SpeechVoiceReadPaperListActivity.class, details) : null);

        // Live room and mall.
        ROWS.add((context, details) -> TextUtils.equals("7", details.getAdvertDetails().getAdvertType()) ? pageIntent(context, SpeechVoiceLiveVideoV2Activity.class, details) : null);
        // Types are compared as strings with TextUtils.equals, so an ad whose type is null matches
        // none of these rows.
        ROWS.add((context, details) -> TextUtils.equals("9", details.getAdvertDetails().getAdvertType()) ? pageIntent(context, SpeechVoiceLiveVideoH5Activity.class, details) : null);
        ROWS.add((context, details) -> TextUtils.equals("10", details.getAdvertDetails().getAdvertType()) ? pageIntent(context, SpeechVoiceTiktokMallIntroduceActivity.class, details) : null);

        // Landing pages.
        // An app ad with a task (task type 2) opens on its task page, which leads to the app's steps.
        ROWS.add((context, details) -> isType(details, "3") && details.getAdvertDetails().getAdvertTypeData().getTaskType() == 2
                ? pageIntent(context, LandingPageActivity.class, details) : null);
        // Any other app ad (experience, no-reward reading, third party): the download, install and
        // experience steps, rewarded by the experience check.
        ROWS.add((context, details) -> isType(details, "3") ? pageIntent(context, MultipleLandingActivity.class, details) : null);
        // An ad with a duplicates-exclude question to show (the media page above asks its own): the
        // page that asks it and downloads the app; the entry page claims the reward.
        ROWS.add((context, details) -> {
            // Details without a type config have no question, so this row passes them on.
            AdvertTypeConfig config = details.getAdvertTypeConfig();
            DuplicatesExcludeQuestion question = config == null ? null : config.getDuplicatesExcludeQuestion();
            // A question that is present but not marked as shown also passes. A match carries
            // extra_rewarded, so the entry page claims the reward before opening this page.
            return question == null || !question.isShow() ? null
                    : pageIntent(context, SpeechVoiceDuplicatesExcludeQuestionLandingActivity.class, details).putExtra("extra_rewarded", true);
        });
        // An ad whose material asks for its landing page: the download page over the material's
        // picture, rewarded by its top bar.
        ROWS.add((context, details) -> {
            MaterialConfig material = details.getMaterialConfig();
            // Only advert types 0 and 1 qualify, and only when the material exists and
            // getIsShowLadingPage is exactly 1; any other value, such as 0 or 2, passes to the
            // next row.
            if (!(isType(details, "0") || isType(details, "1")) || material == null || material.getIsShowLadingPage() != 1) {
                return null;
            }
            Intent intent = pageIntent(context, DownloadLandingActivity.class, details);
            // The material's picture goes to the page as its background.
            intent.putExtra("extra_background_url", material.getMaterialPic());
            return intent;
        });

        // Web pages: an ad whose landing page is its web page (download method 2) and
        // that no page above serves (their download buttons open that web page themselves) opens
        // it in the SDK's web page, where the page's script claims the reward.
        ROWS.add((context, details) -> details.getDownloadMethod() != 2 ? null
                : pageIntent(context, SpeechWebViewActivity.class, details).putExtra("extra_url", details.getAdUrl()));
    }

    /**
     * Example: an ad of type "3" with task type 2 and no material fails the media row (no
     * material), the read-paper row (not type "15") and the three live and mall rows, then matches
     * the task row and opens LandingPageActivity. With task type 1 instead, it falls through to
     * the next row and opens MultipleLandingActivity.
     */
    public static Intent route(Context context, LandingPageDetails details) {
        for (Row row : ROWS) {
            Intent intent = row.open(context, details);
            if (intent != null) {
                return intent;
            }
        }
        // null means no row serves the ad, and the caller keeps the user where they are.
        return null;
    }

    public static boolean isType(LandingPageDetails details, String advertType) {
        // The expected type comes first in the comparison, so a null type from the details gives
        // false rather than an exception.
        return TextUtils.equals(advertType, details.getAdvertDetails().getAdvertType());
    }

    /**
     * The intent to a landing page, carrying the details as every page reads them.
     */
    public static Intent pageIntent(Context context, Class<?> page, LandingPageDetails details) {
        // Only the details are set here; each row adds its own extras to the returned intent.
        Intent intent = new Intent(context, page);
        intent.putExtra("extra_landing_page_details", details);
        return intent;
    }
}
