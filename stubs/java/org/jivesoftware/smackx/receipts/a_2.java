/*
 * Stand-in for Smack 3's DeliveryReceiptManager under this short name: a(connection) gives it,
 * a() turns on automatic delivery receipts. Hands on to Smack 4.1.9's DeliveryReceiptManager.
 */
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.XMPPConnection;

public class a_2 {
    private final DeliveryReceiptManager manager;

    private a_2(DeliveryReceiptManager manager) {
        this.manager = manager;
    }

    public static a_2 a(XMPPConnection connection) {
        return new a_2(DeliveryReceiptManager.getInstanceFor(connection));
    }

    public void a() {
        manager.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
    }
}
