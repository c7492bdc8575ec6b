package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import kr.fendalia.chat.R;

/**
 * Shows the plcheck notice over the outer MoreFragment. It can be posted as a Runnable, and its
 * one button only closes the dialog. A screen left before it runs gets no notice.
 */
public class ShowPlCheckDialogTask implements Runnable {
    public final MoreFragment.ProfileLoadTask fragment;

    public ShowPlCheckDialogTask(MoreFragment.ProfileLoadTask fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.outer.getActivity() == null || fragment.outer.getActivity().isFinishing()) return;
        new AlertDialog.Builder(fragment.outer.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.infor)
                .setMessage(R.string.plcheck)
                .setPositiveButton(
                        R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                .show();
    }
}
