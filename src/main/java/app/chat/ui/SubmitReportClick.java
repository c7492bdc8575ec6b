/*
 * Gathers a report reason from a radio group and starts the host fragment's PoliceReportTask with
 * it. The reason is either typed text, when customRadio is checked, or the label of the first
 * checked preset radio. The result is stored in the host's pendingValue and sent together with
 * categoryCode and the host's current reportType, so that type must already be set.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import app.net.ApiClient;
import kr.fendalia.chat.R;

public class SubmitReportClick implements View.OnClickListener {
    public final TalkThumbFragment host;
    /**
     * When checked, the reason comes from contentInput instead of the preset labels.
     */
    public final RadioButton customRadio;
    public final EditText contentInput;
    /**
     * Preset reasons, tested in order from radio1 to radio5. The first checked one supplies its
     * label text.
     */
    public final RadioButton radio1;
    public final RadioButton radio2;
    public final RadioButton radio3;
    public final RadioButton radio4;
    public final RadioButton radio5;
    /**
     * First argument passed to PoliceReportTask.
     */
    public final String categoryCode;

    public SubmitReportClick(TalkThumbFragment host, RadioButton customRadio, EditText contentInput, RadioButton radio1, RadioButton radio2, RadioButton radio3, RadioButton radio4, RadioButton radio5, String categoryCode) {
        this.host = host;
        this.customRadio = customRadio;
        this.contentInput = contentInput;
        this.radio1 = radio1;
        this.radio2 = radio2;
        this.radio3 = radio3;
        this.radio4 = radio4;
        this.radio5 = radio5;
        this.categoryCode = categoryCode;
    }

    @Override
    public void onClick(View view) {
        TalkThumbFragment fragment = this.host;
        String value = "";
        // Clears any earlier reason, so a stale value is not sent if none of the branches below
        // fills one in.
        fragment.pendingValue = value;
        if (customRadio.isChecked()) {
            // Free-text reason must be at least two characters long
            this.host.pendingValue = ApiClient.textOf(contentInput);
            // Example: typing "a" gives length 1, which shows the warning and sends nothing, while
            // "ab" passes.
            if (this.host.pendingValue.length() < 2) {
                new AlertDialog.Builder(this.host.getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage("직접작성 선택시 신고내용을 2글자이상 입력해 주세요").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        contentInput.requestFocus();
                    }
                }).show();
                // The task is skipped, but pendingValue keeps the short text until the next click.
                return;
            }
        } else {
            if (this.radio1.isChecked()) {
                value = radio1.getText().toString();
            } else if (radio2.isChecked()) {
                value = radio2.getText().toString();
            } else if (radio3.isChecked()) {
                value = radio3.getText().toString();
            } else if (radio4.isChecked()) {
                value = radio4.getText().toString();
            } else if (radio5.isChecked()) {
                value = radio5.getText().toString();
            }
            // If no radio is checked, the reason sent is the empty string.
            this.host.pendingValue = value;
        }
        this.host.getActivity();
        // Argument order is category, reason, type, which PoliceReportTask must read in this
        // order.
        this.host.new PoliceReportTask().execute(new String[]{this.categoryCode, this.host.pendingValue, this.host.reportType});
    }
}
