/*
 * Runs a wallet payment inside a WebView and then confirms it with a server status query. onCreate
 * reads order and customer details from the launching intent and the GlobalVariables application
 * object, builds two HMAC-SHA256 checksums with calculateCheckSumString and
 * calculateCheckSumForService, and loads the signed wallet URL. The WebView client watches for
 * pages whose address starts with redUrl, and from the second such page onward it starts
 * CheckStatus. CheckStatus posts the status request on a background thread and parses the XML
 * reply on the main thread. A "success" reply opens OrderDetailActivity with the saved order
 * fields, while "failure" or an unparseable reply shows a toast and closes the screen.
 */
package com.welravio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.OrderModule.OrderDetailActivity;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MobiKwik_Payment extends AppCompatActivity {

    private String tag = "PayMentGateWay";
    WebView webView;
    ProgressDialog progressDialog;
    /**
     * Fields ending in 1 keep the intent and application values that are passed on to
     * OrderDetailActivity, while cell, email, amount and orderid feed the checksum and the wallet
     * URL.
     */
    String mobileno,orderno,checksum,checksum1,amount,email,amountt,orderid,resUrl,redUrl,cell,url1,orderno1,amount1,name1,address1,city1,state1,country1,mobileno1,pincode1;
    /**
     * Counts redirect pages as a flag: it stays 0 until the first page under redUrl finishes, then
     * stays 1 so later redirect pages trigger the status check.
     */
    int i = 0;
    /**
     * mid is part of both signed strings, and secretkey is the HMAC key for both checksums.
     */
    String mid = "YOUR_MERCHANT_ID",secretkey ="YOUR_SECRET_KEY";
    String statuscode,statusmessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobi_kwik__payment);

        Intent intent = getIntent();
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; a missing key only leaves the matching field null.
        mobileno = intent.getExtras().getString("mobile");
        amountt = ((GlobalVariables)this.getApplication()).getAmount();
        orderno = intent.getExtras().getString("orderno");
        amount1 = ((GlobalVariables)this.getApplication()).getAmount();
        orderno1 = intent.getExtras().getString("orderno");
        name1 = intent.getExtras().getString("user");
        pincode1 = intent.getExtras().getString("pincode");
        state1 = intent.getExtras().getString("state");
        address1 = intent.getExtras().getString("address");
        city1 = intent.getExtras().getString("city");
        mobileno1 = intent.getExtras().getString("mobile");
        country1 = intent.getExtras().getString("country");

        // resUrl is sent to the gateway as redirecturl, and redUrl is the prefix that
        // onPageFinished matches against finished page addresses.
        resUrl = "https://test.com/handleresponse&mid=YOUR_MERCHANT_ID";
        redUrl = "https://test.com/handleresponse";
        cell = mobileno;
        email = ((GlobalVariables)this.getApplication()).getEmailid();
        amount = amountt;
        orderid = orderno;

        // The signed string keeps argument order, so the server must expect cell, email, amount,
        // orderid, redUrl, mid in that sequence; a null or empty value such as a missing email is
        // dropped instead of causing a failure.
        String checkstr = calculateCheckSumString(cell,email,amount,orderid,redUrl,mid);
        // checksum1 signs only mid and orderid, and CheckStatus uses it for the status request.
        String checkstr1 = calculateCheckSumString(mid,orderid);
        System.out.println("checksum input : "+checkstr);
        checksum =calculateCheckSumForService(checkstr,secretkey);
        checksum1 =calculateCheckSumForService(checkstr1,secretkey);
        System.out.println("checksum:"+checksum);
        System.out.println("checksum1:" + checksum1);

        // The base address comes from the mobikwik_url string resource, and the wallet path plus
        // the checksum and signed fields are appended as query parameters.
        url1 = getString(R.string.mobikwik_url) + "wallet?checksum="+checksum+"&cell="+cell+"&email="+email
                +"&amount="+amount+"&orderid="+orderid+"&redirecturl="+resUrl;

        webView = (WebView) this.findViewById(R.id.webView);
        System.out.println("URL " + url1);
        Log.i("Up webview", "here");
        startWebView(url1);
    }


    /**
     * Wraps each non-null, non-empty argument in single quotes and joins them with no separator,
     * so ("m1", null, "42") gives "'m1''42'" and no usable arguments give "".
     */
    public static String calculateCheckSumString(String... args)
    {
        StringBuilder buffer = new StringBuilder();
        for (String s : args)
        {
            if (s != null && !"".equals(s))
            {
                buffer.append("'" + s + "'");
            }
        }
        return buffer.toString();
    }

    /**
     * Computes HMAC-SHA256 of rString keyed by key, using default-charset bytes for both, and
     * returns the 32-byte digest as 64 lowercase hex characters; %02x turns a byte of -1 into
     * "ff". Returns null if any step throws, for example on a null key.
     */
    public static String calculateCheckSumForService(String rString,String key) {
        System.out.println("Received String :- " + rString);
        Mac mac;
        try {
            mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            mac.init(secret_key);
            byte[] digest = mac.doFinal(rString.getBytes());
            rString = new String(digest);
            String sDigest = "";
            for (byte b : digest) {
                sDigest = sDigest + String.format("%02x", b);
            }
            return sDigest;
        }
        catch(Exception e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    private void startWebView(String url) {

        //Create new webview Client to show progress dialog
        //When opening a url or click on link

        webView.setWebViewClient(new WebViewClient() {

            ProgressDialog progressDialog;

            // Loading every navigation in this same WebView keeps the gateway's redirect pages
            // inside the app, so they reach onPageFinished.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);

                  return true;
            }

            //Show loader on url load
            public void onLoadResource(WebView view, String url) {
                // The dialog is created once for each client. After it is dismissed the field
                // stays non-null, so later resource loads do not show it again.
                if (progressDialog == null) {

                    progressDialog = new ProgressDialog(MobiKwik_Payment.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                try{
                    // The status is checked on the second time the response page finishes loading
                    if ((url.startsWith(redUrl)) && i == 1)
                    {
                        new CheckStatus().execute();
                    }

                    // The flag is set only after the check above, so the first redirect page just
                    // arms it and a later redirect page starts the status query.
                    if  (url.startsWith(redUrl))
                    {
                        i = 1;
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // Javascript inabled on webview
        webView.getSettings().setJavaScriptEnabled(true);
        //Load url in webview
        webView.loadUrl(url);


    }

    /**
     * Returns the text of the first child of the first descendant element named tag, so
     * <refid>R1</refid> gives "R1". It throws NullPointerException if the element is absent or has
     * no children.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node.getNodeValue();
    }

    private class CheckStatus extends AsyncTask<String, Void, InputStream> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected InputStream doInBackground(String... arg0) {
            // The status request is authenticated by checksum1, the HMAC of mid and orderid
            // computed in onCreate.
            String myUrl = getString(R.string.mobikwik_url) + "checkstatus?mid=YOUR_MERCHANT_ID&orderid="+orderid +  "&checksum="+checksum1;

            System.out.println("URL2 " + myUrl);
            HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httppost = new HttpPost(myUrl);
            try {
                // The whole body is buffered in memory so it can be parsed on the main thread
                // after the connection is done. A protocol or I/O error makes this method return
                // null instead.
                return new ByteArrayInputStream(EntityUtils.toByteArray(httpclient.execute(httppost).getEntity()));
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(InputStream result) {



            Document doc = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = null;

            try {
                // With DOCTYPE declarations disallowed, a reply containing one throws SAXException
                // during parsing, leaves doc null and is reported as a failed payment.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }

            try {
                db = dbf.newDocumentBuilder();
            } catch (ParserConfigurationException e1) {
                e1.printStackTrace();
            }

            try {
                // A null stream from doInBackground makes parse throw IllegalArgumentException,
                // which is caught so that doc stays null and the failure branch below runs.
                doc = db.parse(result);
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (doc == null) {
                Toast.makeText(MobiKwik_Payment.this, "Payment Failed.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            doc.getDocumentElement().normalize();
            // Only the first wallet element of the reply is examined.
            Node nNode = doc.getElementsByTagName("wallet").item(0);

            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                String statusmessage = getValue("statusmessage", eElement);
                // refid is stored on the application object before the status is compared, so it
                // is saved for both success and failure.
                String refid = getValue("refid", eElement);

                ((GlobalVariables)MobiKwik_Payment.this.getApplication()).setRef(refid);
                // A statusmessage other than "failure" or "success" matches neither branch, so the
                // screen stays open and no message is shown.
                if (statusmessage.equals("failure"))
                {
                    Toast.makeText(MobiKwik_Payment.this, "Payment Failed.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                else if  (statusmessage.equals("success"))
                {

                    // Passes on the values captured in onCreate; the amount, which came from
                    // GlobalVariables rather than the intent, is sent under the key "Amount".
                    Intent intent = new Intent(MobiKwik_Payment.this, OrderDetailActivity.class);
                    intent.putExtra("Amount", amount1);
                    intent.putExtra("orderno",orderno1);
                    intent.putExtra("user",name1);
                    intent.putExtra("address",address1);
                    intent.putExtra("city",city1);
                    intent.putExtra("state",state1);
                    intent.putExtra("country",country1);
                    intent.putExtra("pincode",pincode1);
                    intent.putExtra("mobile",mobileno1);
                    startActivity(intent);
                    finish();
                }

            }
        }
    }
}
