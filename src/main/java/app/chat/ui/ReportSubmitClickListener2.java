/*
 * Validates and submits a report from a dialog offering five fixed reasons plus a free-text
 * option. The chosen reason is staged in the owner's pendingText, and the same click reads it back
 * to build the ReportTask arguments. Free text shorter than two characters stops with a notice
 * instead of submitting.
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
 * Submit handler for the block dialog. It chooses the reason text, then starts ReportTask with the
 * report type, that reason and the owner's reportType.
 */
public class ReportSubmitClickListener2 implements View.OnClickListener {
    /**
     * Fixed at construction and sent as the first ReportTask argument, ahead of the reason and the
     * owner's reportType.
     */
    private final String reportType;
    private final UserRowsFragment owner;
    private final RadioButton reasonRadio1;
    private final RadioButton reasonRadio3;
    private final EditText directInput;
    private final RadioButton directRadio;
    private final RadioButton reasonRadio5;
    private final RadioButton reasonRadio4;
    private final RadioButton reasonRadio2;

    public ReportSubmitClickListener2(UserRowsFragment blockDialog, RadioButton directRadioBtn, EditText directInputField, 
                                    RadioButton radio1, RadioButton radio2, RadioButton radio3, 
                                    RadioButton radio4, RadioButton radio5, String reportTypeString) {
        this.owner = blockDialog;
        this.directRadio = directRadioBtn;
        this.directInput = directInputField;
        this.reasonRadio1 = radio1;
        this.reasonRadio2 = radio2;
        this.reasonRadio3 = radio3;
        this.reasonRadio4 = radio4;
        this.reasonRadio5 = radio5;
        this.reportType = reportTypeString;
    }

    public void onClick(View v) {
        // Reset first so a reason from an earlier click never carries over; if no radio is checked
        // the report goes out with an empty reason.
        this.owner.pendingText = "";
        
        // The free-text option is tested before any fixed reason.
        if (this.directRadio.isChecked()) {
            this.owner.pendingText = ApiClient.textOf(this.directInput);
            // Length is counted in Java chars of the text from ApiClient.textOf, so "a" is refused
            // and "ab" passes.
            if (this.owner.pendingText.length() < 2) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.owner.getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor);
                dialogBuilder.setMessage("직접작성 선택시 신고내용을 2글자이상 입력해 주세요").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK button returns focus to the free-text field so the user can
                        // lengthen the reason.
                        directInput.requestFocus();
                    }
                }).show();
                // Returning here skips ReportTask entirely; pendingText keeps the short text until
                // the next click resets it.
                return;
            }
        } else {
            UserRowsFragment blockDialog;
            RadioButton selectedRadio;
            
            // Fixed reasons are tried in order 1 to 5, and the label text of the first checked
            // radio becomes the reason.
            if (this.reasonRadio1.isChecked()) {
                blockDialog = this.owner;
                selectedRadio = this.reasonRadio1;
                blockDialog.pendingText = selectedRadio.getText().toString();
            } else if (this.reasonRadio2.isChecked()) {
                blockDialog = this.owner;
                selectedRadio = this.reasonRadio2;
                blockDialog.pendingText = selectedRadio.getText().toString();
            } else if (this.reasonRadio3.isChecked()) {
                blockDialog = this.owner;
                selectedRadio = this.reasonRadio3;
                blockDialog.pendingText = selectedRadio.getText().toString();
            } else if (this.reasonRadio4.isChecked()) {
                blockDialog = this.owner;
                selectedRadio = this.reasonRadio4;
                blockDialog.pendingText = selectedRadio.getText().toString();
            } else if (this.reasonRadio5.isChecked()) {
                blockDialog = this.owner;
                selectedRadio = this.reasonRadio5;
                blockDialog.pendingText = selectedRadio.getText().toString();
            } else {
                blockDialog = this.owner;
                blockDialog.pendingText = "";
            }
        }
        
        this.owner.getActivity();
        UserRowsFragment.ReportTask task = this.owner.new ReportTask();
        // Argument order is this listener's reportType, the reason text, then the owner's
        // reportType field, e.g. {reportTypeString, label of radio 2, owner.reportType}.
        String[] taskParams = new String[]{this.reportType, this.owner.pendingText, this.owner.reportType};
        task.execute(taskParams);
    }
}
