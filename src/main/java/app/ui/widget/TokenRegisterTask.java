/*
 * A background task that posts the token given as its first argument, with the device UUID and
 * stored user fields, to the server's start script; the reply is ignored.
 */
package app.ui.widget;

import android.content.Context;
import android.os.AsyncTask;

import app.net.ApiClient;
import app.util.AppUtil;

import java.util.HashMap;

/** Sends a new push token to the server through start.php (gcm_id), which registers the device's token. */
public class TokenRegisterTask extends AsyncTask<String, Void, Void> {

    private final Context context;

    public TokenRegisterTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("gcm_id", params[0]);
        // Constructing fills DeviceIdentifier.deviceId on first use; without this, the next line
        // would read a null static.
        new DeviceIdentifier(context);
        map.put("android_id", DeviceIdentifier.deviceId.toString());
        ApiClient.putPrefParam(context, "user_sno", map, "user_sno", "user_device", "A");
        map.put("user_app_code", "CS3");
        // postJson swallows every failure, so a failed registration passes silently.
        AppUtil.postJson("https://app.example/chat/start.php", map);
        return null;
    }
}
