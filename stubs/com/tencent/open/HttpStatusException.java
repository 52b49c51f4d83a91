// Stand-in for the Tencent open SDK (com.tencent.tauth / com.tencent.open), which no registry serves.
// Only what the app uses: the exception type passed to IRequestListener.onHttpStatusException.
package com.tencent.open;

public class HttpStatusException extends Exception {
}
