/*
 * Send button of the coin chat popup: it reads the chosen coin amount and starts RequestCoinTask
 * with the partner's member number and that amount.
 */
package app.chat.listeners;

import android.view.View;
import android.widget.Spinner;

import kr.fendalia.chat.activi.Chat2Ac;

public class Chat2RequestCoinClick implements View.OnClickListener {
    private final Spinner spinner;
    private final Chat2Ac activity;
    public Chat2RequestCoinClick(Chat2Ac parent, Spinner mySpinner) {
        activity = parent;
        spinner = mySpinner;
    }
    @Override
    public void onClick(View view) {
        // The selection is sent as text; with no selection String.valueOf yields "null".
        String point = String.valueOf(spinner.getSelectedItem());
        // Argument order is the partner's gcm_fuser_sno first, then the amount, for example {sno,
        // "15"}.
        activity.new RequestCoinTask().execute(new String[]{activity.roomInfo.getString("gcm_fuser_sno"), point});
    }
}
