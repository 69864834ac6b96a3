/*
 * Turns the reply of a background font request into a success or failure call on
 * `FontResultCallback`, passing along the stored `Handler`.
 */
package unnamed;

import android.os.Handler;

import androidx.core.provider.SelfDestructiveThread;

public class ReplyHandler implements SelfDestructiveThread.ReplyCallback {

        
        public final Handler handler;

        public final FontResultCallback callback;

        public ReplyHandler(FontResultCallback callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void onReply(Object value) {
            FontRequestHelper.FontProviderResult result = (FontRequestHelper.FontProviderResult) value;
            // A null reply is reported as failure code 1. Code 0 sends the result data down the
            // success path, and any other code is passed on unchanged as the failure code.
            if (result == null) {
                callback.callbackFailAsync(1, handler);
                return;
            }
            int resultCode = result.resultCode;
            if (resultCode == 0) {
                callback.callbackSuccessAsync(result.data, handler);
            } else {
                callback.callbackFailAsync(resultCode, handler);
            }
        }
    }
