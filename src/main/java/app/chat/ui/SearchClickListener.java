/*
 * Checks a text field before the owning TalkListFragment's SendMessageTask starts with the stored
 * keyword and the text. Empty text, or text longer than 200 characters, shows a dialog whose
 * confirm button returns focus to the field. Text of 1 to 200 characters starts the task. For
 * example, 201 characters gives a message of info_200, a space, then now_length formatted with
 * "201".
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.net.ApiClient;

import kr.fendalia.chat.R;

public class SearchClickListener implements View.OnClickListener {

    public final TalkListFragment fragment;
    public final EditText input;
    public final String keyword;

    public SearchClickListener(TalkListFragment fragment, EditText input, String keyword) {
        this.fragment = fragment;
        this.input = input;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {

        String text = ApiClient.textOf(this.input);

        if (text.length() == 0) {
            new AlertDialog.Builder(
                    this.fragment.getActivity(),
                    AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor)
                    .setMessage(R.string.info_no_message)
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    input.requestFocus();
                                }
                            }).show();

        } else if (text.length() > 200) {

            // This dialog is built on TalkListFragment's static appContext, while the empty-text
            // dialog uses the fragment's activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    TalkListFragment.appContext,
                    AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor);

            // Formats now_length with the current length after the info_200 prefix and sets it as
            // the message; the returned builder is then chained.
            ApiClient.setFormattedMessage(
                            this.fragment.getString(R.string.now_length),
                            new Object[]{Integer.toString(text.length())},
                            ((new StringBuilder()).append(this.fragment
                                    .getString(R.string.info_200)).append(" ")),
                            builder)
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    input.requestFocus();
                                }
                            }).show();

        } else {
            this.fragment.getActivity();
            // SendMessageTask is an inner class of TalkListFragment, so it is created on this
            // fragment; the keyword goes first and the text second.
            this.fragment.new SendMessageTask().execute(new String[]{this.keyword, text});
        }
    }
}
