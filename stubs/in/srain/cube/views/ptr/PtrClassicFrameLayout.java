// Stand-in for android-Ultra-Pull-To-Refresh, load-more fork (in.srain.cube.views.ptr; not served): only the members this app calls.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** PtrFrameLayout with a text header and footer telling what the pull will do. */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    /**
     * Refresh times live only in this static map, so they are lost when the process ends; the
     * library's classic header keeps them in SharedPreferences.
     */
    private static final Map<String, Long> LAST_UPDATE = new HashMap<>();
    private TextView mHeaderText;
    private TextView mFooterText;
    private String mLastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeaderText = newLabel(context);
        mFooterText = newLabel(context);
        setHeaderView(mHeaderText);
        setFooterView(mFooterText);
        onUIReset();
    }

    private static TextView newLabel(Context context) {
        TextView view = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Remembers refresh times under this object's class, shown in the header. */
    public void setLastUpdateTimeRelateObject(Object object) {
        mLastUpdateKey = object == null ? null : object.getClass().getName();
        onUIReset();
    }

    @Override
    protected void onUIPositionChange(boolean refresh, boolean overThreshold) {
        if (refresh) {
            mHeaderText.setText(withTime(overThreshold ? "Release to refresh" : "Pull down to refresh"));
        } else {
            mFooterText.setText(overThreshold ? "Release to load more" : "Pull up to load more");
        }
    }

    @Override
    protected void onUIRefreshBegin(boolean refresh) {
        if (refresh) {
            mHeaderText.setText("Refreshing...");
        } else {
            mFooterText.setText("Loading...");
        }
    }

    @Override
    protected void onUIRefreshComplete(boolean refresh) {
        if (refresh) {
            if (mLastUpdateKey != null) {
                LAST_UPDATE.put(mLastUpdateKey, System.currentTimeMillis());
            }
            mHeaderText.setText("Refresh complete");
        } else {
            mFooterText.setText("Load complete");
        }
    }

    @Override
    protected void onUIReset() {
        if (mHeaderText != null) {
            mHeaderText.setText(withTime("Pull down to refresh"));
        }
        if (mFooterText != null) {
            mFooterText.setText("Pull up to load more");
        }
    }

    private String withTime(String text) {
        Long time = mLastUpdateKey == null ? null : LAST_UPDATE.get(mLastUpdateKey);
        if (time == null) {
            return text;
        }
        return text + "\nLast update: " + DateFormat.format("HH:mm", new Date(time));
    }
}
