/*
 * Collects the details of a training session (internal or external, title, trainer, date, time,
 * assembly line) and a drawn trainer signature, then loads the attending employees from the server
 * and opens StartManpowerListActivity with all of it as extras. onCreate wires the views, fills
 * the line suggestions from the local database and starts GetCostCenter to load training
 * schedules. Picking a schedule copies its values into the form, locks it and sets IntVal to 1.
 * The employees button then runs FetchingSelectedEmploees for a scheduled training or
 * FetchingEmploees otherwise. The AsyncTasks and listeners share state through fields such as
 * lStrStatus, jsonEmps, progressDialog, ImagePath and image_str.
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
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.com.mungiengineers.login.info.LoginInfo;
import com.com.mungiengineerspvt.common.classes.Commons;
import com.com.mungiengineerspvtltd.dataholder.DataHolder;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.elsazo.assymbly.databse.dbAssyData;
import com.mungiengineerspvt.connection.ConnectionDetector;
import com.mungiengineerspvtltd.api.WSPSAPI;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the picker library's date and time listeners, so the dialogs built in onCreate report
 * back through onDateSet and onTimeSet.
 */
public class StartTraningActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Fragment tags passed to show() for the two picker dialogs.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    static final int DIALOG_ID = 0;
    int corePoolSize=60;
    int maximumPoolSize=80;
    int keepAliveTime=10;
    String lStrStations ="";
    int i=0;
    int mIntSKEmpsReq= 0,mIntSSEmpsReq= 0,mIntUSEmpsReq= 0;
    String lStrAssyLine;
    private boolean mBlIsSubmitAndNewClicked;
    /**
     * Set by doInBackground of either employee task and read by its onPostExecute; null means the
     * request threw.
     */
    String lStrStatus = "";
    private JSONArray mJsnArrSkilled;
    private SwitchCompat mySwitch;
    private JSONArray mJsnArrOldSkilled;
    private JSONArray mJsnArrEmployees;
    private LinearLayout lytMahcineMain;
    private ScrollView svMainCreateBatch;
    private CoordinatorLayout coordinatorLayout;
    private ViewStub vsHeader;
    private DataHolder mDataHolder;
    private JSONObject mJsnManPower;
    private dbAssyData mDbAssyData;
    private JSONArray jsonarray;
    private JSONArray mJsnArrUnSkilled;
    private List<String> mLstUnSkilledEmps;
    private List<String> mLstSemiSkilledEmps;
    private List<String> mLstSkilledEmps;
    private JSONArray mJsnArrSemiSkilled;
    private JSONArray mJsnArrOldUnSkilled;
    private JSONArray mJsnArrOldSemiSkilled;
    private JSONArray mJsnArrEmpLeft;
    private Button btnEmployees;
    private Commons common;
    private ArrayList<String> mLstDieSetterDesc;
    private ArrayList<String> mLstHelperDesc;
    private ArrayList<String> mLstOperatorDesc;
    private ArrayList<String> mLstDieSetterCode;
    private ArrayList<String> mLstHelperCode;
    private ArrayList<String> mLstOperatorCode;
    private JSONObject lJsnEmp;
    EditText Edt_Traning;
    EditText Edt_TranerName;
    Button btn_get_sign;
    private Button btn_Signature;
    View view;
    Button mClear, mGetSign, mCancel;
    LinearLayout mContent;
    Dialog dialog;
    ConnectionDetector cd;
    JSONObject jsonEmps;
    int day_x;
    int month_x;
    int year_x;

    final String SKILLED1 = "0";
    final String SEMISKILLED1 = "1";
    final String UNSKILLED1 = "2";
    final int SKILLED = 0;
    final int SEMISKILLED = 1;
    final int UNSKILLED = 2;

    private Button btnSubmit;
    private ImageView btnSelectTime;
    Spinner spn_Training_Header;

    private TextView txtDisplayDate;
    private ImageView imgSelectDate;

    private TextView txtSelectDate;
    private TextView txtDisplayTime;
    private ImageView imgSelectTime;
    private TextView txtSelectTime;

    private AutoCompleteTextView autoLine,autoStation,auto_fromschedule;
    private TextView txtLblLine;
    private TextView txtLblStation;
    private TextView txtLblEmployee;
    private TextView txtLblTraining;
    private EditText EdtTraning;
    private TextView txtLblTranername;
    private EditText EdtTranerName;
    private TextView txtLblType;
    private TextView txt_lbl_Signature;
    private TextView txt_lbl_fromschedule;
    private ConnectionDetector connectionDetector;

    private LinearLayout linearLayout;

    private ArrayList<String> mLstExistingEmps;
    /**
     * Shared by all three AsyncTasks: each onPreExecute replaces it with a new non-cancelable
     * dialog, and the matching onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;
    ArrayList<String> AssyLineList;
    ArrayList<String> AssyStationList;
    ArrayAdapter<String> ArryAdptAssyLine;
    ArrayAdapter<String> ArryAdptAssyStation;
    /**
     * Values captured from the form and sent as intent extras; lStrTrainingType holds "I" or "E",
     * following mySwitch.
     */
    String lStrTrainingType="",lStrTrainingTitle="",lStrSchduleFrom="",lSStrSelectedLine="",lStrTranerName="";
    String lStrSelectedDDate="",lStrSelectedTime="",lStrSelectedAssblyLine="";
    /**
     * mLstTrainingTitle and mLstTrainingIDD are index-aligned, both appended in one loop in
     * GetCostCenter; mLstTrainerName is only created here.
     */
    ArrayList<String> mLstTrainingIDD,mLstTrainingTitle,mLstTrainerName;
    /**
     * 0 for a training not taken from a schedule; set to the chosen schedule's TrainingId and sent
     * to the server by FetchingSelectedEmploees.
     */
    int IntTrainingId=0;
    JSONObject JsonGetSchedule;
    /**
     * Schedule entries from the last successful GetCostCenter call; searched again when a schedule
     * title is picked.
     */
    JSONArray ljsnArryGetSchld;
    ArrayAdapter<String> ArryAutoGetSchld;
    Bitmap bitmap;
    /**
     * Evaluated once, when the activity object is built; onCreate creates this folder if it is
     * missing.
     */
    String DIRECTORY =  Environment.getExternalStorageDirectory().getPath() + "/DigitSign/";
    String ImagePath = "";
    /**
     * Timestamp taken at construction, so it is fixed for the life of this activity instance.
     */
    String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    String StoredPath = DIRECTORY + pic_name + ".png";
    File file;
    /**
     * bitmapdata and bos are filled by saveBitmapToJPG from the signature bitmap.
     */
    public byte[] bitmapdata;
    public ByteArrayOutputStream bos;
    Boolean isInternetPresent = false;
    private SignaturePad mSignaturePad;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * 0 while the form is free-entry, 1 once a schedule has been picked; decides which employee
     * task the employees button starts.
     */
    int IntVal = 0;
    /**
     * Base64 text of the JPEG signature, sent as the TrainerSign extra; empty until a signature is
     * saved.
     */
    String image_str = "";
    String lStrAutoLine = "";
    /**
     * Entries shown in spn_Training_Header, in this order.
     */
    String[] trainingHeaders = {"Training Attendance Sheet", "On Job Training", "TNI Training", "Contengancy Plan Training","Dexterity Training","Refresher Training","Self Training","Out Bond Training","Special Staff Training" };

    /**
     * Platform date-picker listener. monthOfYear is 0-based, so 0 becomes month 1; the text it
     * writes ends with a trailing slash.
     */
    private android.app.DatePickerDialog.OnDateSetListener datepickerdailog = new android.app.DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
            year_x = year;
            month_x = monthOfYear + 1;
            day_x = dayOfMonth;
            Toast.makeText(StartTraningActivity.this, year_x + "/" + month_x + "/" + day_x + "/", Toast.LENGTH_SHORT).show();
            txtDisplayDate.setText(year_x + "/" + month_x + "/" + day_x + "/");
        }
    };

    /**
     * Looks up the form widgets; it must run after setContentView, or every lookup returns null.
     */
    private void assignViews() {
        lytMahcineMain = (LinearLayout) findViewById(R.id.lyt_mahcine_main);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        vsHeader = (ViewStub) findViewById(R.id.vsHeader);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        svMainCreateBatch = (ScrollView) findViewById(R.id.svMainCreateBatch);
        txtSelectDate             = (TextView) findViewById(R.id.txt_SelectDate);
        txtDisplayDate            = (TextView) findViewById(R.id.txt_DisplayDate);
        imgSelectDate             = (ImageView) findViewById(R.id.img_SelectDate);
        txtSelectTime             = (TextView) findViewById(R.id.txt_Select_Time);
        txtDisplayTime            = (TextView) findViewById(R.id.txt_Display_Time);
        imgSelectTime             = (ImageView) findViewById(R.id.img_SelectTime);
        // Reassigns txtSelectTime, so from here on it refers to R.id.txt_SelectTime, not the view
        // found by R.id.txt_Select_Time two lines above.
        txtSelectTime             = (TextView) findViewById(R.id.txt_SelectTime);
        btnSelectTime             = (ImageView) findViewById(R.id.btn_SelectTime);
        txtLblLine                = (TextView)   findViewById(R.id.txt_lbl_line);
        autoLine                  = (AutoCompleteTextView)   findViewById(R.id.auto_line);
        txtLblStation             = (TextView)   findViewById(R.id.txt_lbl_station);
        autoStation               = (AutoCompleteTextView)   findViewById(R.id.auto_station);
        txtLblEmployee            = (TextView)   findViewById(R.id.txt_lbl_employee);
        btnEmployees              = (Button)   findViewById(R.id.btn_employees);
        txtLblTraining            = (TextView)   findViewById(R.id.txt_lbl_training);
        EdtTraning                = (EditText)   findViewById(R.id.Edt_Traning);
        txtLblTranername          = (TextView)   findViewById(R.id.txt_lbl_tranername);
        EdtTranerName             = (EditText)   findViewById(R.id.Edt_TranerName);
        txtLblType                = (TextView)   findViewById(R.id.txt_lbl_type);
        mySwitch                  = (SwitchCompat)   findViewById(R.id.mySwitch);
        btnSubmit                 = (Button)   findViewById(R.id.btn_Submit);
        spn_Training_Header       = (Spinner) findViewById(R.id.spn_Training_Header);
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for external-storage write permission first; the answer arrives later in
        // onRequestPermissionsResult, and saving a signature needs it.
        verifyStoragePermissions(this);
        Typeface tf  = Typeface.createFromAsset(getAssets(),"DroidSerif-Regular.ttf");
        Typeface.createFromAsset(getAssets(),"DroidSerif-Bold.ttf");

        // The layout has to be set before assignViews and the findViewById calls below can find
        // anything.
        setContentView(R.layout.activity_start_traning);
        setHeader("START TRAINING", true, true);
        assignViews();

        mDataHolder         = new DataHolder(getApplicationContext());
        common              = new Commons(StartTraningActivity.this);
        mDbAssyData         = new dbAssyData(StartTraningActivity.this);
        connectionDetector  = new ConnectionDetector(getApplicationContext());

        btn_Signature               = (Button) findViewById(R.id.btn_Signature);
        txt_lbl_Signature          = (TextView) findViewById(R.id.txt_lbl_Signature);
        txt_lbl_fromschedule         = (TextView) findViewById(R.id.txt_lbl_fromschedule);
        auto_fromschedule         = (AutoCompleteTextView) findViewById(R.id.auto_fromschedule);
        btn_Signature               = (Button) findViewById(R.id.btn_Signature);

        txt_lbl_fromschedule.setTypeface(tf);
        txt_lbl_Signature.setTypeface(tf);
        txtSelectDate.setTypeface(tf);
        txtDisplayDate.setTypeface(tf);
        txtSelectTime.setTypeface(tf);
        txtDisplayTime.setTypeface(tf);
        txtSelectTime.setTypeface(tf);
        txtLblLine.setTypeface(tf);
        autoLine.setTypeface(tf);
        auto_fromschedule.setTypeface(tf);
        txtLblStation.setTypeface(tf);
        autoStation.setTypeface(tf);
        txtLblEmployee.setTypeface(tf);
        btnEmployees.setTypeface(tf);
        txtLblTraining.setTypeface(tf);
        EdtTraning.setTypeface(tf);
        txtLblTranername.setTypeface(tf);
        EdtTranerName.setTypeface(tf);
        txtLblType.setTypeface(tf);
        mySwitch.setTypeface(tf);
        btnSubmit.setTypeface(tf);
        btn_Signature.setTypeface(tf);

        // These lists must exist before GetCostCenter starts, because its background work appends
        // to mLstTrainingTitle and mLstTrainingIDD.
        AssyLineList = new ArrayList<>();
        AssyStationList = new ArrayList<>();
        mLstTrainingTitle = new ArrayList<>();
        mLstTrainerName = new ArrayList<>();
        mLstTrainingIDD = new ArrayList<>();

        // Both pickers open at the current date and time; their results come back to this
        // activity's onDateSet and onTimeSet.
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                StartTraningActivity.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                isVibrate());

        final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                StartTraningActivity.this,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                false,false);

        DateFormat.getDateInstance().format(new Date());
        Date getdate = new Date();
        // Initial date text, zero-padded, e.g. day 5 of month 3 shows as "05/03/" plus the year;
        // onDateSet and a chosen schedule later overwrite it in their own formats.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String lStrDate = sdf.format(getdate);
        txtDisplayDate.setText(lStrDate);

        Calendar now = Calendar.getInstance();
        // Hour and minute are not padded, so 9:05 shows as "9:5"; this text is later sent to the
        // server as part of the duty date.
        String lStrTime = now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE);
        txtDisplayTime.setText(lStrTime);

        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(StartTraningActivity.this,android.R.layout.simple_spinner_item, trainingHeaders);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_Training_Header.setAdapter(adapter1);

        // Lines come from the local database; when none are returned, autoLine gets no adapter and
        // offers no suggestions.
        AssyLineList = mDbAssyData.GetAssyLines("AssyLine");
        if(AssyLineList != null && AssyLineList.size() > 0)
        {
            ArryAdptAssyLine = new ArrayAdapter<String>(StartTraningActivity.this, android.R.layout.simple_list_item_1, AssyLineList);
            autoLine.setAdapter(ArryAdptAssyLine);
        }

        imgSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is reconfigured on every tap: vibration on, years limited to 1985
                // through 2028, and a single tap on a day closes it.
                datePickerDialog.setVibrate(isVibrate());
                datePickerDialog.setYearRange(1985, 2028);
                datePickerDialog.setCloseOnSingleTapDay(isCloseOnSingleTapDay());
                datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
            }
        });

        imgSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog.setVibrate(isVibrate());
                timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
            }
        });

        // Opens the suggestions on any touch; returning false lets the view still handle the touch
        // normally (focus, cursor, keyboard).
        autoLine.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoLine.showDropDown();
                return false;
            }
        });

        // Only choosing an entry from the list sets lStrSelectedAssblyLine; text typed without a
        // pick leaves it at its earlier value, initially "", and that value is what goes out as
        // the Line extra.
        autoLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3)
            {
                try {
                    String lStrSelectedLine = parent.getItemAtPosition(position).toString();
                    lStrSelectedAssblyLine = lStrSelectedLine;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // IntVal is still 0 here in every fresh instance, so this block always runs from onCreate.
        if(IntVal == 0)
        {
            EdtTranerName.setText(LoginInfo.gStrEmployeeName);
            // The switch is checked before the listener is attached, so no callback fires; the
            // if/else below sets the label, type and trainer name itself and, the switch being
            // checked, takes the Internal branch.
            mySwitch.setChecked(true);

            // Internal sets the type to "I" and fills in the logged-in employee's name; External
            // sets "E" and clears the name so it can be typed.
            mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mySwitch.setText("Internal");
                        lStrTrainingType = "I";
                        EdtTranerName.setText(LoginInfo.gStrEmployeeName);
                    } else {
                        mySwitch.setText("External");
                        lStrTrainingType = "E";
                        EdtTranerName.setText("");
                    }
                }
            });

            if (mySwitch.isChecked()) {
                mySwitch.setText("Internal");
                lStrTrainingType = "I";
                EdtTranerName.setText(LoginInfo.gStrEmployeeName);

            } else {
                mySwitch.setText("External");
                lStrTrainingType = "E";
                EdtTranerName.setText("");
            }
        }

        // Checks in order: title, then trainer name, then a saved signature. The first empty one
        // stops the flow with a message or a red signature button; only when all three pass are
        // the values captured and an employee task started.
        btnEmployees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    if (EdtTraning.getText().toString().length() > 0)
                    {
                        if (EdtTranerName.getText().toString().length() > 0) {
                            // ImagePath becomes non-empty only after saveBitmapToJPG has written a
                            // signature, so this is the signature check.
                            if (!ImagePath.equalsIgnoreCase("") && ImagePath.length() > 0 && ImagePath != null) {

                                lStrTrainingTitle = EdtTraning.getText().toString();

                                lStrTranerName = EdtTranerName.getText().toString();

                                // Whatever text the date and time views show at this moment
                                // (default, picker or schedule) is what gets sent.
                                lStrSelectedDDate  = txtDisplayDate.getText().toString();
                                lStrSelectedTime   = txtDisplayTime.getText().toString();

                                // A picked schedule (IntVal 1) loads that training's employees by
                                // its ID; otherwise the present employees are loaded by date and
                                // time.
                                if(IntVal == 1) {
                                    if(connectionDetector.isConnectingToInternet())
                                    {
                                        new FetchingSelectedEmploees().execute();
                                    }
                                    else{
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else{

                                    if(connectionDetector.isConnectingToInternet())
                                    {
                                        new FetchingEmploees().execute();
                                    }
                                    else {

                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }

                            else {
                                btn_Signature.setText("SIGNATURE MANDATORY");
                                btn_Signature.setTextColor(Color.RED);
                                return;
                            }
                        }

                        else {
                            Toast.makeText(StartTraningActivity.this, "Please Enter Trainer Name.",Toast.LENGTH_LONG).show();
                            EdtTranerName.requestFocus();
                        }
                    }

                    else {
                        Toast.makeText(StartTraningActivity.this, "Please Enter Training Title.",Toast.LENGTH_LONG).show();
                        EdtTraning.requestFocus();
                    }
            }
        });

        // Schedules are requested only here, once per activity instance; offline, the schedule
        // dropdown stays empty until the screen is opened again.
        if (connectionDetector.isConnectingToInternet())
        {
            new GetCostCenter().execute();
        }

        else
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        auto_fromschedule.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                auto_fromschedule.showDropDown();
                return false;
            }
        });

        auto_fromschedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Clears any error on the field and hides the keyboard once a title is chosen.
                auto_fromschedule.setError(null);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(auto_fromschedule.getWindowToken(), 0);
                // This local hides the field of the same name, so the field is not changed here;
                // it is set from EdtTraning when the employees button is pressed.
                String lStrTrainingTitle = arg0.getItemAtPosition(arg2).toString();
                // mLstTrainingTitle and mLstTrainingIDD are parallel lists, filled in the same
                // loop in GetCostCenter. Typing filters the dropdown, so arg2 is a position in the
                // filtered list; the picked title is the very String held in mLstTrainingTitle,
                // and its index there (found by identity, as titles may repeat) reads both lists.
                // The ID string is then matched against every schedule entry by TrainingId. If
                // the ID does not parse, IntTrainingID stays 0 and only an entry whose TrainingId
                // is 0 matches.
                int lIntIndex = 0;
                while (mLstTrainingTitle.get(lIntIndex) != arg0.getItemAtPosition(arg2)) lIntIndex++;
                String lStrSelDesc = mLstTrainingTitle.get(lIntIndex);
                String lStrSelTrainingID = mLstTrainingIDD.get(lIntIndex);

                int IntTrainingID=0;
                try {
                    IntTrainingID=Integer.parseInt(lStrSelTrainingID);
                }catch (NumberFormatException e)
                {
                    System.out.println("Could not parse "+e);
                }

                Log.i("Selected item : ", lStrSelDesc);
                Toast.makeText(StartTraningActivity.this, lStrTrainingTitle, Toast.LENGTH_SHORT).show();

                try {

                    JSONObject jSelectedObject;

                    // Every entry with a matching TrainingId is applied in turn, so if several
                    // match, the last one's values stay in the form.
                    if (ljsnArryGetSchld != null && ljsnArryGetSchld.length() > 0) {

                      for(int i=0;i<ljsnArryGetSchld.length();i++)
                      {
                          jSelectedObject = ljsnArryGetSchld.getJSONObject(i);
                          String lStrvalue = jSelectedObject.getString("TrainingTitle");

                          if(IntTrainingID == jSelectedObject.getInt("TrainingId"))
                          {
                              // Stored in the field so FetchingSelectedEmploees can send it as
                              // pIntTrainingId.
                              IntTrainingId  = jSelectedObject.getInt("TrainingId");

                              String lStrScheduledDate = jSelectedObject.getString("ScheduleDate");
                              String lStrScheduledTime = jSelectedObject.getString("ScheduleTime");
                              // The schedule's StoreCode takes the place of a picked line and is
                              // what is sent as the Line extra.
                              lStrSelectedAssblyLine = jSelectedObject.getString("StoreCode");

                              String lStrTrainScheme = jSelectedObject.getString("TrainingTitle");
                              String lStrTrainerName = jSelectedObject.getString("TrainerName");
                              String lStrTrainerType = jSelectedObject.getString("TrainingType");

                              txtDisplayDate.setText(lStrScheduledDate);
                              txtDisplayTime.setText(lStrScheduledTime);
                              EdtTraning.setText(lStrTrainScheme);
                              EdtTranerName.setText(lStrTrainerName);
                              autoLine.setText(lStrSelectedAssblyLine);

                              // Locks the filled fields and the schedule picker, so the form keeps
                              // the schedule's values and no second schedule can be picked.
                              autoLine.setEnabled(false);
                              EdtTranerName.setEnabled(false);
                              EdtTraning.setEnabled(false);
                              mySwitch.setClickable(false);
                              auto_fromschedule.setEnabled(false);

                              // setChecked fires the switch listener only when the state changes,
                              // and that listener sets lStrTrainingType and overwrites the trainer
                              // name; so the name is set again after it. If the state does not
                              // change, lStrTrainingType already matches the switch.
                              if(lStrTrainerType.equalsIgnoreCase("I"))
                              {
                                   mySwitch.setChecked(true);
                                   mySwitch.setText("Internal");
                                   EdtTranerName.setText(lStrTrainerName);
                              }
                              else
                              {
                                  mySwitch.setChecked(false);
                                  mySwitch.setText("External");
                                  EdtTranerName.setText(lStrTrainerName);
                              }

                              // Tells the user that a signature is still needed for the scheduled
                              // training.
                              btn_Signature.setText("SIGNATURE MANDATORY");
                              btn_Signature.setTextColor(Color.RED);

                              // From now on the employees button starts FetchingSelectedEmploees.
                              IntVal = 1;
                          }
                      }
                    }
                }catch (JSONException e){e.printStackTrace();}
            }
        });

        // mkdir creates only the last folder, so this works only while the external storage root
        // exists.
        file = new File(DIRECTORY);

        if (!file.exists())
        {
            file.mkdir();
        }

        // One signature dialog per activity; dialog_action fills and shows it again on each tap.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_signature);
        dialog.setCancelable(true);

        btn_Signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_action();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 2 && intent != null) {
            String lStrvalue = intent.getStringExtra("Image");
            Toast.makeText(getApplicationContext(),lStrvalue,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        txtDisplayDate.setText(date);
        Toast.makeText(StartTraningActivity.this, "Selected Date: " + date, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        String time = hourOfDay + ":" + minute;
        txtDisplayTime.setText(time);
        Toast.makeText(StartTraningActivity.this, "Selected time: " + time, Toast.LENGTH_LONG).show();
    }

    /**
     * Fixed settings read each time the pickers are configured.
     */
    private boolean isVibrate() {
        return true;
    }

    private boolean isCloseOnSingleTapDay() {
        return true;
    }

    /**
     * Requests present employees for the site, the combined date and time, and autoLine's text. It
     * keeps only those whose CurrStationCode is blank, trimmed. Any exception, including a
     * non-Success reply without Data or a missing key, ends the loop and returns the entries
     * collected so far, possibly none.
     */
    private JSONArray GetAssyPresentEmployeesForTraining(String pStrStationCode)
    {
        JSONArray jsnArrPresentEmps = new JSONArray();
        JSONObject jsnEmployee = null;

        try {
            String[] param = {"pStrSiteCode", "pStrDutyDate", "pStrAssyLine"};
            Object[] paramvalue = {"", "", ""};
            param[0] = "pStrSiteCode";
            param[1] = "pStrDutyDate";
            param[2] = "pStrAssyLine";

            // Joined with one space, e.g. "05/03/<year> 9:5" with the default texts.
            String lStrDate = (lStrSelectedDDate) + " " + (lStrSelectedTime);

            paramvalue[0] = LoginInfo.gStrSiteCode;
            paramvalue[1] = lStrDate;
            paramvalue[2] = autoLine.getText().toString();

            // The operation name goes in with parallel name and value arrays: param[k] is paired
            // with paramvalue[k].
            JSONObject lStrJSObj = WSPSAPI.Instance().GetData("GetAssyPresentEmployeesForTraining", param, paramvalue);
            Log.d("Employee data", "" + lStrJSObj);

            if (lStrJSObj.getString("Status").equalsIgnoreCase("Success"))
            {
                // Get Assembly Present Employees..
                mJsnArrEmployees = new JSONArray(lStrJSObj.getString("Data"));

                if (mJsnArrEmployees != null && mJsnArrEmployees.length() > 0)
                {
                    for (int index = 0; index < mJsnArrEmployees.length(); index++)
                    {
                        JSONObject lJsnEmp = mJsnArrEmployees.getJSONObject(index);

                        String lStrEmpCode = lJsnEmp.getString("EmpCode");
                        String lStrFullName = lJsnEmp.getString("FullName");
                        String lStrInTime = "";
                        // InTime and OutTime are optional and become "" when absent; the other
                        // keys are read with getString, which throws when a key is missing.
                        if (lJsnEmp.has("InTime"))
                            lStrInTime = lJsnEmp.getString("InTime");
                        String lStrOutTime = "";
                        if (lJsnEmp.has("OutTime"))
                            lStrOutTime = lJsnEmp.getString("OutTime");

                        String lStrDutyDate = lJsnEmp.getString("DutyDate");
                        String lStrDeptDesc = lJsnEmp.getString("AttDeptDesc");
                        String lStrShiftId = lJsnEmp.getString("ShiftId");
                        String lStrDeptCode = lJsnEmp.getString("StationCode");
                        String lStrCurrentStation = lJsnEmp.getString("CurrStationCode");

                        jsnEmployee = new JSONObject();
                        jsnEmployee.put("EmpCode", lStrEmpCode);
                        jsnEmployee.put("FullName", lStrFullName);
                        jsnEmployee.put("InTime", lStrInTime);
                        jsnEmployee.put("OutTime", lStrOutTime);
                        jsnEmployee.put("DutyDate", lStrDutyDate);
                        jsnEmployee.put("AttDeptDesc", lStrDeptDesc);
                        jsnEmployee.put("ShiftId", lStrShiftId);

                        // Only employees not yet assigned to a station
                        if (lStrCurrentStation.trim().length() <= 0)
                        {
                            jsnArrPresentEmps.put(jsnEmployee);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsnArrPresentEmps;
    }

    /**
     * Runs in three steps: onPreExecute shows the progress dialog on the UI thread, doInBackground
     * makes the network call, and onPostExecute builds the employee list and opens
     * StartManpowerListActivity.
     */
    private class FetchingEmploees extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(StartTraningActivity.this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Employees...");
            progressDialog.show();
            // Read on the UI thread before the background work starts, since widgets should not be
            // touched from doInBackground.
            lStrAutoLine = autoLine.getText().toString();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try{


                String lStrDate = lStrSelectedDDate + " " + lStrSelectedTime;

                String[] param = {"pStrSiteCode", "pStrDutyDate", "pStrAssyLine" };
                Object[] paramvalue = { "", "", "" };
                param[0] = "pStrSiteCode";
                param[1] = "pStrDutyDate";
                param[2] = "pStrAssyLine";

                paramvalue[0] = LoginInfo.gStrSiteCode;
                paramvalue[1] = lStrDate;
                // The line value is sent empty here, unlike GetAssyPresentEmployeesForTraining,
                // which sends autoLine's text.
                paramvalue[2] = "";

                // Kept in a field so onPostExecute can read Data from it. If GetData returns null,
                // getString throws and the catch below sets lStrStatus to null.
                jsonEmps = WSPSAPI.Instance().GetData("GetAssyPresentEmployeesForTraining", param, paramvalue);
                Log.d("Employee data", "" + jsonEmps);

                // onPostExecute reads the status from this field, not from a local. A failed
                // request leaves it null, never at an earlier fetch's value.
                lStrStatus = jsonEmps.getString("Status");
            } catch (Exception e) {

                e.printStackTrace();
                lStrStatus = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // A failed request is reported and the screen stays.
            if (lStrStatus == null) {
                Toast.makeText(StartTraningActivity.this, "Unable to reach the server", Toast.LENGTH_LONG).show();
                return;
            }
            JSONArray jsndata = new JSONArray();
            try {
                // If the status is not Success, jsndata stays empty. StartManpowerListActivity is
                // still opened, with an empty employee list.
                if (lStrStatus.equalsIgnoreCase("Success")) {

                    // Get Assembly Present Employees..
                    mJsnArrEmployees = new JSONArray(jsonEmps.getString("Data"));

                    if (mJsnArrEmployees != null && mJsnArrEmployees.length() > 0) {
                        // Any entry missing a required key throws JSONException; the catch at the
                        // end then skips starting StartManpowerListActivity, and the user only
                        // sees the progress dialog close.
                        for (int index = 0; index < mJsnArrEmployees.length(); index++) {
                            JSONObject jsonobject = mJsnArrEmployees.getJSONObject(index);

                            String lStrEmpCode = jsonobject.getString("EmpCode");
                            String lStrFullName = jsonobject.getString("FullName");
                            String lStrGrade = jsonobject.getString("Grade");
                            String lStrContractor = jsonobject.getString("Contractor");
                            // Grade and Contractor are joined with no separator: Grade "A" and
                            // Contractor "X" give "AX", sent under the Contractor key.
                            String lStrGradeContractor = lStrGrade + "" + lStrContractor;
                            String lStrInTime = "";
                            if (jsonobject.has("InTime"))
                                lStrInTime = jsonobject.getString("InTime");
                            String lStrOutTime = "";
                            if (jsonobject.has("OutTime"))
                                lStrOutTime = jsonobject.getString("OutTime");

                            String lStrDutyDate = jsonobject.getString("DutyDate");
                            String lStrDeptDesc = jsonobject.getString("AttDeptDesc");
                            String lStrShiftId = jsonobject.getString("ShiftId");
                            String lStrDeptCode = jsonobject.getString("StationCode");
                            String lStrCurrentStation = jsonobject.getString("CurrStationCode");

                            JSONObject jsnEmployee = new JSONObject();
                            jsnEmployee.put("EmpCode", lStrEmpCode);
                            jsnEmployee.put("FullName", lStrFullName);
                            jsnEmployee.put("InTime", lStrInTime);
                            jsnEmployee.put("OutTime", lStrOutTime);
                            jsnEmployee.put("DutyDate", lStrDutyDate);
                            jsnEmployee.put("AttDeptDesc", lStrDeptDesc);
                            jsnEmployee.put("ShiftId", lStrShiftId);
                            jsnEmployee.put("Contractor", lStrGradeContractor);
                            jsndata.put(jsnEmployee);
                        }
                    }
                }

                // A free-entry training is sent with ScheduleFrom "A" and TrainingId 0, whatever a
                // previous schedule pick had set.
                lStrSchduleFrom = "A";
                IntTrainingId  = 0;

                Intent lIntent = new Intent(StartTraningActivity.this, StartManpowerListActivity.class);

                mJsnArrSkilled = jsndata;
                lIntent.putExtra("Header", "Select Employees");
                lIntent.putExtra("EmpDetails", mJsnArrSkilled.toString());
                // The receiving activity reads these extras; TrainingId goes out as a string, e.g.
                // "0".
                lIntent.putStringArrayListExtra("SelectedEmps", (ArrayList<String>) mLstSkilledEmps);
                lIntent.putExtra("EmpReq", mIntSKEmpsReq);
                lIntent.putExtra("Station", lStrStations);
                lIntent.putExtra("TrainingType",lStrTrainingType);
                lIntent.putExtra("TrainingTitle",lStrTrainingTitle);
                lIntent.putExtra("TranerName",lStrTranerName);
                lIntent.putExtra("ScheduleFrom",lStrSchduleFrom);
                lIntent.putExtra("Date",lStrSelectedDDate);
                lIntent.putExtra("Time",lStrSelectedTime);
                lIntent.putExtra("Line",lStrSelectedAssblyLine);
                lIntent.putExtra("TrainerSign",image_str);
                lIntent.putExtra("TrainingId",""+IntTrainingId);
                lIntent.putExtra("ImagePath",ImagePath);
                // Request code 0 does not match the code 2 check in onActivityResult.
                startActivityForResult(lIntent, 0);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as FetchingEmploees, but it asks for the employees of the scheduled training
     * identified by IntTrainingId, and it keeps IntTrainingId as set by the schedule pick.
     */
    private class FetchingSelectedEmploees extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(StartTraningActivity.this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Employees...");
            progressDialog.show();
            // Re-reads the date and time on the UI thread just before sending, so the values match
            // the screen at the moment of the request.
            lStrSelectedDDate = txtDisplayDate.getText().toString();
            lStrSelectedTime  = txtDisplayTime.getText().toString();

            lStrAutoLine  = autoLine.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try{
                String lStrDate = (lStrSelectedDDate) + " " + (lStrSelectedTime);

                String[] param = {"pStrDutyDate", "pIntTrainingId"};
                Object[] paramvalue = {"","0"};
                param[0] = "pStrDutyDate";
                param[1] = "pIntTrainingId";

                paramvalue[0] = lStrDate;
                // Replaces the "0" placeholder with the Integer ID; the value sent is an Integer,
                // not a String.
                paramvalue[1] = IntTrainingId;

                jsonEmps = WSPSAPI.Instance().GetData("GetAssyEmployeesForScheduledTraining", param, paramvalue);

                Log.d("Employee data", "" + jsonEmps);
                lStrStatus = jsonEmps.getString("Status");

            } catch (Exception e) {

                e.printStackTrace();
                lStrStatus = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (lStrStatus == null) {
                Toast.makeText(StartTraningActivity.this, "Unable to reach the server", Toast.LENGTH_LONG).show();
                return;
            }
            JSONArray jsndata = new JSONArray();
            try {

                if (lStrStatus.equalsIgnoreCase("Success")) {

                    //Get Assembly Present Employees..
                    mJsnArrEmployees = new JSONArray(jsonEmps.getString("Data"));

                    if (mJsnArrEmployees != null && mJsnArrEmployees.length() > 0) {

                        for (int index = 0; index < mJsnArrEmployees.length(); index++) {

                            JSONObject jsonobject = mJsnArrEmployees.getJSONObject(index);

                            String lStrEmpCode = jsonobject.getString("EmpCode");
                            String lStrFullName = jsonobject.getString("FullName");
                            String lStrGrade = jsonobject.getString("Grade");
                            String lStrContractor = jsonobject.getString("Contractor");
                            String lStrGradeContractor = lStrGrade + "" + lStrContractor;
                            String lStrInTime = "";
                            if (jsonobject.has("InTime"))
                                lStrInTime = jsonobject.getString("InTime");
                            String lStrOutTime = "";
                            if (jsonobject.has("OutTime"))
                                lStrOutTime = jsonobject.getString("OutTime");

                            String lStrDutyDate = jsonobject.getString("DutyDate");
                            String lStrDeptDesc = jsonobject.getString("AttDeptDesc");
                            String lStrShiftId = jsonobject.getString("ShiftId");
                            String lStrDeptCode = jsonobject.getString("StationCode");
                            String lStrCurrentStation = jsonobject.getString("CurrStationCode");

                            JSONObject jsnEmployee = new JSONObject();
                            jsnEmployee.put("EmpCode", lStrEmpCode);
                            jsnEmployee.put("FullName", lStrFullName);
                            jsnEmployee.put("InTime", lStrInTime);
                            jsnEmployee.put("OutTime", lStrOutTime);
                            jsnEmployee.put("DutyDate", lStrDutyDate);
                            jsnEmployee.put("AttDeptDesc", lStrDeptDesc);
                            jsnEmployee.put("ShiftId", lStrShiftId);
                            jsnEmployee.put("Contractor", lStrGradeContractor);

                            jsndata.put(jsnEmployee);
                        }
                    }
                }

                // Uses the same ScheduleFrom value as the free-entry path; the scheduled case
                // differs only in the TrainingId it sends.
                lStrSchduleFrom = "A";
                Intent lIntent = new Intent(StartTraningActivity.this, StartManpowerListActivity.class);

                mJsnArrSkilled = jsndata;
                lIntent.putExtra("Header", "Select Employees");
                lIntent.putExtra("EmpDetails", mJsnArrSkilled.toString());
                lIntent.putStringArrayListExtra("SelectedEmps", (ArrayList<String>) mLstSkilledEmps);
                lIntent.putExtra("EmpReq", mIntSKEmpsReq);
                lIntent.putExtra("Station", lStrStations);
                lIntent.putExtra("TrainingType",lStrTrainingType);
                lIntent.putExtra("TrainingTitle",lStrTrainingTitle);
                lIntent.putExtra("TranerName",lStrTranerName);
                lIntent.putExtra("ScheduleFrom",lStrSchduleFrom);
                lIntent.putExtra("Date",lStrSelectedDDate);
                lIntent.putExtra("Time",lStrSelectedTime);
                lIntent.putExtra("Line",lStrSelectedAssblyLine);
                lIntent.putExtra("TrainerSign",image_str);
                lIntent.putExtra("TrainingId",""+IntTrainingId);
                lIntent.putExtra("ImagePath",ImagePath);
                startActivityForResult(lIntent, 0);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the training schedules that fill the auto_fromschedule suggestions and that the
     * schedule pick searches later.
     */
    private class GetCostCenter extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(StartTraningActivity.this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // This call takes only the operation name, without parameters.
                JsonGetSchedule = WSPSAPI.Instance().GetData("GetTrainingSchedules");

                // A reply other than Success leaves both lists empty, and ljsnArryGetSchld stays
                // unset.
                if (JsonGetSchedule.getString("Status").equalsIgnoreCase("Success")) {

                    ljsnArryGetSchld = new JSONArray(JsonGetSchedule.getString("Data"));

                    Log.d("GetResponse Response: ", "> " + ljsnArryGetSchld.toString());

                    if (ljsnArryGetSchld != null && ljsnArryGetSchld.length() > 0) {
                        for (int i = 0; i < ljsnArryGetSchld.length(); i++) {
                            JSONObject jsonObject = ljsnArryGetSchld.getJSONObject(i);

                            // Title and ID are appended together, which keeps the two lists
                            // index-aligned for the lookup when a title is picked.
                            mLstTrainingTitle.add(jsonObject.getString("TrainingTitle"));
                            int IntTrainingId = jsonObject.getInt("TrainingId");
                            mLstTrainingIDD.add(""+IntTrainingId);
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
            progressDialog.dismiss();
            // The adapter is attached only when at least one title loaded; the dropdown shows
            // titles in reply order.
            if (mLstTrainingTitle != null && mLstTrainingTitle.size() > 0)
            {
                ArryAutoGetSchld = new ArrayAdapter<String>(StartTraningActivity.this, android.R.layout.simple_list_item_1, mLstTrainingTitle);
                auto_fromschedule.setAdapter(ArryAutoGetSchld);
            }
        }
    }

    /**
     * Prepares and shows the signature dialog. Save and Clear start disabled and greyed, the pad's
     * listener enables them once drawing starts, and the button handlers are set again on every
     * opening, each replacing the one before.
     */
    public void dialog_action() {

        mContent = (LinearLayout) dialog.findViewById(R.id.linearLayout);
        mSignaturePad = new SignaturePad(getApplicationContext(), null);
        mSignaturePad.setBackgroundColor(Color.WHITE);
        // Each time the dialog is opened, the pad left from the last opening, however that
        // dialog was closed, is replaced by a new SignaturePad.
        mContent.removeAllViews();
        mContent.addView(mSignaturePad, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mClear = (Button) dialog.findViewById(R.id.clear);
        mGetSign = (Button) dialog.findViewById(R.id.getsign);
        mCancel = (Button) dialog.findViewById(R.id.cancel);
        view = mContent;

        mGetSign.setEnabled(false);
        mGetSign.setTextColor(Color.GRAY);
        mClear.setEnabled(false);
        mClear.setTextColor(Color.GRAY);
        // onStartSigning and onSigned enable Save and Clear; onClear greys them out again.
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
                // Clears the pad and disables Save directly here, without waiting for a pad
                // callback.
                mSignaturePad.clear();
                mGetSign.setEnabled(false);
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("log_tag", "Panel Saved");
                view.setDrawingCacheEnabled(true);
                // Bitmap of the pad's current drawing, passed to addJpgSignatureToGallery to be
                // saved and encoded.
                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();

                if (addJpgSignatureToGallery(signatureBitmap)) {
                    // After a successful save the signature button is disabled, so this activity
                    // instance cannot sign again; the dialog closes whether or not the save
                    // worked.
                    btn_Signature.setEnabled(false);
                    btn_Signature.setText("SIGNATURE DONE");
                    btn_Signature.setTextColor(Color.RED);
                    Toast.makeText(StartTraningActivity.this, "Signature saved into the Gallery", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(StartTraningActivity.this, "Unable to store the signature", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("log_tag", "Panel Canceled");
                // Cancel closes the dialog and drops the pad; any earlier saved signature
                // (ImagePath, image_str) is left unchanged.
                dialog.dismiss();
                mContent.removeAllViews();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_EXTERNAL_STORAGE)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }

            else
            {
                Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the named folder under the public Pictures directory. mkdirs also returns false when
     * the folder already exists, so the error is logged on every call after the first; the File is
     * returned either way.
     */
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * Makes two encodings of the signature: the original bitmap as JPEG quality 60 in memory,
     * Base64-encoded into image_str, and a white-backed copy as JPEG quality 80 written to photo.
     * The white fill is needed because JPEG keeps no transparency.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException{
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bos = new ByteArrayOutputStream();

        if (bitmap != null) {

            // This in-memory JPEG is compressed from the original bitmap, not from the
            // white-backed copy.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(bitmapdata.length));
            // Base64.DEFAULT breaks the output into lines, so image_str can
            // contain newline characters.
            image_str = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
            // Setting ImagePath here is what satisfies the signature check on the employees
            // button; addJpgSignatureToGallery clears it again when the file cannot be written.
            ImagePath = photo.getAbsolutePath();
            String full_img_path = image_str;
        }

        // Throws IOException when the file cannot be opened, e.g. the folder is missing or
        // permission was denied; addJpgSignatureToGallery catches it.
        OutputStream stream1 = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream1);
        stream1.close();
    }

    /**
     * The file is named "Signature_" plus the current time in milliseconds, so saves at different
     * moments do not overwrite each other. It returns true only when the file was written and the
     * media scan was requested.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            // No file, so the signature check on the employees button must not pass.
            ImagePath = "";
        }
        return result;
    }

    /**
     * Broadcasts a media-scanner request so the new file appears in the gallery.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        StartTraningActivity.this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Writes the SVG text, using the platform default charset, to a time-stamped file in the same
     * folder, then requests a media scan. It returns false if writing fails.
     */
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
     * Requests the permission only when it is not already granted; the result comes back to
     * onRequestPermissionsResult with REQUEST_EXTERNAL_STORAGE.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
 }
