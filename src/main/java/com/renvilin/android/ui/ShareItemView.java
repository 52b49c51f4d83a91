package com.renvilin.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilin.android.R;

/**
 * One share platform row: its name (the layout's android:text), a box that selects it for this
 * share and a button that binds or unbinds it. On the results screen (once setFailed is called) the
 * box and button give way to the outcome, and a tap on an enabled row asks for a retry.
 * Only taps call the listener; the setters never do.
 */
public class ShareItemView extends LinearLayout implements View.OnClickListener {

    private final TextView nameText;
    private final TextView statusText;
    private final CheckBox selectBox;
    private final Button bindButton;
    private ShareItemListener listener;

    private boolean itemEnabled = false;
    private boolean checked = false;
    private boolean failed = false;
    private boolean showResult = false;

    public ShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence name = a.getText(0);
        a.recycle();

        nameText = new TextView(context);
        nameText.setText(name);
        nameText.setTextSize(16);
        addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusText = new TextView(context);
        addView(statusText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        selectBox = new CheckBox(context);
        selectBox.setText(R.string.share_select);
        selectBox.setOnClickListener(this);
        addView(selectBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bindButton = new Button(context);
        bindButton.setOnClickListener(this);
        addView(bindButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        refresh();
    }

    public void setOnShareItemViewListener(ShareItemListener listener) {
        this.listener = listener;
    }

    /** Whether the platform can be used: bound on the share screen, open to a retry on the results screen. */
    public void setItemEnabled(boolean enabled) {
        itemEnabled = enabled;
        refresh();
    }

    public boolean isAvailable() {
        return itemEnabled;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Sets the outcome of a bind: true leaves the platform bound and selected, false unbound and unselected. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        itemEnabled = checked;
        refresh();
    }

    /** Shows the row as a share outcome: failed, or done. */
    public void setFailed(boolean failed) {
        this.failed = failed;
        showResult = true;
        refresh();
    }

    private void refresh() {
        nameText.setEnabled(itemEnabled || showResult);
        selectBox.setVisibility(showResult ? GONE : VISIBLE);
        bindButton.setVisibility(showResult ? GONE : VISIBLE);
        statusText.setVisibility(showResult ? VISIBLE : GONE);
        selectBox.setEnabled(itemEnabled);
        selectBox.setChecked(checked);
        bindButton.setText(itemEnabled ? R.string.game_share_btn_unbind : R.string.game_share_btn_bind);
        statusText.setText(failed ? R.string.game_share_try : R.string.game_share_done);
        statusText.setTextColor(failed ? Color.RED : Color.rgb(0, 128, 0));
    }

    @Override
    public void onClick(View v) {
        if (v == selectBox) {
            checked = selectBox.isChecked();
            if (listener != null) listener.onItemCheck(this, checked);
        } else if (v == bindButton) {
            if (listener != null) listener.onItemSwitch(this, !itemEnabled);
        } else if (itemEnabled && listener != null) {
            listener.onItemClick(this);
        }
    }
}
