/*
 * Restarts QQ authorization on the UI thread, using the request's tag as scope and sending the
 * result to a new QqLoginListener.
 */
package com.renvilin.android.activity;

class ReAuthRunnable implements Runnable {
    final QqRequestListener owner;

    ReAuthRunnable(final QqRequestListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.tencent.reAuth(this.owner.activity, this.owner.requestTag, new QqLoginListener(this.owner.activity));
    }
}
