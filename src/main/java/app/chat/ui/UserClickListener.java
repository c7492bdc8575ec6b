package app.chat.ui;

import android.view.View;

/**
 * Each click starts the owner's BlockTask with the argument given at construction.
 */
public class UserClickListener implements View.OnClickListener {

    public final String argument;
    public final UserThumFragment owner;

    public UserClickListener(UserThumFragment owner, String argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void onClick(View v) {
        owner.new BlockTask().execute(new String[]{this.argument});

    }
}
