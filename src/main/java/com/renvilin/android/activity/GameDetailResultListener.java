/*
 * On any selection, whatever the index, sets result 120 on GameDetailActivity and closes it.
 */
package com.renvilin.android.activity;

class GameDetailResultListener implements IndexCallback {
    final GameDetailActivity activity;

    GameDetailResultListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int index) {
        this.activity.setResult(120);
        this.activity.finish();
    }
}
