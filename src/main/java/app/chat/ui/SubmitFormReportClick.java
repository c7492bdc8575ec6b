/*
 * Click handler that validates and submits a report from the TalkThumbFragment report form. It
 * takes the report text from either the free-text input or the checked fixed-reason radio button
 * and stores it in the fragment's pendingValue. It then starts a new PoliceReportTask with the
 * tag, that text and the fragment's reportType, which the Set and Show listeners set beforehand.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import app.net.ApiClient;
import kr.fendalia.chat.R;

public class SubmitFormReportClick implements View.OnClickListener {
    public final TalkThumbFragment form;
    /**
     * checkA marks the free-text option. radioA to radioE are the fixed reasons, and their labels
     * become the report text.
     */
    public final RadioButton checkA;
    public final EditText input;
    public final RadioButton radioA;
    public final RadioButton radioB;
    public final RadioButton radioC;
    public final RadioButton radioD;
    public final RadioButton radioE;
    public final String tag;

    public SubmitFormReportClick(TalkThumbFragment form,
                          RadioButton checkA,
                          EditText input,
                          RadioButton radioA,
                          RadioButton radioB,
                          RadioButton radioC,
                          RadioButton radioD,
                          RadioButton radioE,
                          String tag) {
        this.form = form;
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
        // Reset first, so a value from an earlier click never carries into this submission.
        this.form.pendingValue = "";
        if (checkA.isChecked()) {
            this.form.pendingValue = ApiClient.textOf(input);
            // Free text needs at least two characters. "a" (length 1) shows the alert and sends
            // nothing, while "ab" passes. The alert's confirm button puts focus back on the input.
            if (this.form.pendingValue.length() < 2) {
                new AlertDialog.Builder(this.form.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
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
            this.form.pendingValue = radioA.getText().toString();
        } else if (radioB.isChecked()) {
            this.form.pendingValue = radioB.getText().toString();
        } else if (radioC.isChecked()) {
            this.form.pendingValue = radioC.getText().toString();
        } else if (radioD.isChecked()) {
            this.form.pendingValue = radioD.getText().toString();
        } else if (radioE.isChecked()) {
            this.form.pendingValue = radioE.getText().toString();
        }
        this.form.getActivity();
        this.form.new PoliceReportTask().execute(
                new String[]{this.tag, this.form.pendingValue, this.form.reportType});
    }
}
