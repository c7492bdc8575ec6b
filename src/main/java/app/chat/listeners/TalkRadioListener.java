/*
 * Radio group listener that records the position of the checked button in the outer screen's
 * selectedPosition.
 */
package app.chat.listeners;

import android.view.View;
import android.widget.RadioGroup;

import kr.fendalia.chat.activi.TalkWriteCoin;

public class TalkRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final TalkWriteCoin.TalkListTask holder;

    public TalkRadioListener(TalkWriteCoin.TalkListTask holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View checkedButton = group.findViewById(group.getCheckedRadioButtonId());
        // The index counts the group's children, e.g. the third button gives 2; with nothing
        // checked, the lookup yields null and the index is -1.
        holder.outer.selectedPosition = group.indexOfChild(checkedButton);
    }
}
