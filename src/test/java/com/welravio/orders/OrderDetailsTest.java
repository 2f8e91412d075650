/*
 * Tests of OrderProductDetailsActivity, opened through details() with an order number and a
 * status. Its ListView holds one view per item followed by a footer with the name, address and
 * totals. Its pay, cancel, track, repeat and return buttons are shown, hidden or disabled
 * according to the status set beforehand through admin get() calls. A cancel needs a reason with
 * letters. A return passes through a choice dialog and a reason, then either bank details for a
 * cash order or a collection prompt, with order() reading back the stored status.
 */
package com.welravio.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.HomeModule.OrderModule.BankDetailsActivity;
import com.welravio.HomeModule.OrderModule.OrderProductDetailsActivity;
import com.welravio.MainActivity;
import com.welravio.R;
import com.welravio.TrackOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Order details (OrderProductDetailsActivity) as a My Orders row opens them: what they show and their buttons. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest extends OrdersTest {

    private static int shown(Activity a, int id) {
        // Returns the raw visibility constant so asserts compare it with View.VISIBLE or
        // View.GONE.
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void detailsShowItemsPricesAddressAndPayNow() {
        OrderProductDetailsActivity a = details("ORD1001", "confirm");
        ListView list = a.findViewById(R.id.listview);
        ListAdapter items = list.getAdapter();
        // Rows are built straight from the adapter with a null convertView. ORD1001's two items
        // sit at positions 0 and 1 and the footer at 2, which is why getCount is 3.
        List<String> first = texts(items.getView(0, null, list));
        View footer = items.getView(2, null, list);
        assertEquals(3, items.getCount());
        assertTrue(first.toString(), first.containsAll(List.of("Dolo 650", "( 10% discount )", "Quantity : 2")));
        assertEquals("Becosules", text(items.getView(1, null, list), R.id.medicideName));
        assertEquals("Asha Rao", text(footer, R.id.username));
        assertEquals("12 MG Road", text(footer, R.id.address));
        assertEquals("₹103.4", text(footer, R.id.cart_value));
        assertEquals("₹45", text(footer, R.id.priceshipping));
        assertEquals("₹148", text(footer, R.id.pricetotal));
        assertEquals("₹148", text(footer, R.id.payable_amount));
        assertEquals("Pay Now", text(a, R.id.payorder));
        assertEquals(View.VISIBLE, shown(a, R.id.payorder));
        // For a confirmed order, Pay Now is visible and cancel is hidden.
        assertEquals(View.GONE, shown(a, R.id.cancelorder));
    }

    @Test
    public void theButtonsFollowTheOrderStatus() {
        OrderProductDetailsActivity dispatched = details("ORD1002", "dispatched");
        assertEquals(View.VISIBLE, shown(dispatched, R.id.trackOrder));
        assertEquals(View.GONE, shown(dispatched, R.id.payorder));
        // Track here starts TrackOrderActivity with the same tracking id and courier extras as the
        // list's Track button.
        dispatched.findViewById(R.id.trackOrder).performClick();
        Intent track = started(dispatched, TrackOrderActivity.class);
        assertEquals("DLV1234567890", track.getStringExtra("tracking_id"));
        assertEquals("Delhivery", track.getStringExtra("tracking_company"));

        get("admin/order?order_no=ORD1001&p_status=paid");
        // With p_status paid the order is still confirmed, but the pay button becomes a disabled
        // "Order Paid" label.
        View paid = details("ORD1001", "confirm").findViewById(R.id.payorder);
        assertEquals("Order Paid", ((TextView) paid).getText().toString());
        assertFalse(paid.isEnabled());

        get("admin/order?order_no=ORD1002&status=delivered");
        OrderProductDetailsActivity delivered = details("ORD1002", "delivered");
        assertEquals(View.GONE, shown(delivered, R.id.cancelorder));
        // For a delivered order, cancel is hidden, and repeatorder returns home at index "5" with
        // three items in the cart, as Order again does in the list.
        delivered.findViewById(R.id.repeatorder).performClick();
        assertEquals("5", started(delivered, MainActivity.class).getStringExtra("index"));
        assertEquals(3, cartCount(ASHA));
    }

    @Test
    public void cancelNeedsAReasonInLetters() {
        get("admin/order?order_no=ORD1001&status=pending");
        OrderProductDetailsActivity a = details("ORD1001", "pending");
        // A pending order hides pay. Its cancel button opens a custom dialog with a reason field
        // and yes_cancel.
        assertEquals(View.GONE, shown(a, R.id.payorder));
        a.findViewById(R.id.cancelorder).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText reason = dialog.findViewById(R.id.reason);
        dialog.findViewById(R.id.yes_cancel).performClick();
        assertEquals("Please Enter Cancel Reason", reason.getError().toString());
        reason.setText("123");
        dialog.findViewById(R.id.yes_cancel).performClick();
        // "123" has no letters, so it gets "Enter Valid Reason". The order still being pending
        // shows neither refused attempt cancelled it.
        assertEquals("Enter Valid Reason", reason.getError().toString());
        assertEquals("pending", order("ORD1001").get("order_status").getAsString());

        reason.setText("Found it cheaper");
        dialog.findViewById(R.id.yes_cancel).performClick();
        assertEquals("2", started(a, MainActivity.class).getStringExtra("index"));
        assertEquals("cancelled", order("ORD1001").get("order_status").getAsString());
    }

    @Test
    public void fractionalTotalsShowUnderACommaLocale() {
        Locale before = Locale.getDefault();
        // Under the German locale decimals use a comma, yet the footer must still show "103.4"
        // with a point. The finally block restores the old default so later tests are not run
        // under it.
        Locale.setDefault(Locale.GERMANY);
        try {
            OrderProductDetailsActivity a = details("ORD1001", "confirm");
            ListView list = a.findViewById(R.id.listview);
            View footer = list.getAdapter().getView(2, null, list);
            assertEquals("₹103.4|₹148", text(footer, R.id.cart_value) + "|" + text(footer, R.id.pricetotal));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Return Order, "Full Return", a reason and YES. No status shows this button, so the test presses it where it lies. */
    private static void requestReturn(OrderProductDetailsActivity a) {
        // The button is GONE, but performClick still runs its listener. List item 0 of the first
        // dialog is the full return, followed by the reason dialog and its positive button.
        assertEquals(View.GONE, shown(a, R.id.returnorder));
        a.findViewById(R.id.returnorder).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        find(reason.getWindow().getDecorView(), EditText.class).setText("Wrong item delivered");
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void bank(BankDetailsActivity b, String name, String bank, String account, String ifsc) {
        ((EditText) b.findViewById(R.id.account_name)).setText(name);
        ((EditText) b.findViewById(R.id.bank_name)).setText(bank);
        ((EditText) b.findViewById(R.id.account_number)).setText(account);
        ((EditText) b.findViewById(R.id.ifsc_code)).setText(ifsc);
        // Fills all four fields and submits; passing empty strings exercises the required-field
        // checks.
        b.findViewById(R.id.btn_bank_submit).performClick();
    }

    private static String alert(String content) {
        // Waiting on the content text as well as the type means an earlier SweetAlertDialog with
        // other text does not end the wait; the text is returned as given.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text).equals(content));
        return content;
    }

    @Test
    public void returnOfACashOrderTakesBankDetailsThenTheOrderIsCollected() {
        get("admin/order?order_no=ORD1002&status=delivered&p_status=cod");
        OrderProductDetailsActivity a = details("ORD1002", "delivered");
        requestReturn(a);
        Intent intent = started(a, BankDetailsActivity.class);
        assertEquals("RET1002", intent.getStringExtra("ReturnNo"));

        BankDetailsActivity b = show(BankDetailsActivity.class, intent);
        bank(b, "", "", "", "");
        // The empty submit is checked for the holder-name and IFSC errors.
        assertEquals("Please Enter Account Holder Name", ((EditText) b.findViewById(R.id.account_name)).getError().toString());
        assertEquals("Please Enter IFSC Code", ((EditText) b.findViewById(R.id.ifsc_code)).getError().toString());
        // "SBIN12345" is refused by the server as "invalid ifsc" and the order stays delivered.
        // The eleven-character "SBIN0001234" then goes through.
        bank(b, "Asha Rao", "State Bank", "30012345678", "SBIN12345");
        alert("invalid ifsc");
        assertEquals("delivered", order("ORD1002").get("order_status").getAsString());

        bank(b, "Asha Rao", "State Bank", "30012345678", "SBIN0001234");
        alert("Your Order Returned Successfully");
        // Confirming the success dialog finishes BankDetailsActivity, and the order's status
        // becomes "return".
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(b.isFinishing());
        assertEquals("return", order("ORD1002").get("order_status").getAsString());
    }

    @Test
    public void returnOfAPaidOrderIsCollected() {
        get("admin/order?order_no=ORD1002&status=delivered");
        OrderProductDetailsActivity a = details("ORD1002", "delivered");
        requestReturn(a);
        // Without cod, no bank details are asked. A dialog offering "Order Must be Collected"
        // appears instead, and choosing its first item completes the return and goes home at index
        // "2".
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Order Must be Collected"));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        alert("Your Order Returned Successfully");
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("2", started(a, MainActivity.class).getStringExtra("index"));
        assertEquals("return", order("ORD1002").get("order_status").getAsString());
    }
}
