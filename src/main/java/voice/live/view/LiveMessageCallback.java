/*
 * Receives each live-message fetch for a LiveRoomView. A success stores the server's poll interval
 * and queues the new messages. An error only updates the network flag. Both outcomes schedule the
 * next poll, so one enqueued call keeps polling going.
 */
package voice.live.view;

import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;

import net.ApiError;
import net.ResultCallback;

import java.io.IOException;

public class LiveMessageCallback extends ResultCallback {

    private final LiveRoomView liveRoom;

    public LiveMessageCallback(LiveRoomView liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public void onError(ApiError apiError) {
        // Only an IOException cause counts as a network failure; any other API error leaves
        // networkOk true.
        liveRoom.activity.networkOk = !(apiError.getCause() instanceof IOException);
        liveRoom.scheduleNextPoll();
    }

    @Override
    public void onSuccess(Object obj) {
        LiveVideoDataInfo data = (LiveVideoDataInfo) obj;
        liveRoom.activity.networkOk = true;
        // The interval is stored before scheduleNextPoll so that this poll's delay already uses
        // the server's value.
        liveRoom.pollIntervalMs = data.getImPollMilliseconds();
        liveRoom.onLiveInfoLoaded(data);
        liveRoom.scheduleNextPoll();
    }
}
