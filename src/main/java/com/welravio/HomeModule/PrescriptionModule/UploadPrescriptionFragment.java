/*
 * Lets the user pick prescription images and then either upload them or defer the prescription,
 * after which the order moves on. Camera and gallery results are decoded into the shared images
 * list, which GalleryAdapter shows. An upload draws one six-digit randomNumber, and uploadImage
 * sends the images one request at a time, each next call started from the previous reply.
 * sendLater makes a single request instead. Both paths end in proceed, which stores the server's
 * r_no in the application object and opens either the address screen or OfferActivity, depending
 * on nav.
 */
package com.welravio.HomeModule.PrescriptionModule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.hselthFirst.OfferActivity;
import com.welravio.Adapter.GalleryAdapter;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.CartModule.MyAddresss;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Prescription upload: images picked from the gallery or taken with the camera are shown in a grid
 * and uploaded one by one under one random number, or the prescription is sent later. Argument
 * "nav" is "from cart" when the cart's checkout opened it (the order then is "fullorder").
 */
public class UploadPrescriptionFragment extends Fragment {

    /**
     * Request codes shared by the permission request and the two picker results. Any result code
     * other than CAMERA_REQUEST is decoded as a gallery pick.
     */
    static final int CAMERA_REQUEST = 1, GALLERY_REQUEST = 2;
    /**
     * Picked images, indexed by uploadImage across callbacks. Touches stay blocked from one
     * request to the next, because onResponse clears the flag and uploadImage sets it again in the
     * same call.
     */
    ArrayList<Bitmap> images = new ArrayList<>();
    GalleryAdapter galleryAdapter;
    ProgressBar progressBar;
    /**
     * Copied from the fragment arguments in onCreateView. "from cart" shows the cart summary and
     * selects the full-order branch in proceed, and the value is passed on unchanged to
     * SavedPrescriptionActivity.
     */
    String nav = "";
    String emailId = "";
    /**
     * Shared by every image of one upload run, sent both as a separate argument and inside each
     * file name. A new value is drawn on every upload press, so a retry after a failure uses a
     * different number.
     */
    int randomNumber = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_prescription, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_cyclic);
        // The arguments must hold a "nav" string, because equals is called on it directly below.
        nav = getArguments().getString("nav");
        GlobalVariables global = (GlobalVariables) getActivity().getApplication();
        emailId = global.getEmailid();

        // From the cart, the totals the cart stored in GlobalVariables are shown above the grid as
        // stored, without being recomputed.
        if (nav.equals("from cart")) {
            view.findViewById(R.id.pres_cart_summary).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.pres_cart_amount)).setText(global.getAmount());
            ((TextView) view.findViewById(R.id.pres_cart_discount)).setText(global.getDiscount());
            ((TextView) view.findViewById(R.id.pres_cart_after_dis)).setText(global.getAfter_dis());
            ((TextView) view.findViewById(R.id.pres_cart_total)).setText(global.getTotal());
        }

        GridView gridView = (GridView) view.findViewById(R.id.pres_gridview);
        // The fragment itself is handed to the adapter so the adapter can call deleteNote.
        galleryAdapter = new GalleryAdapter(getActivity(), images, this);
        gridView.setAdapter(galleryAdapter);

        ((Button) view.findViewById(R.id.pres_camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera intent is refused while the declared CAMERA permission is not granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // The fragment's own requestPermissions is used so that the result is
                    // delivered to this fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
                } else {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
                }
            }
        });

        ((Button) view.findViewById(R.id.pres_gallery)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY_REQUEST);
            }
        });

        ((Button) view.findViewById(R.id.pres_upload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no title here; an empty image list is the only thing that blocks the
                // upload.
                if (images.size() == 0) {
                    Toast.makeText(getActivity(), "Please Select Prescription Image", Toast.LENGTH_SHORT).show();
                } else {
                    // Math.random() lies in [0, 1), so the number falls in 100000..999999. For
                    // example, 0.5 gives 0.5 * 900000 + 100000 = 550000.
                    randomNumber = (int) (Math.random() * 900000 + 100000);
                    // Starts the chain at the first image. Later images are sent only from the
                    // previous image's reply.
                    uploadImage(0);
                }
            }
        });

        ((Button) view.findViewById(R.id.pres_later)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLater();
            }
        });

        ((Button) view.findViewById(R.id.pres_saved)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SavedPrescriptionActivity.class);
                intent.putExtra("nav", nav);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for the camera request opens the camera; a denial or an empty result array
        // does nothing.
        if (requestCode == CAMERA_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a missing result intent, leaves the list untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            // The camera returns a thumbnail in the "data" extra; the gallery returns a content uri.
            Bitmap bitmap = requestCode == CAMERA_REQUEST ? (Bitmap) data.getExtras().get("data")
                    : BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()));
            images.add(bitmap);
            galleryAdapter.notifyDataSetChanged();
        } catch (IOException e) {
            // An IOException from opening the uri only shows this toast, and nothing is added to
            // the list.
            Toast.makeText(getActivity(), "Image Not Found", Toast.LENGTH_SHORT).show();
        }
    }

    // Called by GalleryAdapter to remove a picked image
    public void deleteNote(int position) {
        // position must be a valid index into images, given by the adapter.
        images.remove(position);
        galleryAdapter.notifyDataSetChanged();
    }

    /**
     * Uploads image i as one multipart part under randomNumber, then the next one; the last answer
     * moves on to the order.
     */
    private void uploadImage(final int i) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Each image is compressed only when its turn comes, so just one JPEG buffer is built per
        // request.
        images.get(i).compress(Bitmap.CompressFormat.JPEG, 80, baos);
        // With randomNumber 550000, the second image is named prescription_550000_2.jpg. The same
        // name is also passed as a separate call argument.
        String fileName = "prescription_" + randomNumber + "_" + (i + 1) + ".jpg";
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", fileName,
                RequestBody.create(MediaType.parse("image/jpeg"), baos.toByteArray()));

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Every image of the run carries the e-mail, the fixed "0", the group number and its own
        // file name.
        Call<JsonObject> call = apiService.uploadPdf(part, emailId, "0", String.valueOf(randomNumber), fileName);
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                try {
                    // The Gson reply is turned back into text and parsed with org.json. The first
                    // element of its "upload" array decides what happens next.
                    JSONObject upload = new JSONObject(response.body().toString()).getJSONArray("upload").getJSONObject(0);
                    // Any error other than "0" stops the chain at this image. Images after index i
                    // are not sent, earlier ones stay uploaded, and the server's msg is shown.
                    if (!upload.getString("error").equals("0")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Failed")
                                .setContentText(upload.getString("msg"))
                                .show();
                    } else if (i + 1 < images.size()) {
                        // The recursion ends once i + 1 reaches images.size(). With three images,
                        // calls run for 0, 1 and 2, and only the reply for 2 proceeds.
                        uploadImage(i + 1);
                    } else {
                        Toast.makeText(getActivity(), "Prescription Uploaded Successfully", Toast.LENGTH_SHORT).show();
                        // Only the last reply's r_no is used for the order.
                        proceed(upload.getString("r_no"));
                    }
                } catch (Exception e) {
                    // An unreadable reply or a missing key ends the chain here with only a log
                    // entry.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure also stops the chain. A new press restarts from image 0 with a
                // new number.
                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    private void sendLater() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // No images are sent on this path, only the e-mail id.
        Call<JsonObject> call = apiService.getPrescriptionLater(emailId);
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                try {
                    // Read from the first element of the "later" array. Error "0" means the
                    // deferral was accepted, and its r_no continues the order.
                    JSONObject later = new JSONObject(response.body().toString()).getJSONArray("later").getJSONObject(0);
                    if (later.getString("error").equals("0")) {
                        Toast.makeText(getActivity(), "You Can Send Your Prescription Later", Toast.LENGTH_SHORT).show();
                        proceed(later.getString("r_no"));
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Failed")
                                .setContentText(later.getString("msg"))
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * From the cart the whole cart is ordered with the prescription number ("fullorder", straight
     * to the addresses); otherwise it is a prescription-only order that goes through OfferActivity.
     */
    private void proceed(String rNo) {
        GlobalVariables global = (GlobalVariables) getActivity().getApplication();
        // r_no is stored before either branch, so it stays in the application object whichever
        // screen opens next.
        global.setRandomno(rNo);
        if (nav.equals("from cart")) {
            global.setOrder("fullorder");
            Intent intent = new Intent(getActivity(), MyAddresss.class);
            // CLEAR_TOP together with SINGLE_TOP reuses a MyAddresss instance already in the task
            // and removes the screens above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // MODE is 0 here, while the profile screen opens the same activity with 1.
            intent.putExtra("MODE", 0);
            startActivity(intent);
        } else {
            // Amount is blanked so that no cart total carries into the prescription-only order.
            global.setAmount("");
            global.setOrder("onlypre");
            startActivity(new Intent(getActivity(), OfferActivity.class));
        }
    }
}
