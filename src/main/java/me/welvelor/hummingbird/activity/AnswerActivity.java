/*
 * Shows one help text for a failed configuration in a padded, scrolling TextView added to the base
 * layout's container; the text is chosen once from the number extra.
 */
package me.welvelor.hummingbird.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;

/**
 * Answers for a failed configuration. The "number" extra picks the topic: 3 common device,
 * 6 gateway sub-device, 7 gateway; any other value shows the general advice.
 */
public class AnswerActivity extends BaseTitleActivity {

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.answer_title);
        int answer;
        // A missing extra reads as 0 and falls to the general advice, like any number other than
        // 3, 6 or 7.
        switch (getIntent().getIntExtra("number", 0)) {
            case 3:
                answer = R.string.answer_common_device;
                break;
            case 6:
                answer = R.string.answer_gateway_sub;
                break;
            case 7:
                answer = R.string.answer_gateway;
                break;
            default:
                answer = R.string.answer_general;
                break;
        }
        TextView textView = new TextView(this);
        // 16 dp converted to pixels, e.g. 48 at density 3.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setText(answer);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        ((ViewGroup) findViewById(R.id.fr_container)).addView(scrollView);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }
}
