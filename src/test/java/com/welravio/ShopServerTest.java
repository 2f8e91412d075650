/*
 * Calls the shop API the way the app does, through the Retrofit interface and once through a raw
 * HTTP POST. It checks the replies against each user's cart and order state on the server started
 * for each test.
 */
package com.welravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.model.Data_Class;
import com.welravio.model.OrderFragment.UserOrderModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

/** The home screen's requests, sent the way the app sends them, answered from the server's state. */
@RunWith(RobolectricTestRunner.class)
public class ShopServerTest extends ShopTest {
    /**
     * Made as the test instance is built, before the server starts; creating the proxy opens no
     * connection, so that order does not matter.
     */
    private final ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

    /**
     * Reads the count from the first element only, so an empty reply list makes get(0) throw.
     */
    private int cartCount(String email) throws Exception {
        ArrayList<Data_Class> body = api.Get_Cart_count(email).execute().body();
        return Integer.parseInt(body.get(0).getCount());
    }

    @Test
    public void cartAndOrdersFollowEachUsersState() throws Exception {
        assertEquals(2, cartCount("asha@example.com"));
        assertEquals(0, cartCount("ravi@example.com"));
        // An empty email yields 0, the same as a user with no cart.
        assertEquals(0, cartCount(""));

        UserOrderModel asha = api.getUserOrderDetail("asha@example.com").execute().body();
        assertEquals(2, asha.getUserOrderList().size());
        assertEquals(0, api.getUserOrderDetail("ravi@example.com").execute().body().getUserOrderList().size());

        // Adding one product with quantity "2" moves the empty cart's count from 0 to 1, so the
        // count is of cart entries, not units; the other user's count stays 2.
        api.addToCartItem("ravi@example.com", "dolo-650", "2", "").execute();
        assertEquals(1, cartCount("ravi@example.com"));
        assertEquals(2, cartCount("asha@example.com"));
    }

    @Test
    public void rawPostsReadTheQueryAndSearchAnswersByMethod() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.url);
        // The query travels in the URL with an empty body, and '+' stands for a space, so
        // search_by reads "Search By Name".
        String raw = EntityUtils.toString(new DefaultHttpClient().execute(
                new HttpPost(url + "search_ajax?name_p=dolo&search_by=Search+By+Name")).getEntity());
        JsonArray posted = JsonParser.parseString(raw).getAsJsonObject().getAsJsonArray("search_product_info");
        assertEquals("Dolo 650", posted.get(0).getAsJsonObject().get("product_name").getAsString());

        ArrayList<Data_Class> got = api.search_ajax_p("dolo", "Search By Name").execute().body();
        assertEquals("Dolo 650", got.get(0).getProduct_name());

        JsonObject home = api.getWelcomeData().execute().body();
        assertTrue(home.getAsJsonArray("family").size() > 0);
        JsonObject check = api.getOrderValueCheck("ravi@example.com").execute().body();
        // The user with no orders must not get "order present" back.
        assertTrue(!check.getAsJsonArray("order_check_value").get(0).getAsJsonObject()
                .get("order_value").getAsString().equals("order present"));
    }
}
