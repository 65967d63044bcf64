/*
 * Collects trainee signatures for one training session and uploads each signature to a server. If
 * the activity is started with extras naming a training, Refresh loads that training's trainees
 * straight away. Without extras, GetAssyEmployeesForTrainingSign fills a spinner with trainings,
 * and selecting one runs GetTraineeDeatils for it. Tapping a trainee row opens the shared
 * signature dialog; saving writes the pad image to a JPEG file, keeps a Base64 copy in image_str,
 * and EndTrainingUpdateEmpSign sends it with the training id and employee code. After a successful
 * upload the activity restarts itself with the same training extras, so the list reloads. The
 * steps share state only through fields such as IntTrainingId, lStrScheduleDate, lStrEmpCode,
 * image_str, ljsnArryGetPrvsRecords and progressDialog.
 */
package mellero.telmelia.onjobtraning;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.com.mungiengineerspvt.common.classes.Commons;
import com.com.mungiengineerspvtltd.dataholder.DataHolder;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.elsazo.adapters.GetTrainingDeatils;
import com.mungiengineerspvt.connection.ConnectionDetector;
import com.mungiengineerspvtltd.api.WSPSAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on BaseActivity, whose setHeader builds the screen header. All background tasks below are
 * inner classes, so they read and write this activity's fields directly rather than passing
 * results back.
 */
public class TraineeSignatureActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the two must stay equal.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Holds only the write permission, so grantResults in onRequestPermissionsResult has one entry
     * for it.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    Button mClear, mGetSign, mCancel, btn_get_sign;
    /**
     * Raw JPEG bytes of the most recent signature, set in saveBitmapToJPG just before they are
     * Base64-encoded into image_str.
     */
    public byte[] bitmapdata;
    LinearLayout mContent;
    private SignaturePad mSignaturePad;
    Bitmap bitmap;
    Dialog dialog;
    View view;
    private DataHolder mDataHolder;
    private Commons common;
    public NewTestAdapter ListAdpter;
    /**
     * ljsnArryGetSchld holds the trainings in spinner order, and ljsnArryGetPrvsRecords holds the
     * trainees in list-row order. The listeners look rows up by position, so each array's order
     * must match the adapter built from it.
     */
    JSONArray ljsnArryGetSchld, ljsnArryGetPrvsRecords;
    String lStrEmpCode, lStrName;
    ProgressDialog progressDialog;

    ListView list_records;
    /**
     * AssyEmpImage and AssyFullName are parallel lists: index i in each belongs to trainee i of
     * ljsnArryGetPrvsRecords.
     */
    ArrayList<String> AssyEmpImage, AssyFullName;
    /**
     * These three lists get one entry per trainee, all holding the same training values, so every
     * list handed to NewTestAdapter has the same length.
     */
    ArrayList<String> AssyLineList, ArryTrinngTile, ArryTrningTiming, ArryTranerName;
    ArrayList<String> AssyStationList;
    TextView txt_name;
    int IntVal = 0;
    ArrayAdapter<String> ArryAdptAssyLine, ArryAdptAssyStation;
    ArrayAdapter<String> ArryAutoGetSignatures;
    JSONObject JsonGetSchedule;
    GetTrainingDeatils SetDetails;
    ArrayList<GetTrainingDeatils> gettraininglist;
    ArrayList<String> worldlist;
    private ConnectionDetector connectionDetector;
    String lStrSelectedAssblyLine = "";
    ArrayList<String> mLstTrainerName, mLstTrainingTitle;
    /**
     * Stays 0 until an extra or a spinner row supplies an id, and it is sent with every trainee
     * query and every signature upload.
     */
    int IntTrainingId = 0;
    String lStrScheduleDate = "", lstrImageEmpImage = "";
    TextView txt_lbl_fromschedule, txt_lbl_training, txt_lbl_schlude, txt_Traning, txt_Schedule, txt_fromschedule;
    Spinner auto_fromschedule;
    /**
     * Base64 text of the last saved signature. It starts empty, and the upload is only started
     * when it is non-empty.
     */
    String image_str = "";
    String lStrScheduleTime, lStrSTrainingTitle, lStrTrainerName, lStrStatus, lStrTrainingType;
    File file;
    JSONObject jsnEmpSignUpdating;
    public ByteArrayOutputStream bos;

    /**
     * The folder and file name are computed once, when the activity object is built; pic_name uses
     * the yyyyMMdd_HHmmss pattern in the device locale.
     */
    String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/DigitSign/";
    String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    String StoredPath = DIRECTORY + pic_name + ".png";
    String LlTrainingTitle = "";
    /**
     * Absolute path of the last JPEG written by saveBitmapToJPG; refreshGallery receives it after
     * a successful upload.
     */
    String PhotPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request is asynchronous, so onCreate goes on to create the folder and
        // start network tasks without waiting for the user's answer.
        verifyStoragePermissions(this);

        // This one typeface is applied to the six labels and value fields below.
        Typeface roboto = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");

        setContentView(R.layout.activity_trainee_signature);
        setHeader("TRAINEE SIGNATURE", true, true);


        mDataHolder = new DataHolder(getApplicationContext());
        common = new Commons(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());

        SetDetails = new GetTrainingDeatils();
        gettraininglist = new ArrayList<GetTrainingDeatils>();
        worldlist = new ArrayList<String>();

        list_records = (ListView) findViewById(R.id.list_records);


        AssyLineList = new ArrayList<String>();
        AssyEmpImage = new ArrayList<String>();
        AssyStationList = new ArrayList<String>();

        mLstTrainingTitle = new ArrayList<String>();
        mLstTrainerName = new ArrayList<String>();
        AssyFullName = new ArrayList<String>();

        ArryTrinngTile = new ArrayList<String>();
        ArryTrningTiming = new ArrayList<String>();
        ArryTranerName = new ArrayList<String>();

        txt_lbl_fromschedule = (TextView) findViewById(R.id.txt_lbl_fromschedule);
        auto_fromschedule = (Spinner) findViewById(R.id.auto_fromschedule);

        txt_lbl_training = (TextView) findViewById(R.id.txt_lbl_training);
        txt_Traning = (TextView) findViewById(R.id.txt_Traning);

        txt_lbl_schlude = (TextView) findViewById(R.id.txt_lbl_schlude);
        txt_Schedule = (TextView) findViewById(R.id.txt_Schedule);
        txt_fromschedule = (TextView) findViewById(R.id.txt_fromschedule);

        txt_lbl_fromschedule.setTypeface(roboto);
        txt_Traning.setTypeface(roboto);
        txt_lbl_schlude.setTypeface(roboto);
        txt_Schedule.setTypeface(roboto);
        txt_lbl_training.setTypeface(roboto);
        txt_fromschedule.setTypeface(roboto);

        // mkdir creates only the last path element, so it relies on the external storage root
        // already existing.
        file = new File(DIRECTORY);
        if (!file.exists()) {
            file.mkdir();
        }

        // A single dialog is built here and reused for every trainee; dialog_action refills its
        // name, photo and pad on each row tap.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_signature);
        dialog.setCancelable(true);

        // Opened with a chosen training: show its trainees directly
        if (getIntent().getExtras() != null) {
            // Every extra is read as a String, including the training id, which is parsed to an
            // int below.
            lStrScheduleDate = getIntent().getExtras().getString("lStrScheduleDate");
            lStrScheduleTime = getIntent().getExtras().getString("ScheduleTime");
            lStrTrainerName = getIntent().getExtras().getString("TrannerName");
            LlTrainingTitle = getIntent().getExtras().getString("TrainingTitle");
            lStrTrainingType = getIntent().getExtras().getString("TrainingType");
            lStrSelectedAssblyLine = getIntent().getExtras().getString("StoreCode");
            lStrSTrainingTitle = LlTrainingTitle;
            String lStrTrainingId = getIntent().getExtras().getString("IntTrainingId");
            // The training is already fixed on this path, so the spinner is hidden and the title
            // is shown as plain text.
            auto_fromschedule.setVisibility(View.GONE);
            txt_fromschedule.setVisibility(View.VISIBLE);
            txt_fromschedule.setText(LlTrainingTitle);

            try {
                // If the extra is missing or not numeric, the exception is only printed.
                // IntTrainingId then keeps its value (0 on a fresh activity), and Refresh still
                // queries with it.
                IntTrainingId = Integer.parseInt(lStrTrainingId);
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);

            }
            // The training type is shown exactly as received. A restart after an upload passes the
            // already expanded INTERNAL or EXTERNAL text set by the spinner listener.
            txt_Traning.setText(lStrTrainerName + " ( " + lStrTrainingType + " )");
            txt_Schedule.setText(lStrScheduleDate + " " + lStrScheduleTime);

            // Refresh shows no progress dialog. If it finds no trainees it leaves this screen for
            // MainActivity.
            if (connectionDetector.isConnectingToInternet()) {
                new Refresh().execute();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }


        } else {

            if (connectionDetector.isConnectingToInternet()) {
                // Without extras, the training list is fetched first; the trainees load only once
                // a training is selected in the spinner.
                new GetAssyEmployeesForTrainingSign().execute();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }

        }


        // Row position indexes ljsnArryGetPrvsRecords directly. The code, name and photo read here
        // are kept in fields, because dialog_action and the later upload task read them from
        // there.
        list_records.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ljsnArryGetPrvsRecords.getString(position);
                    if (ljsnArryGetPrvsRecords != null && ljsnArryGetPrvsRecords.length() > 0) {
                        JSONObject jsnobj = ljsnArryGetPrvsRecords.getJSONObject(position);
                        lStrEmpCode = jsnobj.getString("EmpCode");
                        lStrName = jsnobj.getString("FullName");
                        lstrImageEmpImage = jsnobj.getString("EmpImage");
                        dialog_action();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // A Spinner reports its first selection once an adapter is set, so the first training's
        // trainees load without any user action.
        auto_fromschedule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                try {
                    ljsnArryGetSchld.getString(position);
                    if (ljsnArryGetSchld != null && ljsnArryGetSchld.length() > 0) {
                        JSONObject jsnobj = ljsnArryGetSchld.getJSONObject(position);
                        // A missing key makes getInt or getString throw JSONException; the catch
                        // below then skips the trainee load for that selection.
                        IntTrainingId = jsnobj.getInt("TrainingId");
                        lStrScheduleDate = jsnobj.getString("TrainingDate");
                        lStrScheduleTime = jsnobj.getString("TrainingTime");
                        lStrSelectedAssblyLine = jsnobj.getString("StoreCode");
                        lStrSTrainingTitle = jsnobj.getString("TrainingTitle");
                        lStrTrainerName = jsnobj.getString("TrainerName");
                        lStrTrainingType = jsnobj.getString("TrainingType");
                        // The server code "I" becomes INTERNAL; any other value, including an
                        // empty one, becomes EXTERNAL.
                        if (lStrTrainingType.equalsIgnoreCase("I")) {
                            lStrTrainingType = "INTERNAL";
                        } else {
                            lStrTrainingType = "EXTERNAL";
                        }
                        txt_Traning.setText(lStrTrainerName + "" + " (" + lStrTrainingType + ")");
                        txt_Schedule.setText(lStrScheduleDate + " " + lStrScheduleTime);
                        // GetTraineeDeatils reads IntTrainingId, lStrScheduleDate and the other
                        // fields set above when it runs, so they must be assigned before execute.
                        new GetTraineeDeatils().execute();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Needs lStrName and lstrImageEmpImage from a row tap before it is called. Each call creates a
     * fresh SignaturePad and reattaches all button listeners, so nothing from the previous
     * trainee's pad remains.
     */
    public void dialog_action() {
        mContent = (LinearLayout) dialog.findViewById(R.id.linearLayout);
        // The pad is built in code rather than read from the layout, which is why it has to be
        // added to mContent on each call.
        mSignaturePad = new SignaturePad(getApplicationContext(), null);
        mSignaturePad.setBackgroundColor(Color.WHITE);
        // The dialog is shared, so the last trainee's pad is replaced by a new one on each call.
        mContent.removeAllViews();
        mContent.addView(mSignaturePad, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mClear = (Button) dialog.findViewById(R.id.clear);
        mGetSign = (Button) dialog.findViewById(R.id.getsign);
        mCancel = (Button) dialog.findViewById(R.id.cancel);
        TextView txt_name = (TextView) dialog.findViewById(R.id.txt_name);
        final ImageView img_profilepic = (ImageView) dialog.findViewById(R.id.img_profilepic1);

        // view keeps the container so the save handler can reach it; the save handler turns on its
        // drawing cache.
        view = mContent;

        txt_name.setText("SING HERE  ( " + lStrName + " ) ");
        // An empty photo string loads a fixed placeholder image from the network. Otherwise the
        // string is Base64-decoded and the raw bytes are handed to Glide to decode as a bitmap.
        if (lstrImageEmpImage.equalsIgnoreCase("")) {
            Glide.with(TraineeSignatureActivity.this).load("https://daks2k3a4ib2z.cloudfront.net/587ea7dec4152d552e5fc40e/5893848a10e4983970766f4e_img_placeholder_male_v1%402x.png").asBitmap()
                    .into(img_profilepic);
        } else {
            byte[] decodedString = Base64.decode(lstrImageEmpImage, Base64.DEFAULT);
            Glide.with(TraineeSignatureActivity.this)
                    .load(decodedString)
                    .asBitmap().into(img_profilepic);

        }
        // Save and Clear start disabled and grey; the pad's listener turns them on once a stroke
        // begins and off again when the pad is cleared.
        mGetSign.setEnabled(false);
        mGetSign.setTextColor(Color.GRAY);

        mClear.setEnabled(false);
        mClear.setTextColor(Color.GRAY);

        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                mGetSign.setEnabled(true);
                mClear.setEnabled(true);

                mGetSign.setTextColor(Color.WHITE);
                mClear.setTextColor(Color.WHITE);

            }

            @Override
            public void onSigned() {
                mGetSign.setEnabled(true);
                mClear.setEnabled(true);

                mGetSign.setTextColor(Color.WHITE);
                mClear.setTextColor(Color.WHITE);
            }

            @Override
            public void onClear() {


                mGetSign.setEnabled(false);
                mGetSign.setTextColor(Color.GRAY);

                mClear.setEnabled(false);
                mClear.setTextColor(Color.GRAY);
            }
        });

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("log_tag", "Panel Cleared");
                mSignaturePad.clear();
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("log_tag", "Panel Saved");
                view.setDrawingCacheEnabled(true);
                // addJpgSignatureToGallery also sets image_str as a side effect of writing the
                // file, which is why image_str is checked only after it returns true.
                Bitmap bitmap = mSignaturePad.getSignatureBitmap();
                boolean fileSaved = addJpgSignatureToGallery(bitmap);
                if (fileSaved) {
                    dialog.dismiss();
                    // Only a non-empty Base64 string is uploaded; the upload task reads image_str,
                    // lStrEmpCode and IntTrainingId from fields when it runs.
                    if (image_str.equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Please Sign Here", Toast.LENGTH_SHORT).show();
                    } else {

                        if (connectionDetector.isConnectingToInternet()) {
                            new EndTrainingUpdateEmpSign().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to store the signature", Toast.LENGTH_SHORT).show();
                }


                // Dismisses on every path, including when the file could not be written.
                dialog.dismiss();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("log_tag", "Panel Canceled");
                dialog.dismiss();
                // The pad is removed on cancel; dialog_action adds a new one on the next row tap.
                mContent.removeAllViews();

            }
        });
        dialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request code is handled. A grant needs no further action, and a denial
        // just shows a toast while the screen keeps working.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(TraineeSignatureActivity.this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    // Returns the album directory under the public Pictures folder, creating it if needed
    public File getAlbumStorageDir(String albumName) {
        // mkdirs also returns false when the folder already exists, so the error log can appear on
        // normal runs. The File is returned either way, and a real failure shows up later when the
        // file is written.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    // Method to create the JPEG format of the signature image
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        // Two outputs come from one signature. The file copy is drawn over a white ARGB_8888
        // canvas first, while the Base64 copy for the server is compressed from the original
        // bitmap.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Records the path before any writing, so PhotPath changes even if the write below throws.
        PhotPath = photo.getAbsolutePath();

        bos = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(bitmapdata.length));
            // Base64.DEFAULT wraps its output into lines, so the text sent to the server contains
            // line breaks.
            image_str = Base64.encodeToString(bitmapdata, Base64.DEFAULT);

            String str = image_str;

        }

        // An IOException here propagates to addJpgSignatureToGallery, which then returns false. By
        // that point image_str has already been replaced with the new signature.
        OutputStream outputStream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.close();
    }

    // Saves the signature as a JPEG file in the gallery album
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            // The millisecond timestamp in the name gives each save its own file unless two saves
            // fall in the same millisecond.
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Method to notify the Gallery application that a new image is added to the Gallery
    private void scanMediaFile(File photo) {
        // Asks the media scanner to index the new file so gallery apps can list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    // Method to create the SVG format of the signature image
    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = false;
        try {
            File svgFile = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.svg", System.currentTimeMillis()));
            OutputStream stream = new FileOutputStream(svgFile);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(signatureSvg);
            writer.close();
            stream.flush();
            stream.close();
            scanMediaFile(svgFile);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Static so any activity can call it. It asks only when the permission is not yet granted, and
     * the answer is delivered to that activity's onRequestPermissionsResult.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * On API 19 and above, deletes the MediaStore image rows whose DATA column equals the given
     * path. Below 19 it does nothing, and any failure is only printed.
     */
    public void refreshGallery(String imageFileName) {
        File imgFile = new File(imageFileName);
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{new File(imageFileName).getPath()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads the trainees for the training passed in the extras. When nothing comes back, it closes
     * this screen and opens MainActivity instead of showing an empty list.
     */
    public class Refresh extends AsyncTask<Void, Void, Void> {

        String msg, status;
        double lDecGasFlowAct = 0, lDecCurrentAct = 0, lDecVoltageAct = 0;

        @Override
        protected void onPreExecute() {
            // The shared lists are emptied before refilling, so repeated runs do not duplicate
            // rows.
            AssyEmpImage.clear();
            AssyFullName.clear();
            ArryTrinngTile.clear();
            ArryTrningTiming.clear();
            ArryTranerName.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Resetting first means a failed call leaves an empty array, so row taps cannot reach
            // trainees from an earlier load.
            ljsnArryGetPrvsRecords = new JSONArray();

            // Parameter names and values are paired by array position: the date string goes with
            // pStrDutyDate, the int id with pIntTrainingId.
            String[] lstrName = {"pStrDutyDate", "pIntTrainingId"};
            Object[] lOBJECT = {lStrScheduleDate, IntTrainingId};

            JSONObject jsonObject2 = null;
            try {

                jsonObject2 = WSPSAPI.Instance().GetData("GetAssyEmployeesForTrainingSign", lstrName, lOBJECT);

                // A null response or a missing key throws into the catch below. The lists then
                // keep any rows added before the failing record.
                if (jsonObject2.getString("Status").equalsIgnoreCase("Success")) {
                    ljsnArryGetPrvsRecords = new JSONArray(jsonObject2.getString("Data"));
                    Log.d("TelmeLia Response: ", "> " + ljsnArryGetPrvsRecords.toString());
                    if (ljsnArryGetPrvsRecords != null && ljsnArryGetPrvsRecords.length() > 0) {
                        for (int i = 0; i < ljsnArryGetPrvsRecords.length(); i++) {
                            JSONObject jsnobjRecord = ljsnArryGetPrvsRecords.getJSONObject(i);

                            AssyFullName.add(jsnobjRecord.getString("FullName"));
                            AssyEmpImage.add(jsnobjRecord.getString("EmpImage"));
                            // The same training values are added once per trainee so that every
                            // adapter list matches AssyFullName in length.
                            ArryTrinngTile.add(lStrSTrainingTitle);
                            ArryTrningTiming.add(lStrScheduleDate + " " + lStrScheduleTime);
                            ArryTranerName.add(lStrTrainerName + " ( " + lStrTrainingType + " )");


                        }
                    }

                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty list, whether from no trainees or a failed call, sends the user to
            // MainActivity; finish and startActivity both take effect after this callback returns.
            if (!AssyFullName.isEmpty()) {

                ListAdpter = new NewTestAdapter(TraineeSignatureActivity.this, AssyFullName, ArryTrinngTile, ArryTrningTiming, ArryTranerName, AssyEmpImage);
                list_records.setAdapter(ListAdpter);

            } else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                finish();
                startActivity(intent);
            }

            super.onPostExecute(result);


        }
    }


    /**
     * Sends the current trainee's signature. On a "Success" status it replaces this activity with
     * a new one for the same training extras; the extra keys must match the keys read in onCreate.
     * Otherwise the failure is shown and the signature can be sent again.
     */
    public class EndTrainingUpdateEmpSign extends AsyncTask<Void, Void, Void> {

        String msg, status;
        double lDecGasFlowAct = 0, lDecCurrentAct = 0, lDecVoltageAct = 0;

        @Override
        protected void onPreExecute() {

            // progressDialog is a shared field, and each task replaces it. onPostExecute dismisses
            // whichever dialog was created last.
            progressDialog = new ProgressDialog(TraineeSignatureActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Sending Data To Server");
            progressDialog.show();


            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String[] lstrName = {"pIntTrainingId", "pStrEmpCode", "pStrEmpSign"};
            // The employee code comes from the last row tap, and image_str from the last save.
            Object[] lObject = {IntTrainingId, lStrEmpCode, image_str};

            try {

                jsnEmpSignUpdating = WSPSAPI.Instance().GetData("EndTrainingUpdateEmpSign", lstrName, lObject);


            } catch (Exception e) {
                e.printStackTrace();
                // null marks any failed call, and onPostExecute turns it into the "Unable to reach
                // the server" message.
                jsnEmpSignUpdating = null;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // All result handling sits inside this check, so a response that arrives after the
            // dialog is gone is ignored. The dialog cannot be cancelled by the user.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                try {
                    // length() counts the keys, so this accepts any non-empty response object
                    // before reading Status.
                    if (jsnEmpSignUpdating != null && jsnEmpSignUpdating.length() > 0) {
                        lStrStatus = jsnEmpSignUpdating.getString("Status");
                        if (lStrStatus.equalsIgnoreCase("Success")) {
                            // PhotPath is the file from the most recent save, which is the
                            // signature that was just uploaded.
                            refreshGallery(PhotPath);
                            Intent i = new Intent(getApplicationContext(), TraineeSignatureActivity.class);
                            i.putExtra("lStrScheduleDate", lStrScheduleDate);
                            i.putExtra("ScheduleTime", lStrScheduleTime);
                            i.putExtra("IntTrainingId", IntTrainingId + "");
                            i.putExtra("TrainingTitle", lStrSTrainingTitle);
                            i.putExtra("TrainingType", lStrTrainingType);
                            i.putExtra("StoreCode", lStrSelectedAssblyLine);
                            i.putExtra("TrannerName", lStrTrainerName);
                            startActivity(i);
                            finish();
                        } else {
                            // getString throws if ErrorMessage is absent; the catch then only
                            // prints, and no message is shown.
                            Toast.makeText(TraineeSignatureActivity.this, jsnEmpSignUpdating.getString("ErrorMessage"), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(TraineeSignatureActivity.this, "Unable to reach the server", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            super.onPostExecute(result);


        }
    }

    /**
     * Sends the same request as Refresh, but behind a progress dialog. It sets the adapter even
     * when the list is empty, so the user stays on this screen.
     */
    public class GetTraineeDeatils extends AsyncTask<Void, Void, Void> {

        String msg, status;
        double lDecGasFlowAct = 0, lDecCurrentAct = 0, lDecVoltageAct = 0;

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(TraineeSignatureActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Traine Deatils...");
            progressDialog.show();
            AssyEmpImage.clear();
            AssyFullName.clear();
            ArryTrinngTile.clear();
            ArryTrningTiming.clear();
            ArryTranerName.clear();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reset so that a failed call cannot leave rows from the previously selected training
            // behind.
            ljsnArryGetPrvsRecords = new JSONArray();

            String[] lstrName = {"pStrDutyDate", "pIntTrainingId"};
            Object[] lOBJECT = {lStrScheduleDate, IntTrainingId};

            JSONObject jsonObject2 = null;
            try {

                jsonObject2 = WSPSAPI.Instance().GetData("GetAssyEmployeesForTrainingSign", lstrName, lOBJECT);

                if (jsonObject2.getString("Status").equalsIgnoreCase("Success")) {
                    ljsnArryGetPrvsRecords = new JSONArray(jsonObject2.getString("Data"));
                    Log.d("TelmeLia Response: ", "> " + ljsnArryGetPrvsRecords.toString());
                    if (ljsnArryGetPrvsRecords != null && ljsnArryGetPrvsRecords.length() > 0) {
                        for (int i = 0; i < ljsnArryGetPrvsRecords.length(); i++) {
                            JSONObject jsnobjRecord = ljsnArryGetPrvsRecords.getJSONObject(i);

                            AssyFullName.add(jsnobjRecord.getString("FullName"));
                            AssyEmpImage.add(jsnobjRecord.getString("EmpImage"));
                            ArryTrinngTile.add(lStrSTrainingTitle);
                            ArryTrningTiming.add(lStrScheduleDate + " " + lStrScheduleTime);
                            // Uses "(" without the inner spaces that Refresh adds, so the same
                            // trainer line can look slightly different depending on which task
                            // filled the list.
                            ArryTranerName.add(lStrTrainerName + " (" + lStrTrainingType + ")");


                        }
                    }

                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // The adapter is rebuilt from the refilled lists rather than notified of changes.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                ListAdpter = new NewTestAdapter(TraineeSignatureActivity.this, AssyFullName, ArryTrinngTile, ArryTrningTiming, ArryTranerName, AssyEmpImage);
                list_records.setAdapter(ListAdpter);

            }
            super.onPostExecute(result);


        }
    }

    /**
     * Fetches the trainings that are open for signing, in order to fill the spinner; its result
     * drives the spinner listener in onCreate.
     */
    private class GetAssyEmployeesForTrainingSign extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TraineeSignatureActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("FETCHING TRAINING TOPICS...");
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Uses the GetData overload that takes only the method name, so the request
                // carries no parameters.
                JsonGetSchedule = WSPSAPI.Instance().GetData("GetTrainingsForEmployeeSign");

                if (JsonGetSchedule.getString("Status").equalsIgnoreCase("Success")) {
                    ljsnArryGetSchld = new JSONArray(JsonGetSchedule.getString("Data"));
                    Log.d("GetResponse Response: ", "> " + ljsnArryGetSchld.toString());
                    if (ljsnArryGetSchld != null && ljsnArryGetSchld.length() > 0) {
                        for (int i = 0; i < ljsnArryGetSchld.length(); i++) {
                            JSONObject jsnobj = ljsnArryGetSchld.getJSONObject(i);

                            // One GetTrainingDeatils instance is overwritten on each pass, so
                            // after the loop it holds only the last training.
                            SetDetails.setTrainingTitle(jsnobj.getString("TrainingTitle"));
                            SetDetails.setTrainingType(jsnobj.getString("TrainingType"));
                            SetDetails.setTrainerName(jsnobj.getString("TrainerName"));
                            SetDetails.setStoreCode(jsnobj.getString("StoreCode"));
                            SetDetails.setTrainingTime(jsnobj.getString("TrainingTime"));
                            SetDetails.setTrainingDate(jsnobj.getString("TrainingDate"));
                            SetDetails.setTrainingId(jsnobj.getInt("TrainingId"));
                            // Ends up holding the last training's title.
                            LlTrainingTitle = jsnobj.getString("TrainingTitle");
                            // Titles are added in array order, so spinner position i matches
                            // ljsnArryGetSchld index i, which the selection listener relies on.
                            mLstTrainingTitle.add(jsnobj.getString("TrainingTitle"));
                        }

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Dismissed directly, without the isShowing check used by the other tasks.
            progressDialog.dismiss();


            // With no titles no adapter is set, so no selection event fires and no trainee list
            // loads; the user is told that no training was loaded.
            if (mLstTrainingTitle != null && mLstTrainingTitle.size() > 0) {
                // Setting the adapter triggers the first selection and so the first trainee load.
                ArryAutoGetSignatures = new ArrayAdapter<String>(TraineeSignatureActivity.this, android.R.layout.simple_list_item_1, mLstTrainingTitle);
                auto_fromschedule.setAdapter(ArryAutoGetSignatures);
            } else
                Toast.makeText(TraineeSignatureActivity.this, "No Training Loaded", Toast.LENGTH_LONG).show();
        }
    }


}
