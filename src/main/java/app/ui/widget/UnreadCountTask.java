/*
 * Requests page 1 of the room list for the user_sno given as the first argument, and adds up each
 * room's noread value off the main thread. On the main thread, it then writes the sum to
 * MainAc.badgeHelper when that exists.
 */
package app.ui.widget;

import android.content.Context;
import android.os.AsyncTask;

import app.net.ApiClient;

import java.util.HashMap;

import kr.fendalia.chat.MainAc;

import org.json.JSONArray;
import org.json.JSONObject;

/** Sums the unread counts of the user's rooms (bang_list.php) and shows them on MainAc's badge. */
public class UnreadCountTask extends AsyncTask<String, Void, Integer> {

    private final Context context;

    public UnreadCountTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(String... params) {
        HashMap<String, String> map = new HashMap<>();
        // Only page 1 is requested, so the sum covers just the rooms returned in that page.
        map.put("page", "1");
        map.put("user_sno", params[0]);
        map.put("view_friend", "");
        ApiClient.putPrefParam(context, "user_uuid", map, "user_uuid", "user_device", "A");
        JSONObject response = ApiClient.requestJson(context, "chat", ApiClient.putPair(map, "user_app_code", "CS3"),
                "/chat/bang_list.php", map);
        try {
            // A null, failed or unparsable reply yields null, which leaves the badge unchanged.
            if (response == null || response.getInt("success") != 1) return null;
            JSONArray rooms = response.getJSONArray("data_list");
            int count = 0;
            for (int i = 0; i < rooms.length(); i++) {
                // optInt gives 0 for a room without noread; for example, rooms with 2, none and 3
                // give 5.
                count += rooms.getJSONObject(i).optInt("noread");
            }
            return count;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Integer count) {
        if (count != null && MainAc.badgeHelper != null) {
            MainAc.badgeHelper.setCount(count);
        }
    }
}
