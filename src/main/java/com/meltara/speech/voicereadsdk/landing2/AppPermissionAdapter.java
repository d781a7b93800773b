/*
 * List adapter that fills each row with an app permission's name and description.
 */
package com.meltara.speech.voicereadsdk.landing2;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.AppPermission;
import com.meltara.speech.voicereadsdk.adapter.BaseListAdapter;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppPermissionActivity;

public class AppPermissionAdapter extends BaseListAdapter {

    public AppPermissionAdapter(SpeechVoiceAppPermissionActivity activity, int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindItem(ItemViewHolder holder, Object item) {
        // The raw superclass type makes items plain Objects; any item that is not an AppPermission
        // throws ClassCastException here.
        AppPermission appPermission = (AppPermission) item;
        holder.setText(R.id.xlx_voice_per_name, appPermission.getName())
                .setText(R.id.xlx_voice_per_desc, appPermission.getDesc());
    }
}
