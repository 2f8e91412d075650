/*
 * Collects a report title and one or more images, then sends them all in a single multipart
 * request. The camera and gallery buttons start picker activities, and onActivityResult decodes
 * each returned image into the shared images list. ReportAdapter shows that list in the grid and
 * can shrink it through deleteNote. The upload button checks the title and the list, and
 * uploadReport then compresses every bitmap to JPEG and posts them with the stored e-mail id,
 * blocking touches until the reply arrives. A reply whose first item has error "0", and the Back
 * key, both go through backToReports, which starts the reports list and finishes this screen.
 */
package com.welravio.HomeModule.PrescriptionModule;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.welravio.Adapter.ReportAdapter;
import com.welravio.Common.GlobalVariables;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.model.Data_Class;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads a diagnostic report: a title and images from the camera or the gallery, sent together
 * to prescriptionReport. Success and Back return to My_Diagnostic_reports.
 */
public class ReportUploadActivity extends AppCompatActivity {

    /**
     * Request codes shared by the permission request and the two picker results. onActivityResult
     * tells camera from gallery only by comparing with CAMERA_REQUEST, so any other code is
     * handled as a gallery pick.
     */
    static final int CAMERA_REQUEST = 1, GALLERY_REQUEST = 2;
    /**
     * Picked images in the order they were added. The adapter reads this same list, so every
     * change must be followed by notifyDataSetChanged. The order also fixes the report_N.jpg
     * numbering in uploadReport.
     */
    ArrayList<Bitmap> images = new ArrayList<>();
    ReportAdapter reportAdapter;
    EditText reportTitle;
    ProgressBar progressBar;
    /**
     * Signed-in e-mail, read from the application object in onCreate. It is sent as the user field
     * of the upload and passed back to the reports list.
     */
    String emailId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_upload);
        setTitle("Upload Report");
        emailId = ((GlobalVariables) getApplication()).getEmailid();
        progressBar = (ProgressBar) findViewById(R.id.progressBar_cyclic);
        reportTitle = (EditText) findViewById(R.id.report_title);

        GridView gridView = (GridView) findViewById(R.id.report_gridview);
        // The adapter receives both the list and this activity, which lets it call deleteNote
        // back.
        reportAdapter = new ReportAdapter(this, images, this);
        gridView.setAdapter(reportAdapter);

        ((Button) findViewById(R.id.report_camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera intent is refused while the declared CAMERA permission is not granted.
                if (ContextCompat.checkSelfPermission(ReportUploadActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // CAMERA_REQUEST is reused as the permission request code so that
                    // onRequestPermissionsResult can open the camera once access is granted.
                    ActivityCompat.requestPermissions(ReportUploadActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
                } else {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
                }
            }
        });

        ((Button) findViewById(R.id.report_gallery)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any image MIME type is accepted, and the result arrives as a content uri.
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY_REQUEST);
            }
        });

        ((Button) findViewById(R.id.report_upload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is checked first. A blank or whitespace-only title shows a field error
                // and stops here even when images are picked; an empty image list is reported only
                // after the title passes.
                if (reportTitle.getText().toString().trim().length() == 0) {
                    reportTitle.setError("Please Enter Report Title");
                } else if (images.size() == 0) {
                    Toast.makeText(ReportUploadActivity.this, "Please Select Report Image", Toast.LENGTH_SHORT).show();
                } else {
                    uploadReport();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for the camera request opens the camera. A denial, or an empty result array
        // from a cancelled request, does nothing.
        if (requestCode == CAMERA_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a missing result intent, leaves the list untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            // The camera returns a thumbnail in the "data" extra; the gallery returns a content uri.
            Bitmap bitmap = requestCode == CAMERA_REQUEST ? (Bitmap) data.getExtras().get("data")
                    : BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            images.add(bitmap);
            reportAdapter.notifyDataSetChanged();
        } catch (IOException e) {
            // openInputStream throws FileNotFoundException, an IOException, when the uri cannot be
            // opened. In that case only this toast appears and nothing is added to the list.
            Toast.makeText(this, "Image Not Found", Toast.LENGTH_SHORT).show();
        }
    }

    // Called by ReportAdapter to remove a picked image
    public void deleteNote(int position) {
        // position is an index into images, so the adapter must pass a value in 0..size-1.
        images.remove(position);
        reportAdapter.notifyDataSetChanged();
    }

    private void uploadReport() {
        // One part is built per picked image, and all parts share the form field name "image[]".
        MultipartBody.Part[] parts = new MultipartBody.Part[images.size()];
        for (int i = 0; i < images.size(); i++) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Each image is compressed as a JPEG at quality 80, whether it is a camera thumbnail
            // or a full gallery image. File names count from 1: three images go out as
            // report_1.jpg, report_2.jpg and report_3.jpg.
            images.get(i).compress(Bitmap.CompressFormat.JPEG, 80, baos);
            parts[i] = MultipartBody.Part.createFormData("image[]", "report_" + (i + 1) + ".jpg",
                    RequestBody.create(MediaType.parse("image/jpeg"), baos.toByteArray()));
        }
        MediaType text = MediaType.parse("text/plain");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The e-mail and the title go as text/plain parts. The title is trimmed again so that it
        // matches the text the upload check saw.
        Call<ArrayList<Data_Class>> call = apiService.uploadPrescriptionReport(RequestBody.create(text, emailId), parts,
                RequestBody.create(text, reportTitle.getText().toString().trim()));
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE makes the window ignore touches while the request runs, so no second
        // upload or pick can start. Both callbacks clear the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                try {
                    // Only the first element of the reply list is read. Error "0" means success;
                    // any other value shows its msg in a dialog and keeps the picked images for
                    // another try.
                    Data_Class result = response.body().get(0);
                    if (result.getError().equals("0")) {
                        Toast.makeText(ReportUploadActivity.this, "Report Uploaded Successfully", Toast.LENGTH_SHORT).show();
                        backToReports();
                    } else {
                        new SweetAlertDialog(ReportUploadActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Failed")
                                .setContentText(result.getMsg())
                                .show();
                    }
                } catch (Exception e) {
                    // A missing body or an empty list ends up here and is only logged. By this
                    // point the progress bar is already hidden and touches are restored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                Toast.makeText(ReportUploadActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    // My_Diagnostic_reports finished itself when it opened this screen, so it is started again.
    private void backToReports() {
        // The "email" extra carries the same id that the upload used.
        Intent intent = new Intent(this, My_Diagnostic_reports.class);
        intent.putExtra("email", emailId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never simply pops this screen. It always reopens the reports list, and the picked
        // images are dropped with the finished activity.
        backToReports();
    }
}
