/*
 * Lets the user cancel a scheduled training by picking it from a list and giving a reason. When
 * online, onCreate runs GetTrainingSchedules, which fetches the schedules in the background into
 * ljsnArryGetSchld and collects their titles into mLstTrainingTitle, then binds those titles to
 * the auto_fromschedule spinner. Picking an entry copies that schedule's details into locked
 * fields and stores its TrainingId. Submit checks for a reason and a chosen schedule, then
 * CancelSchedules sends the id and reason to the server and restarts this screen on success.
 * Spinner position and array index must stay aligned, because selection reads the JSON array by
 * position.
 */
package mellero.telmelia.onjobtraning;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.com.mungiengineerspvt.common.classes.Commons;
import com.com.mungiengineerspvtltd.dataholder.DataHolder;
import com.elsazo.assymbly.databse.dbAssyData;
import com.mungiengineerspvt.connection.ConnectionDetector;
import com.mungiengineerspvtltd.api.WSPSAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, so the API link and header come from there; onCreate calls setHeader after
 * setContentView, as that header requires.
 */
public class CancelActivity extends BaseActivity {
    ArrayAdapter<String> ArryAdptAssyLine, ArryAdptAssyStation,ArryAutoGetSchld;
    private JSONArray jsonarray,mJsnArrEmployees, mJsnArrSkilled, mJsnArrSemiSkilled, mJsnArrUnSkilled, mJsnArrEmpLeft, mJsnArrOldSkilled, mJsnArrOldSemiSkilled, mJsnArrOldUnSkilled;
    private JSONObject lJsnEmp, mJsnManPower;
    static final int DIALOG_ID = 0;
    final String SKILLED1 = "0";
    final String SEMISKILLED1 = "1";
    final String UNSKILLED1 = "2";
    final int SKILLED = 0;
    final int SEMISKILLED = 1;
    final int UNSKILLED = 2;
    public final static String TIMEPICKER_TAG = "timepicker";
    public final static String DATEPICKER_TAG = "datepicker";
    private boolean mBlIsSubmitAndNewClicked = false;
    Boolean isInternetPresent = false;
    public byte[] bitmapdata;
    private ConnectionDetector connectionDetector;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout linearLayout;
    private ViewStub vsHeader;
    private ScrollView svMainCreateBatch;
    private TextView txtSelectDate, txtSelectTime, txtLblLine, txtLblStation, txtDisplayDate, txtDisplayTime;
    private TextView txtLblEmployee, txtLblTraining, txtLblTranername, txtLblType;
    private ImageView imgSelectDate, imgSelectTime, btnSelectTime;
    private EditText EdtTraning, EdtTranerName, Edt_remark;
    EditText Edt_TranerName, Edt_Traning;
    private Button btnEmployees;
    Button btn_get_sign;
    private Button btnSubmit;
    private Button btn_Signature;
    //signature
    Bitmap bitmap;
    LinearLayout mContent;
    View view;
    File file;
    Dialog dialog;
    private TextView txt_lbl_Signature,txt_lbl_fromschedule,txt_lbl_remark;
    Button mGetSign, mClear, mCancel;
    /**
     * lStrTrainingType holds "I" for internal or "E" for external and follows the switch through
     * its listener.
     */
    String lStrAssyLine, lStrSelectedDDate = "", lStrSelectedTime = "", lStrTrainingType = "", lStrTrainingTitle = "", lStrTranerName = "", lStrSelectedAssblyLine = "";
    private AutoCompleteTextView autoLine, autoStation;
    private SwitchCompat mySwitch;
    private LinearLayout lytMahcineMain;
    Spinner auto_fromschedule ;
    private ArrayList<String> mLstOperatorCode, mLstOperatorDesc, mLstHelperCode, mLstHelperDesc, mLstDieSetterCode, mLstDieSetterDesc, mLstExistingEmps;
    ArrayList<String> AssyLineList, AssyStationList,mLstTrainingTitle,mLstTrainerName;
    private List<String> mLstSkilledEmps, mLstSemiSkilledEmps, mLstUnSkilledEmps;
    private DataHolder mDataHolder;

    String lStrSchduleFrom = "";
    ProgressDialog progressDialog;
    private dbAssyData mDbAssyData;
    /**
     * The signature path is fixed when the instance is created: the external storage root, a
     * DigitSign folder, and a name in yyyyMMdd_HHmmss form with a .png suffix.
     */
    String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/DigitSign/";
    String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    String StoredPath = DIRECTORY + pic_name + ".png";

    private Commons common;
    /**
     * Zero means no schedule is selected. onItemSelected sets it from the chosen entry, and submit
     * refuses to send while it is zero.
     */
    int IntTrainingId = 0;
    String lStrStations = "", lStrRemark="";
    /**
     * Filled on the background thread by GetTrainingSchedules and read on the UI thread by the
     * spinner listener; element i backs spinner position i.
     */
    JSONArray ljsnArryGetSchld;

    JSONObject JsonGetSchedule, JsonCancelSchedule;

    int month_x;
    int day_x;
    int year_x;
    int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    int i = 0;
    int mIntSKEmpsReq = 0;
    int mIntSSEmpsReq = 0;
    int mIntUSEmpsReq = 0;
    /**
     * Binds the form's views. It must run after setContentView, or every lookup returns null.
     */
    private void assignViews() {

        lytMahcineMain= (LinearLayout)findViewById(R.id.lyt_mahcine_main);
        coordinatorLayout= (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        vsHeader= (ViewStub)findViewById(R.id.vsHeader);
        linearLayout= (LinearLayout)findViewById(R.id.linearLayout);
        svMainCreateBatch= (ScrollView)findViewById(R.id.svMainCreateBatch);
        txtSelectDate= (TextView)findViewById(R.id.txt_SelectDate);
        txtDisplayDate= (TextView)findViewById(R.id.txt_DisplayDate);
        imgSelectDate= (ImageView)findViewById(R.id.img_SelectDate);
        txtSelectTime= (TextView)findViewById(R.id.txt_Select_Time);
        txtDisplayTime= (TextView)findViewById(R.id.txt_Display_Time);
        imgSelectTime= (ImageView)findViewById(R.id.img_SelectTime);
        txtSelectTime = (TextView) findViewById(R.id.txt_SelectTime);
        btnSelectTime = (ImageView) findViewById(R.id.btn_SelectTime);
        txtLblLine = (TextView) findViewById(R.id.txt_lbl_line);
        autoLine = (AutoCompleteTextView) findViewById(R.id.auto_line);
        txtLblStation = (TextView) findViewById(R.id.txt_lbl_station);
        autoStation = (AutoCompleteTextView) findViewById(R.id.auto_station);
        txtLblEmployee = (TextView) findViewById(R.id.txt_lbl_employee);
        btnEmployees = (Button) findViewById(R.id.btn_employees);
        txtLblTraining = (TextView) findViewById(R.id.txt_lbl_training);
        EdtTraning = (EditText) findViewById(R.id.Edt_Traning);
        txtLblTranername = (TextView) findViewById(R.id.txt_lbl_tranername);
        EdtTranerName = (EditText) findViewById(R.id.Edt_TranerName);
        txtLblType = (TextView) findViewById(R.id.txt_lbl_type);
        mySwitch = (SwitchCompat) findViewById(R.id.mySwitch);
        btnSubmit = (Button) findViewById(R.id.btn_Submit);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This local Font shadows the BaseActivity field and is the typeface applied to the
        // labels, inputs and buttons below.
        final Typeface Font= Typeface.createFromAsset(getAssets(),"DroidSerif-Regular.ttf");
        Typeface.createFromAsset(getAssets(),"DroidSerif-Bold.ttf");
        setContentView(R.layout.activity_cancel);
        // Header inflation needs the content view set on the line above.
        setHeader("CANCEL TRAINING", true, true);
        assignViews();
        mDataHolder= new DataHolder(getApplicationContext());
        common = new Commons(CancelActivity.this);
        mDbAssyData = new dbAssyData(CancelActivity.this);
        connectionDetector = new ConnectionDetector(getApplicationContext());

        btn_Signature = (Button) findViewById(R.id.btn_Signature);
        txt_lbl_Signature = (TextView) findViewById(R.id.txt_lbl_Signature);
        txt_lbl_fromschedule = (TextView) findViewById(R.id.txt_lbl_fromschedule);
        txt_lbl_remark = (TextView) findViewById(R.id.txt_lbl_remark);
        auto_fromschedule=(Spinner)findViewById(R.id.auto_fromschedule);
        btn_Signature = (Button) findViewById(R.id.btn_Signature);
        Edt_remark= (EditText)findViewById(R.id.Edt_remark);




        //font style
        txt_lbl_fromschedule.setTypeface(Font);
        txt_lbl_remark.setTypeface(Font);
        txt_lbl_Signature.setTypeface(Font);
        txtSelectDate.setTypeface(Font);
        txtDisplayDate.setTypeface(Font);
        txtSelectTime.setTypeface(Font);
        txtDisplayTime.setTypeface(Font);
        txtSelectTime.setTypeface(Font);
        txtLblLine.setTypeface(Font);
        autoLine.setTypeface(Font);
        txtLblStation.setTypeface(Font);
        autoStation.setTypeface(Font);
        txtLblEmployee.setTypeface(Font);
        btnEmployees.setTypeface(Font);
        txtLblTraining.setTypeface(Font);
        EdtTraning.setTypeface(Font);
        txtLblTranername.setTypeface(Font);
        EdtTranerName.setTypeface(Font);
        txtLblType.setTypeface(Font);
        mySwitch.setTypeface(Font);
        btnSubmit.setTypeface(Font);
        btn_Signature.setTypeface(Font);
        Edt_remark.setTypeface(Font);

        AssyLineList = new ArrayList<String>();
        AssyStationList = new ArrayList<String>();
        mLstTrainingTitle = new ArrayList<>();
        mLstTrainerName = new ArrayList<>();


        // The switch is for display only: the user cannot toggle it, and only a selected schedule
        // changes it.
        mySwitch.setClickable(false);
        mySwitch.setChecked(true);
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    mySwitch.setText("Internal");
                    lStrTrainingType = "I";
                } else {
                    mySwitch.setText("External");
                    lStrTrainingType = "E";
                }
            }
        });
        // The listener was added after setChecked(true), so it never fired for the starting state;
        // this sets the matching text and type once, giving "Internal" and "I".
        if (mySwitch.isChecked()) {
            mySwitch.setText("Internal");
            lStrTrainingType = "I";
        } else {
            mySwitch.setText("External");
            lStrTrainingType = "E";
        }
        // Without a connection the list is never fetched, the spinner stays empty and
        // IntTrainingId stays 0, so submit can only report that no schedule is selected.
        if (connectionDetector.isConnectingToInternet()) {
           new GetTrainingSchedules().execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
        // A Spinner reports position 0 as selected once an adapter is set, so the first schedule
        // fills the form without a tap.
        auto_fromschedule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ljsnArryGetSchld.getString(position);
                    if(ljsnArryGetSchld!=null && ljsnArryGetSchld.length()>0) {
                        // The position indexes the JSON array directly, relying on the titles
                        // having been added in array order. IntTrainingId is assigned first, so if
                        // a later key is missing the new id is kept while the JSONException is
                        // logged and the rest of the form is left unchanged.
                        JSONObject JsonData = ljsnArryGetSchld.getJSONObject(position);
                        IntTrainingId=JsonData.getInt("TrainingId");
                        String lStrScheduleDate=JsonData.getString("ScheduleDate");
                        String lStrScheduleTime=JsonData.getString("ScheduleTime");
                        String lStrStoreCode=JsonData.getString("StoreCode");
                        String lStrTrainingTitle=JsonData.getString("TrainingTitle");
                        String lStrTrainerName=JsonData.getString("TrainerName");
                        // This local shadows the field of the same name. The field changes only
                        // through the switch listener, which setChecked fires only when the
                        // checked state actually changes.
                        String lStrTrainingType=JsonData.getString("TrainingType");
                        txtDisplayDate.setText(lStrScheduleDate);
                        txtDisplayTime.setText(lStrScheduleTime);
                        EdtTraning.setText(lStrTrainingTitle);
                        EdtTranerName.setText(lStrTrainerName);
                        autoLine.setText(lStrStoreCode);

                        if (lStrTrainingType.equalsIgnoreCase("I")){
                            mySwitch.setChecked(true);
                            mySwitch.setText("Internal");
                        }else {
                            mySwitch.setChecked(false);
                            mySwitch.setText("External");
                        }
                        // Locks the copied fields so the shown details stay those of the chosen
                        // schedule.
                        autoLine.setEnabled(false);
                        EdtTranerName.setEnabled(false);
                        EdtTraning.setEnabled(false);
                        mySwitch.setClickable(false);
                        btn_Signature.setTextColor(Color.RED);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The checks run in order: an empty reason is flagged on the remark field first, so with
        // nothing entered the user sees only that error.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Edt_remark.setError(null);
                lStrRemark= Edt_remark.getText().toString();

                if (lStrRemark.equalsIgnoreCase("")){
                    Edt_remark.setError("Enter Reason");
                }else if (IntTrainingId == 0) {
                    // No schedule was loaded and selected, so there is nothing to cancel.
                    Toast.makeText(CancelActivity.this, "Select a Schedule", Toast.LENGTH_SHORT).show();
                }else {
                    Edt_remark.setError(null);

                    if (connectionDetector.isConnectingToInternet()) {
                        new CancelSchedules().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Sends the cancellation; status and msg carry the outcome from doInBackground to
     * onPostExecute.
     */
    private class CancelSchedules extends AsyncTask<Void, Void, Void> {

        String status,msg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the form cannot be used until onPostExecute dismisses the dialog.
            progressDialog = new ProgressDialog(CancelActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Sending Data To Server...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                // Parameter names and values pair by index: pIntTrainingId gets IntTrainingId and
                // pStrRemarks gets lStrRemark, both set on the UI thread before execute.
                JsonCancelSchedule = WSPSAPI.Instance().GetData("CancelTrainingSchedule",
                        new String[] { "pIntTrainingId","pStrRemarks" },
                        new Object[] { IntTrainingId,lStrRemark });

                // If GetData throws or returns null, status stays null and msg tells the user.
                status = JsonCancelSchedule.getString("Status");

                // Both outcomes show the server's ErrorMessage text; only status decides whether
                // the screen restarts.
                if (status.equalsIgnoreCase("Success")) {

                    msg = JsonCancelSchedule.getString("ErrorMessage");

                } else {
                    msg = JsonCancelSchedule.getString("ErrorMessage");
                }

            } catch (Exception e) {
                e.printStackTrace();
                msg = "Unable to reach the server";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();

            // status stays null when the request failed
            if ("Success".equalsIgnoreCase(status)) {
                Toast.makeText(CancelActivity.this, msg, Toast.LENGTH_LONG).show();

                // Starting a new CancelActivity and finishing this one clears the form and fetches
                // the schedule list again.
                Intent intent = new Intent(CancelActivity.this, CancelActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(CancelActivity.this, msg, Toast.LENGTH_LONG).show();
            }

        }
    }
    /**
     * Loads the schedules. It runs only from onCreate, so mLstTrainingTitle holds the result of a
     * single fetch per instance.
     */
    private class GetTrainingSchedules extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CancelActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // No parameters are sent. A Status other than Success leaves the array null and
                // the title list empty.
                JsonGetSchedule = WSPSAPI.Instance().GetData("GetTrainingSchedules");
                if (JsonGetSchedule.getString("Status").equalsIgnoreCase("Success")) {
                    // Data holds the schedule array as JSON text, so it is parsed a second time
                    // into a JSONArray.
                    ljsnArryGetSchld = new JSONArray(JsonGetSchedule.getString("Data"));

                    Log.d("GetResponse Response: ", "> " + ljsnArryGetSchld.toString());
                    if(ljsnArryGetSchld!=null && ljsnArryGetSchld.length()>0) {
                        for (int j = 0; j < ljsnArryGetSchld.length(); j++) {
                            JSONObject JsonData = ljsnArryGetSchld.getJSONObject(j);
                            // Adding one title per element in array order keeps spinner position i
                            // mapped to element i. An element without TrainingTitle throws and
                            // ends the loop with the titles gathered so far.
                            mLstTrainingTitle.add(JsonData.getString("TrainingTitle"));
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, whether a network error or malformed JSON, is only logged here and
                // keeps whatever titles were already added.
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();

            // With no titles, no adapter is set, so onItemSelected never runs and IntTrainingId
            // stays 0; the user is told that no schedule was loaded.
            if(mLstTrainingTitle!=null && mLstTrainingTitle.size()>0)
            {
                // Each title is shown as a plain single-line list row.
                ArryAutoGetSchld = new ArrayAdapter<>(CancelActivity.this, android.R.layout.simple_list_item_1, mLstTrainingTitle);
                auto_fromschedule.setAdapter(ArryAutoGetSchld);
            }
            else
                Toast.makeText(CancelActivity.this, "No Schedule Loaded", Toast.LENGTH_LONG).show();
        }
    }
}
