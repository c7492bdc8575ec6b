package app.chat.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import app.net.ApiClient;
import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.CashForm2KoreaSms;

public class CashForm2SmsReviewClick implements DialogInterface.OnClickListener {
    private final CashForm2KoreaSms.AuthTask owner;
    public CashForm2SmsReviewClick(CashForm2KoreaSms.AuthTask owner) { this.owner = owner; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder popup = new AlertDialog.Builder(owner.parent, AlertDialog.THEME_HOLO_LIGHT);
        popup.setTitle(R.string.store_review);
        popup.setMessage(Html.fromHtml(owner.parent.getString(R.string.store_review2)));
        popup.setPositiveButton(R.string.store_review4, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The store address is the market details prefix followed by the package name
                // returned by getPackageName.
                intent.setData(Uri.parse(ApiClient.newBuilder("market://details?id=").append(owner.parent.getPackageName()).toString()));
                owner.parent.startActivity(intent);
                // The parent finishes after the store intent starts, as it does in the other two
                // buttons.
                owner.parent.finish();
            }
        }).setNegativeButton(R.string.store_review3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                owner.parent.finish();
            }
        }).setNeutralButton(R.string.store_review5, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                owner.parent.finish();
            }
        });
        // show() both builds and displays the dialog. The message TextView can be looked up only
        // after that, so the centering must follow this call.
        AlertDialog alert = popup.show();
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        alert.show();
    }
}
