/*
 * Until init() runs, the field behaves as a plain edit text. init makes it single-line with a done
 * action and installs the editor listener. On done, or on an Enter key press, the text is trimmed
 * and handed to each listener in the order they were added, and then the field gives up focus. The
 * listener list is read at each commit, so listeners added after init are still called.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line name field. After init(), the keyboard's done action hands the trimmed text to every
 * SubCommitListener.
 */
public class SubEditText extends AppCompatEditText {
    private final List<SubCommitListener> listeners = new ArrayList<>();

    public SubEditText(Context context) {
        super(context);
    }

    public SubEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter counts only on key down, so the key's release alone does not commit a
                // second time.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_DONE || enter) {
                    // Null text commits as "", and "  Kitchen  " commits as "Kitchen".
                    String text = getText() == null ? "" : getText().toString().trim();
                    for (SubCommitListener listener : listeners) {
                        listener.subCommit(text);
                    }
                    // Focus is cleared after the listeners have run, so they still see the field
                    // focused.
                    clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Moves the cursor to the end of the new text; a null text skips the selection.
     */
    public void setEditText(String text) {
        setText(text);
        if (text != null) {
            setSelection(text.length());
        }
    }

    public void addSubCommitListener(SubCommitListener listener) {
        // Null is ignored. The same listener added twice is called twice per commit.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public interface SubCommitListener {
        void subCommit(String name);
    }
}
