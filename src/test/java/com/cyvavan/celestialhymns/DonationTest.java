package com.cyvavan.celestialhymns;

import static com.cyvavan.celestialhymns.HymnBookTest.follow;
import static com.cyvavan.celestialhymns.HymnBookTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DonationTest {
    @Test
    public void donateOpensThePaymentScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        menu(main, R.id.donation);
        DonationActivity donation = follow(main, DonationActivity.class);
        assertTrue(((TextView) donation.findViewById(R.id.body)).getText().toString().contains("donate button above"));
        donation.findViewById(R.id.donate).performClick();
        follow(donation, PaymentActivity.class);
    }

    @Test
    public void paymentSaysWhereTheDonationStands() throws JSONException {
        PaymentActivity payment = Robolectric.setupActivity(PaymentActivity.class);
        TextView status = payment.findViewById(R.id.payment_status);
        assertTrue(status.getText().toString().startsWith("Payment is not available"));

        // Only Google Play reports purchases; here the test does it for it.
        payment.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertEquals("The payment was not completed.", status.getText().toString());
        Purchase purchase = new Purchase("{\"productId\":\"donation\",\"purchaseToken\":\"token\",\"purchaseState\":0}", "");
        payment.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase));
        assertEquals("Thank you for your donation. God bless", status.getText().toString());
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
