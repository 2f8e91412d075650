/*
 * Tests of the My Orders list opened from the drawer. Each row is found by the text it shows, such
 * as "#ORD1001". Its texts and buttons are checked against the order's status, and tapping parts
 * of a row starts order details, tracking, the home screen or a cancel dialog. Server state is set
 * first through get() calls on admin and prescription endpoints, and order() and cartCount() read
 * the outcome back. All helpers used here are inherited.
 */
package com.welravio.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welravio.HomeModule.OrderModule.MyOderFragment;
import com.welravio.HomeModule.OrderModule.OrderProductDetailsActivity;
import com.welravio.HomeModule.PrescriptionModule.PrescriptionOrderActivity;
import com.welravio.MainActivity;
import com.welravio.R;
import com.welravio.TrackOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** My Orders, from the home screen's drawer: the rows and what each row's buttons do. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends OrdersTest {

    @Test
    public void drawerMyOrdersListsTheOrdersWithTheirActions() {
        MyOderFragment orders = myOrders();
        RecyclerView list = orders.findViewById(R.id.my_order_recyclerview);
        List<String> dispatched = texts(row(list, "#ORD1002"));
        List<String> confirmed = texts(row(list, "#ORD1001"));
        // Dispatched ORD1002 has two items, so it shows the first name and "and 1 more" with a
        // Track button. Confirmed ORD1001 shows Pay Now and the prepaid notice. Passing toString()
        // as the message prints every text on failure.
        assertTrue(dispatched.toString(), dispatched.containsAll(List.of("2024-04-25", "Revital H", "and 1 more", "₹418", "Dispatched", "Track")));
        assertTrue(confirmed.toString(), confirmed.containsAll(List.of("2024-05-02", "Dolo 650", "₹148", "Confirmed", "Pay Now",
                "Kindly make the payment to dispatch your order as all our orders are prepaid.")));

        // The row's order view opens details with the order number without "#", status "confirm"
        // and userId "1".
        row(list, "#ORD1001").findViewById(R.id.myorder_order_view).performClick();
        Intent details = started(orders, OrderProductDetailsActivity.class);
        assertEquals("ORD1001", details.getStringExtra("OrderNo"));
        assertEquals("confirm", details.getStringExtra("status"));
        assertEquals("1", details.getStringExtra("userId"));
    }

    @Test
    public void myOrdersNeedsASignedInUserWithOrders() {
        MainActivity guest = launch(new Intent(Intent.ACTION_MAIN));
        // The drawer menu is filled after launch, so the test waits for at least one item before
        // tapping My Orders.
        waitFor(() -> ((com.google.android.material.navigation.NavigationView) guest.findViewById(R.id.navigation_view)).getMenu().size() > 0);
        tapMyOrders(guest);
        // Signed out, the prompt is a plain Dialog, read back through its decor view's texts.
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(texts(login.getWindow().getDecorView()).contains("Kindly login to go to orders"));

        // ravi is signed in but has no orders; the "Order Not Found." SweetAlertDialog is polled
        // for instead of being read at once.
        MainActivity ravi = home("ravi@example.com");
        tapMyOrders(ravi);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Order Not Found.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text));
    }

    @Test
    public void cancelWithAReasonCancelsTheOrder() {
        MyOderFragment orders = myOrders();
        // Cancel on ORD1001 opens a SweetAlertDialog with a reason field. Confirming while the
        // field is empty only shows a toast, and the dialog stays open.
        row(orders.findViewById(R.id.my_order_recyclerview), "#ORD1001").findViewById(R.id.cancelview_layout).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("Enter Your Reason", ShadowToast.getTextOfLatestToast());

        // With a reason filled in, confirming returns home at index "2", finishes the screen and
        // stores order_status "cancelled".
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Ordered by mistake");
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("2", started(orders, MainActivity.class).getStringExtra("index"));
        assertTrue(orders.isFinishing());
        assertEquals("cancelled", order("ORD1001").get("order_status").getAsString());
    }

    @Test
    public void orderAgainPutsTheItemsBackInTheCart() {
        get("admin/order?order_no=ORD1002&status=delivered");
        MyOderFragment orders = myOrders();
        View delivered = row(orders.findViewById(R.id.my_order_recyclerview), "#ORD1002");
        assertTrue(texts(delivered).containsAll(List.of("Delivered", "Order again", "* Order is delivered successfully. Healthy you! Happy you!")));

        // myorder_order_view2 is the row's second button, Order again here and Track when
        // dispatched. Here it returns home at index "5" with the items added back to the cart.
        delivered.findViewById(R.id.myorder_order_view2).performClick();
        assertEquals("5", started(orders, MainActivity.class).getStringExtra("index"));
        assertEquals(3, cartCount(ASHA));
    }

    @Test
    public void trackShowsTheCourierScansOfTheDispatchedOrder() {
        MyOderFragment orders = myOrders();
        // For a dispatched order, the same second button opens TrackOrderActivity with the
        // tracking id and courier as extras.
        row(orders.findViewById(R.id.my_order_recyclerview), "#ORD1002").findViewById(R.id.myorder_order_view2).performClick();
        Intent intent = started(orders, TrackOrderActivity.class);
        assertEquals("DLV1234567890", intent.getStringExtra("tracking_id"));
        assertEquals("Delhivery", intent.getStringExtra("tracking_company"));

        TrackOrderActivity track = show(TrackOrderActivity.class, intent);
        RecyclerView scans = track.findViewById(R.id.tracking_recyclerview);
        // getChildCount counts laid-out rows and only grows once the scans arrive. The adapter
        // holds four scans, and each row's texts read location, action, status and time in that
        // order.
        waitFor(() -> scans.getChildCount() > 1);
        assertEquals(4, scans.getAdapter().getItemCount());
        assertEquals("Tracking Id : DLV1234567890\nCourier : Delhivery", text(track, R.id.tracking_id_text));
        assertEquals(List.of("Shop", "Order placed", "Order received", "2024-04-25 09:40"), texts(scans.getChildAt(0)));
        assertEquals("Payment received", text(scans.getChildAt(1), R.id.track_status));

        // An unknown tracking id ends with no_tracking shown instead of a list.
        TrackOrderActivity unknown = show(TrackOrderActivity.class,
                new Intent().putExtra("tracking_id", "DLV0000000000").putExtra("tracking_company", "Delhivery"));
        waitFor(() -> unknown.findViewById(R.id.no_tracking).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aScrolledInRowShowsOnlyItsOwnOrder() {
        for (int i = 0; i < 4; i++) {
            // Each pass places a prescription order and cancels it at once. The regex keeps only
            // the "order_no" value from the JSON text. Four cancelled orders make the list long
            // enough that row views are reused while scrolling.
            String placed = get("prescription_check?email=" + ASHA + "&name=Asha+Rao&mo=9876543210&state=Karnataka&city=Bengaluru&country=India&pincode=560001&address=12+MG+Road");
            get("pres_cancel?reason_cancel=Not+needed&order_id_cancel=" + placed.replaceAll(".*\"order_no\":\"([^\"]*)\".*", "$1"));
        }
        RecyclerView list = myOrders().findViewById(R.id.my_order_recyclerview);
        row(list, "Order again");
        for (int i = 0; i < 40; i++) list.scrollBy(0, 40); // the cancelled rows' views come back for the last orders
        // After forty 40-pixel scrolls, ORD1001's row must still carry its own prepaid notice, so
        // a view reused from a cancelled order has to show only the order now bound to it.
        assertTrue(texts(row(list, "#ORD1001")).contains("Kindly make the payment to dispatch your order as all our orders are prepaid."));
    }

    @Test
    public void prescriptionOrderOpensItsDetailsAndCanBeCancelled() {
        get("prescription_check?email=" + ASHA + "&name=Asha+Rao&mo=9876543210&state=Karnataka&city=Bengaluru&country=India&pincode=560001&address=12+MG+Road");
        MyOderFragment orders = myOrders();
        View row = row(orders.findViewById(R.id.my_order_recyclerview), "#ORD1003");
        assertTrue(texts(row).toString(), texts(row).containsAll(List.of("Pending", "Cancel", "Prescription order", "₹0")));

        // A prescription row opens PrescriptionOrderActivity rather than
        // OrderProductDetailsActivity, again with the number and the lowercase status.
        row.findViewById(R.id.myorder_order_view).performClick();
        Intent intent = started(orders, PrescriptionOrderActivity.class);
        assertEquals("ORD1003", intent.getStringExtra("OrderNo"));
        assertEquals("pending", intent.getStringExtra("status"));
        PrescriptionOrderActivity order = show(PrescriptionOrderActivity.class, intent);
        // The details fill in after launch, so the address is polled before the status and item
        // texts are read.
        waitFor(() -> text(order, R.id.pres_order_address).contains("12 MG Road"));
        assertEquals("Status : pending", text(order, R.id.pres_order_status));
        assertEquals("Medicines will be added after the prescription is checked.", text(order, R.id.pres_order_items));

        // Cancelling with a reason returns home at index "2"; for a prescription order the
        // cancellation is recorded in p_status, not order_status.
        order.findViewById(R.id.pres_order_cancel).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Doctor changed the medicine");
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("2", started(order, MainActivity.class).getStringExtra("index"));
        assertEquals("cancelled", order("ORD1003").get("p_status").getAsString());
    }
}
