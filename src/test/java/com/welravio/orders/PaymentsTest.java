/*
 * Checks that unpaid order ORD1001 turns paid through three entry points: Paytm from the order
 * details, Razorpay from a My Orders row, and Razorpay from the home screen's active order. Each
 * test opens its screen with the OrdersTest helpers and taps pay. It then reads p_status from the
 * server's order list, which must still say "unpaid". Next it feeds a success result into the
 * screen, by activity result or by calling onPaymentSuccess with a built PaymentData. Last it
 * waits for the paid UI and checks that p_status is "paid".
 */
package com.welravio.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.razorpay.CheckoutActivity;
import com.razorpay.PaymentData;
import com.welravio.HomeModule.OrderModule.MyOderFragment;
import com.welravio.HomeModule.OrderModule.OrderProductDetailsActivity;
import com.welravio.MainActivity;
import com.welravio.PaymentRazorpay;
import com.welravio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paying an unpaid order: Paytm from the order details (its stand-in answers unpaid) and Razorpay from My Orders
 * and from the home's active order (its checkout never answers here). A paid result is delivered by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends OrdersTest {

    /** What Razorpay's SDK hands to the listener after a payment. */
    private static PaymentData razorpayPaid(String orderId) {
        // The payment id is fixed as "pay_TEST1", which the active-order test later expects in the
        // success screen's description.
        return new PaymentData() {
            @Override
            public String getOrderId() {
                return orderId;
            }

            @Override
            public String getPaymentId() {
                return "pay_TEST1";
            }

            @Override
            public String getSignature() {
                return "signature";
            }
        };
    }

    /** The Razorpay order the server made for ORD1001 (razorpay_order). */
    private static String razorOrder() {
        // Reads razor_order_id straight from the raw JSON text of order_detail_new; the group
        // takes every character up to the next quote.
        Matcher m = Pattern.compile("\"razor_order_id\":\"([^\"]*)\"").matcher(get("order_detail_new?order_no=ORD1001"));
        // find() must run before group(1); without a match, group throws IllegalStateException,
        // which fails the test.
        m.find();
        return m.group(1);
    }

    private static String pStatus() {
        // order() returns null when ORD1001 is not in Asha's list, so this throws instead of
        // returning a status.
        return order("ORD1001").get("p_status").getAsString();
    }

    @Test
    public void detailsPayNowRunsPaytmWhichAnswersUnpaid() {
        // The details screen is opened with status "confirm", and the helper waits until its list
        // has an adapter.
        OrderProductDetailsActivity a = details("ORD1001", "confirm");
        a.findViewById(R.id.payorder).performClick();
        // The "Transaction Cancelled" toast shows that the Paytm attempt came back; the order must
        // not be marked paid by it.
        waitFor(() -> "Transaction Cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unpaid", pStatus());
        // A cancelled result for request code 7 gives only the failure toast and changes nothing
        // on the server.
        shadowOf(a).callOnActivityResult(7, Activity.RESULT_CANCELED, null);
        assertEquals("Oops! payment failed", ShadowToast.getTextOfLatestToast());

        // A success result for request code 2 carries the STATUS TXN_SUCCESS response; the "Please
        // Wait" toast appears at once, while "Payment Successful" comes only after the
        // confirmation layout shows.
        shadowOf(a).callOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("response", "{\"STATUS\":\"TXN_SUCCESS\"}"));
        assertEquals("Please Wait for Payment Confirmation.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> a.findViewById(R.id.order_confirmation_layout).getVisibility() == View.VISIBLE);
        assertEquals("Payment Successful", ShadowToast.getTextOfLatestToast());
        assertEquals("Order Id :- ORD1001", text(a, R.id.order_id_confirm));
        // After payment the pay button reads "Order Paid" and is disabled.
        assertEquals("Order Paid", ((TextView) a.findViewById(R.id.payorder)).getText().toString());
        assertFalse(a.findViewById(R.id.payorder).isEnabled());
        assertEquals("paid", pStatus());
    }

    @Test
    public void myOrdersPayNowOpensRazorpayCheckout() {
        // Signs Asha in, taps drawer item -3 and builds the started orders screen.
        MyOderFragment orders = myOrders();
        RecyclerView list = orders.findViewById(R.id.my_order_recyclerview);
        // The row is matched by its visible "#ORD1001" text, and the tap goes to its
        // myorder_order_view2 child.
        row(list, "#ORD1001").findViewById(R.id.myorder_order_view2).performClick();
        // started waits for the checkout intent; any intent for another class is skipped.
        started(orders, CheckoutActivity.class);
        assertEquals("unpaid", pStatus());

        // No result comes back from checkout, so the test calls the listener itself with the
        // server's current Razorpay order id.
        orders.onPaymentSuccess("pay_TEST1", razorpayPaid(razorOrder()));
        waitFor(() -> "Payment Successful".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again on each poll rather than reusing the earlier view, so text
        // from the row as it is now laid out is read.
        waitFor(() -> texts(row(list, "#ORD1001")).contains("Paid"));
        assertEquals("paid", pStatus());
    }

    @Test
    public void activeOrderPayNowPaysThroughRazorpay() {
        MainActivity main = home(ASHA);
        RecyclerView active = main.findViewById(R.id.activeOrderView);
        row(active, "ORD1001").findViewById(R.id.order_status).performClick();
        // The started intent is built by hand, since Robolectric records started activities
        // without launching them.
        PaymentRazorpay pay = show(PaymentRazorpay.class, started(main, PaymentRazorpay.class));
        // Pay opens the checkout once the screen holds the server's Razorpay order
        waitFor(() -> text(pay, R.id.to_be_paid_amount).equals("148") && razorOrder().equals(ReflectionHelpers.getField(pay, "razor_order_id")));
        // The same amount shows as "148" to be paid and as "148.0" in the estimate.
        assertEquals("148.0", text(pay, R.id.total_estimate_amount));

        // The first Button anywhere under payment_data is the pay button.
        find(pay.findViewById(R.id.payment_data), Button.class).performClick();
        started(pay, CheckoutActivity.class);
        assertEquals("unpaid", pStatus());

        pay.onPaymentSuccess("pay_TEST1", razorpayPaid(razorOrder()));
        waitFor(() -> pay.findViewById(R.id.payment_success_screen).getVisibility() == View.VISIBLE);
        // The success screen shows the paid amount and the payment id from razorpayPaid.
        assertEquals("148", text(pay, R.id.total_paid));
        assertEquals("pay_TEST1", text(pay, R.id.description));
        assertEquals("paid", pStatus());
    }
}
