package redpacket.ui;

import app.flow.Flow;
import app.speech.record.RecordCallback;

/**
 * Stored as recorder.callback. VoiceImageRecordListener reads the presenter back from it to set
 * the reading tip.
 */
public class RecordResultCallback implements RecordCallback {
    public final RedPacketRecordPresenter presenter;
    public final Flow.Next next;


    public RecordResultCallback(RedPacketRecordPresenter presenter, Flow.Next next) {
        this.presenter = presenter;
        this.next = next;
    }

}
