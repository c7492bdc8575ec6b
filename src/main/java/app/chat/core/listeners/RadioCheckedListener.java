/*
 * Keeps TalkWriteNormal.selectedIndex in step with the radio group, so other code of that screen
 * can read which option is chosen.
 */
package app.chat.core.listeners;

import android.view.View;
import android.widget.RadioGroup;

import kr.fendalia.chat.activi.TalkWriteNormal;

/**
 * Stores the checked button's index among all of the group's children, not only the radio buttons.
 */
public class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final TalkWriteNormal.PermitListTask holder;

    public RadioCheckedListener(TalkWriteNormal.PermitListTask holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // With nothing checked the id is -1, findViewById returns null and indexOfChild gives -1.
        View r = group.findViewById(group.getCheckedRadioButtonId());
        holder.outer.selectedIndex = group.indexOfChild(r);
    }
}
