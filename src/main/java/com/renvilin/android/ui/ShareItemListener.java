package com.renvilin.android.ui;

/**
 * Taps on a ShareItemView: a click on an enabled item, a change of its selection box, and its
 * bind/unbind button (isOn asks to bind the platform, false to unbind it).
 */
public interface ShareItemListener {
    void onItemClick(ShareItemView itemView);

    void onItemCheck(ShareItemView itemView, boolean isChecked);

    void onItemSwitch(ShareItemView itemView, boolean isOn);
}
