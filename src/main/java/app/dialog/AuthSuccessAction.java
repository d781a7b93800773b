package app.dialog;

import java.util.HashMap;

import api.Analytics;

public class AuthSuccessAction implements LoadFailedDialog.ClickAction {
    @Override
    public void onAction(LoadFailedDialog dialog) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("issuccess", 1);
        Analytics.reportEvent("voice_auth_click", map);
        dialog.dismiss();
    }
}
