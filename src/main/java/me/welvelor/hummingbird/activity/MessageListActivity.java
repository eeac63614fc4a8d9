/*
 * Hosts the message list in a frame built in code inside the base title screen's container. On a
 * fresh start only, initStart adds the list and, for a system push, a detail fragment on top of
 * it.
 */
package me.welvelor.hummingbird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.fragment.MessageDetailListFragment;
import me.welvelor.hummingbird.fragment.MessageListFragment;

/**
 * Message centre: MessageListFragment in R.id.frame_layout, whose rows open their detail lists in
 * the same frame. Started with "sysPushFlag", it opens the system messages at once and passes the
 * pushed "sysUrl" on to them.
 */
public class MessageListActivity extends BaseTitleActivity {

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.about_yun_mess);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.frame_layout);
        ((ViewGroup) findViewById(R.id.fr_container)).addView(frame);
        // After recreation the fragment manager restores both fragments and the back stack, so
        // adding them again here would stack duplicates.
        if (getSaveBundle() != null) {
            return;
        }
        MessageListFragment listFragment = new MessageListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, listFragment).commit();

        Intent intent = getIntent();
        // The detail goes over the hidden list and onto the back stack, so Back returns to the
        // list instead of closing the screen. The type 0 argument selects the system messages.
        if (intent != null && intent.getBooleanExtra("sysPushFlag", false)) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            bundle.putBoolean("sysPushFlag", true);
            bundle.putString("sysUrl", intent.getStringExtra("sysUrl"));
            MessageDetailListFragment detail = new MessageDetailListFragment();
            detail.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().hide(listFragment)
                    .add(R.id.frame_layout, detail).addToBackStack(null).commit();
        }
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }
}
