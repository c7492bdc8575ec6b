/*
 * Click handler that validates and submits a report from the UserThumFragment report form. It
 * picks the report text from the free-text input or from the checked fixed-reason radio button and
 * keeps it in the fragment's extraText. It then starts a new ReportTask with the tag, that text
 * and the fragment's reportType, which the SetState and ShowState listeners set earlier.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import app.net.ApiClient;
import kr.fendalia.chat.R;

public class SubmitTabReportClick implements View.OnClickListener {
    public final UserThumFragment target;
    /**
     * checkA selects the free-text option. radioA to radioE hold fixed reasons whose labels are
     * sent as the text.
     */
    public final RadioButton checkA;
    public final EditText input;
    public final RadioButton radioA;
    public final RadioButton radioB;
    public final RadioButton radioC;
    public final RadioButton radioD;
    public final RadioButton radioE;
    public final String tag;

    public SubmitTabReportClick(UserThumFragment target,
                         RadioButton checkA,
                         EditText input,
                         RadioButton radioA,
                         RadioButton radioB,
                         RadioButton radioC,
                         RadioButton radioD,
                         RadioButton radioE,
                         String tag) {
        this.target = target;
        this.checkA = checkA;
        this.input = input;
        this.radioA = radioA;
        this.radioB = radioB;
        this.radioC = radioC;
        this.radioD = radioD;
        this.radioE = radioE;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // Cleared first, so text from a previous click cannot leak into this report.
        this.target.extraText = "";
        if (checkA.isChecked()) {
            this.target.extraText = ApiClient.textOf(input);
            // Typed text must be at least two characters. "x" (length 1) triggers the alert and
            // nothing is sent, while "xy" passes. Confirming the alert refocuses the input.
            if (this.target.extraText.length() < 2) {
                new AlertDialog.Builder(this.target.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(R.string.infor)
                        .setMessage("직접작성 선택시 신고내용을 2글자이상 입력해 주세요")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                input.requestFocus();
                            }
                        })
                        .show();
                return;
            }
        } else if (radioA.isChecked()) {
            this.target.extraText = radioA.getText().toString();
        } else if (radioB.isChecked()) {
            this.target.extraText = radioB.getText().toString();
        } else if (radioC.isChecked()) {
            this.target.extraText = radioC.getText().toString();
        } else if (radioD.isChecked()) {
            this.target.extraText = radioD.getText().toString();
        } else if (radioE.isChecked()) {
            this.target.extraText = radioE.getText().toString();
        }
        this.target.getActivity();
        this.target.new ReportTask().execute(
                new String[]{this.tag, this.target.extraText, this.target.reportType});
    }
}
