/*
 * Button listener that only dismisses the dialog; UiHelper uses it for the negative button.
 */
package com.renvilin.common.tools;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
    }
}
