/*
 * Opens the coin chat request popup in Chat2Ac. It inflates the custom layout, fills in the
 * explanation text and a spinner of coin amounts, and wires the two buttons before showing the
 * dialog. The dialog is stored in activity.popupDialog, a field other handlers of Chat2Ac also
 * read. The right button's Chat2RequestCoinClick reads the spinner's selection at press time and
 * sends the request.
 */
package app.chat.listeners;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Chat2Ac;

import app.ui.widget.AgeAdapter;

import app.net.ApiClient;

/**
 * Builds the coin chat request popup with a spinner for the coin amount.
 */
public class Chat2CoinChatRequestClick implements View.OnClickListener {

    public final Chat2Ac activity;

    public Chat2CoinChatRequestClick(Chat2Ac activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any open popup is closed first, because popupDialog is overwritten below and could not
        // be closed later.
        if (activity.popupDialog != null) {
            activity.popupDialog.dismiss();
        }

        // Inflated with the static Chat2Ac.appContext, so that field must be set before any click.
        LinearLayout layout = (LinearLayout) View.inflate(Chat2Ac.appContext, R.layout.custom_dialog_coin, null);
        Button left = (Button) layout.findViewById(R.id.bt_left);
        Button right = (Button) layout.findViewById(R.id.bt_right);

        TextView text = layout.findViewById(R.id.txtAn);
        // The layout reuses the spn_age id, and an AgeAdapter's ages list holds the coin choices.
        Spinner coinSpinner = (Spinner) layout.findViewById(R.id.spn_age);

        // The HTML gives line breaks and a coloured note. Html.fromHtml turns it into styled text.
        text.setText(Html.fromHtml("현재 대화중인 상대회원에게 코인채팅 요청을 보냅니다~<br/>상대 회원이 수락하면 아래 설정대로 코인이 적립되는 코인채팅방으로 전환 됩니다.<br/><font color='#D96C21'>* 신청하기 전 상대의 의향을 물어보고 신청하는것이 매너입니다.</font>"));

        AgeAdapter AgeAdapter = new AgeAdapter(activity);
        // The options go from 0 to 10 in steps of 1, then 15 to 30 in steps of 5, then 40 to 100
        // in steps of 10: 22 string entries.
        AgeAdapter.ages.add("0");
        AgeAdapter.ages.add("1");
        AgeAdapter.ages.add("2");
        AgeAdapter.ages.add("3");
        AgeAdapter.ages.add("4");
        AgeAdapter.ages.add("5");
        AgeAdapter.ages.add("6");
        AgeAdapter.ages.add("7");
        AgeAdapter.ages.add("8");
        AgeAdapter.ages.add("9");
        AgeAdapter.ages.add("10");
        AgeAdapter.ages.add("15");
        AgeAdapter.ages.add("20");
        AgeAdapter.ages.add("25");
        AgeAdapter.ages.add("30");
        AgeAdapter.ages.add("40");
        AgeAdapter.ages.add("50");
        AgeAdapter.ages.add("60");
        AgeAdapter.ages.add("70");
        AgeAdapter.ages.add("80");
        AgeAdapter.ages.add("90");
        AgeAdapter.ages.add("100");

        // A non-empty adapter leaves position 0 selected, so "0" is the amount if the user changes
        // nothing.
        coinSpinner.setAdapter(AgeAdapter);

        left.setOnClickListener(new Chat2DismissDialogAltClick(activity));
        // The right button gets the spinner so it can read the selected value when pressed.
        right.setOnClickListener(new Chat2RequestCoinClick(activity, coinSpinner));

        activity.popupDialog = new Dialog(Chat2Ac.appContext);
        // Back or a tap outside closes the popup.
        activity.popupDialog.setCancelable(true);
        // Has to come before setContentView; Android rejects window features requested after
        // content is set.
        activity.popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ApiClient.setWindowBackground(Color.TRANSPARENT, activity.popupDialog.getWindow());

        // Content is set only after the window feature request and the background, then the dialog
        // is shown.
        activity.popupDialog.setContentView(layout);
        activity.popupDialog.show();
    }
}
