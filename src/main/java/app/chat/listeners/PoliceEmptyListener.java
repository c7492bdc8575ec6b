/*
 * Dialog click handler with an empty body; the report task passed to the constructor is not kept.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Police2Report;

public class PoliceEmptyListener implements DialogInterface.OnClickListener {

    public PoliceEmptyListener(Police2Report.ReportTask task) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
