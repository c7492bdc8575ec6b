/*
 * Picks the report reason from a group of radio buttons and starts a TalkListFragment ReportTask
 * with it. The reason is written to the owner's extra field, so that field and the task's argument
 * hold the same text. Checks run in a fixed order, otherRadio first and then options 1 to 5, and
 * the first checked one wins. The other choice takes free text from reasonInput and must be at
 * least two characters long, or a notice is shown and nothing is sent.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import app.net.ApiClient;

import kr.fendalia.chat.R;

/**
 * Builds the report reason and starts ReportTask with type, reason and owner.reportType, in
 * that order.
 */
public class ReportSubmitClickListener implements View.OnClickListener {
    public final TalkListFragment owner;
    public final RadioButton otherRadio;
    public final EditText reasonInput;
    public final RadioButton radioOption1;
    public final RadioButton radioOption2;
    public final RadioButton radioOption3;
    public final RadioButton radioOption4;
    public final RadioButton radioOption5;
    public final String type;

    public ReportSubmitClickListener(TalkListFragment owner, RadioButton otherRadio, EditText reasonInput, RadioButton radioOption1, RadioButton radioOption2, RadioButton radioOption3, RadioButton radioOption4, RadioButton radioOption5, String type) {
        this.owner = owner;
        this.otherRadio = otherRadio;
        this.reasonInput = reasonInput;
        this.radioOption1 = radioOption1;
        this.radioOption2 = radioOption2;
        this.radioOption3 = radioOption3;
        this.radioOption4 = radioOption4;
        this.radioOption5 = radioOption5;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // Cleared first so a click with no radio checked sends an empty reason instead of one left
        // from an earlier click.
        owner.extra = "";
        if (otherRadio.isChecked()) {
            owner.extra = ApiClient.getText(reasonInput);
            // For example "x" (length 1) shows the notice and returns, "ab" passes; the notice's
            // button moves focus back to reasonInput.
            if (owner.extra.length() < 2) {
                new AlertDialog.Builder(owner.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(R.string.infor)
                        .setMessage("직접작성 선택시 신고내용을 2글자이상 입력해 주세요")
                        .setPositiveButton(
                                R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        reasonInput.requestFocus();
                                    }
                                })
                        .show();
                return;
            }
        } else if (radioOption1.isChecked()) {
            owner.extra = radioOption1.getText().toString();
        } else if (radioOption2.isChecked()) {
            owner.extra = radioOption2.getText().toString();
        } else if (radioOption3.isChecked()) {
            owner.extra = radioOption3.getText().toString();
        } else if (radioOption4.isChecked()) {
            owner.extra = radioOption4.getText().toString();
        } else if (radioOption5.isChecked()) {
            owner.extra = radioOption5.getText().toString();
        }
        owner.getActivity();
        // type is fixed per listener; reportType is whatever was last set, for example "" by
        // ShowEditTextClickListener or "A" by HideEditTextClickListener.
        owner.new ReportTask().execute(new String[]{type, owner.extra, owner.reportType});
    }
}
