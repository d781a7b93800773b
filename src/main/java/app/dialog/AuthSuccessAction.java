package app.dialog;

import java.util.HashMap;

import app.analytics.Analytics;

public class AuthSuccessAction implements LoadFailedDialog.ClickAction {
    @Override
    public void onAction(LoadFailedDialog dialog) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("issuccess", 1);
        Analytics.track("voice_auth_click", map);
        dialog.dismiss();
    }
}
