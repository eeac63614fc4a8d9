/*
 * Inline-editable field: a layout containing an EditText is inflated into this frame, optionally
 * pre-filled from XML, and its focus changes drive a private focus flag. While focused, the pencil
 * icon on the right is removed and the optional done view is shown; on losing focus the reverse
 * happens. Tapping the done view or pressing the keyboard's Done action hides the keyboard, clears
 * focus and passes the trimmed text to an EditOverListener. setDoneView has to be called before
 * the done view can be toggled.
 */
package me.welvelor.hummingbird.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.application.MyApplication;

public class HekrEditView extends FrameLayout{
    private EditText editText;
    private String text;
    private View doneView;
    private boolean focus;

    public HekrEditView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HekrEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.hekrEditView);
        // Index 0 is the first attribute in the hekrEditView styleable; it is null when the XML
        // omits it.
        text = typedArray.getString(0);
        initView();

        typedArray.recycle();
    }

    private void initView() {
        // With this as root the layout is attached directly, so the returned view is this frame.
        FrameLayout view = (FrameLayout) View.inflate(MyApplication.context, R.layout.layout_edit_view, this);
        editText = (EditText) view.findViewById(R.id.et_name);
        setText(text);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(hasFocus);
            }
        });
    }

    public String getText() {
        // Returns trimmed text, e.g. "  lamp " is returned as "lamp".
        return editText != null ? editText.getText().toString().trim() : null;
    }

    /**
     * Replaces any existing filters; a negative value removes the limit, while 0 accepts no
     * characters.
     */
    public void setMaxLength(int maxLength) {
        if (maxLength >= 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            editText.setFilters(new InputFilter[0]);
        }
    }

    public void setEditEnable(boolean enable) {
        getEditText().setEnabled(enable);
        // A field that cannot be edited leaves taps to the row it sits in.
        getEditText().setClickable(enable);
        getEditText().setLongClickable(enable);
        setFocus(!enable);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The done view must be non-null. Both actions below close the keyboard, drop focus and report
     * getText(), so the listener sees trimmed text.
     */
    public void setDoneView(final View doneView, final EditOverListener editOverListener) {
        this.doneView = doneView;
        doneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) MyApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(doneView.getWindowToken(), 0);
                clearEditFocus();
                if (editOverListener != null) {
                    editOverListener.over(getText());
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; returning false for the others leaves them to
                // the EditText's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(doneView.getWindowToken(), 0);
                    clearEditFocus();
                    if (editOverListener != null) {
                        editOverListener.over(getText());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Acts only when the flag says focused; clearFocus may also fire the focus listener, which the
     * guard in setFocus then ignores.
     */
    public void clearEditFocus() {
        if (focus) {
            getEditText().clearFocus();
            setFocus(false);
        }
    }

    public void setText(String string) {
        if (editText != null) {
            editText.setText(string);
        }
    }

    private void setFocus(boolean focus) {
        // Changes visuals only on a real transition, so repeated calls with the same value do
        // nothing.
        if (this.focus != focus && editText != null) {
            this.focus = focus;
            if (!focus) {
                if(doneView!=null){
                    doneView.setVisibility(GONE);
                }

                editText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(MyApplication.context, R.drawable.ic_create), null);
            } else {
                if(doneView!=null){
                    doneView.setVisibility(VISIBLE);

                }
                editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    public interface EditOverListener {
        void over(String text);
    }
}
