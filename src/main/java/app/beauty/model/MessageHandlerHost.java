/*
 * Creates a Handler tied to the calling thread's Looper, so it must be constructed on a thread
 * that has one; handleMessage only defers to the base class.
 */
package app.beauty.model;

import android.os.Handler;
import android.os.Message;

public class MessageHandlerHost {
    public MessageHandlerHost() {
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }
}
