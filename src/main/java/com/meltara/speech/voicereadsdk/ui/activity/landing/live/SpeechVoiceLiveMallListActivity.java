/*
 * Shows a live room's goods as a list in a sheet and opens a goods' buy page when its row is
 * tapped. The list comes from the intent when one was passed; otherwise onCreate asks the server
 * and MallListCallback is given this activity to deliver the result. showAccessory fills both the
 * title count and the adapter from the same list, so the two always agree. Closing from any path
 * goes through finish, which sets the closing transition.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.live;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.adapter.BaseListAdapter;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoGood;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import app.livevideo.MallListCallback;
import app.ui.anim.LiveVideoGoodCallback;

/**
 * The goods of a live room in a sheet over it: the list the room already has, else the one the
 * server gives. A goods opens its page; a tap above the sheet closes it.
 */
public class SpeechVoiceLiveMallListActivity extends BaseActivity implements LiveVideoGoodCallback {

    public LandingPageDetails landingPageDetails;
    public TextView titleText;
    public GoodsAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_live_mall_list);
        // Needed on both paths: the server request reads the ad and log ids from it, and
        // onLiveVideoGood passes it on to the web page.
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        titleText = findViewById(R.id.xlx_voice_mall_list_title);
        // The outside view is the area around the sheet, so a tap there closes the activity
        // through the overridden finish below.
        findViewById(R.id.xlx_voice_mall_list_outside).setOnClickListener(v -> finish());
        adapter = new GoodsAdapter(this);
        ((RecyclerView) findViewById(R.id.xlx_voice_mall_list)).setAdapter(adapter);

        LiveVideoAccessory accessory = getIntent().getParcelableExtra("extra_goods_data");
        // A passed list is shown at once and the server is never asked.
        if (accessory != null) {
            showAccessory(accessory);
        } else {
            ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
            Map<String, Object> params = new HashMap<>();
            params.put("adId", landingPageDetails.getAdvertDetails().getAdId());
            params.put("logId", landingPageDetails.getAdvertDetails().getLogId());
            // The body carries only adId and logId; the reply goes to MallListCallback, which
            // holds this activity.
            apiClient.service.getLiveAccessory(apiClient.buildRequestBody(params)).enqueue(new MallListCallback(this));
        }
    }

    public void showAccessory(LiveVideoAccessory accessory) {
        // The count in the title is the list's size, so a list of 4 goods shows 4 in the brackets
        // and an empty list shows 0.
        titleText.setText(String.format("直播间商品（%d）", accessory.getAccessoryList().size()));
        adapter.setItems(accessory.getAccessoryList());
    }

    @Override
    public void onLiveVideoGood(LiveVideoGood good) {
        // The goods' buyUrl opens in the web activity with the goods' title as the page title; the
        // landing details go along with it.
        SpeechWebViewActivity.start(this, good.getBuyUrl(), landingPageDetails, good.getTitle());
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the transition applies to this closing; the 0 means
        // the page underneath gets no entering animation.
        overridePendingTransition(0, R.anim.h);
    }

    public static class GoodsAdapter extends BaseListAdapter<LiveVideoGood> {
        public GoodsAdapter(LiveVideoGoodCallback callback) {
            super(R.layout.xlx_voice_item_live_good);
            // Registers the buy button as a child click target of each row.
            addChildClickIds(R.id.xlx_voice_good_buy);
            // A row tap looks up the goods at that position in the adapter's items and hands it to
            // the callback, which here is the activity's onLiveVideoGood.
            setOnItemClickListener((adp, v, position) -> callback.onLiveVideoGood(items.get(position)));
        }

        @Override
        public void bindItem(ItemViewHolder holder, LiveVideoGood item) {
            // The price is shown with a ¥ prefix, so a price of 59.9 reads ¥59.9.
            holder.setImage(R.id.xlx_voice_good_pic, item.getPicUrl())
                    .setText(R.id.xlx_voice_good_title, item.getTitle())
                    .setText(R.id.xlx_voice_good_price, "¥" + item.getPrice());
        }
    }
}
