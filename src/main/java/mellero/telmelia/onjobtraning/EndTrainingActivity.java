/*
 * Lets the user end a training that the server reports as not yet ended. On open,
 * GetTrainingSchedules fetches those trainings and lists their titles in a spinner. Selecting a
 * title copies that schedule's date, time, line, title, trainer and internal/external type into
 * the form and locks those fields. Submit sends the selected training id and a remark through
 * CancelSchedules, and on success the screen restarts itself so the list is fetched again. The
 * spinner position is also used as the index into ljsnArryGetSchld, so the title list and the JSON
 * array must stay in the same order; both background tasks share the single progressDialog field.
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

public class EndTrainingActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private LinearLayout linearLayout;
    private TextView txtSelectDate, txtDisplayDate, txtSelectTime, txtDisplayTime, txtLblLine, txtLblStation, txtLblEmployee, txtLblTraining, txtLblTranername, txtLblType;
    private AutoCompleteTextView autoLine, autoStation;
    private Button btnEmployees, btnSubmit;
    private ScrollView svMainCreateBatch;
    private EditText EdtTraning, EdtTranerName;
    private ImageView btnSelectTime, imgSelectDate, imgSelectTime;
    private SwitchCompat mySwitch;

    ArrayList<String> AssyLineList;
    ArrayList<String> AssyStationList;
    /**
     * Spinner titles, appended on the background thread and handed to an adapter only in
     * onPostExecute, after the loop has finished writing them.
     */
    ArrayList<String> mLstTrainingTitle;
    ArrayList<String> mLstTrainerName;
    /**
     * Schedule entries parsed from the server's "Data" string; null until GetTrainingSchedules
     * gets a "Success" status, and entry i belongs to spinner row i.
     */
    JSONArray ljsnArryGetSchld;

    ArrayAdapter<String> ArryAutoGetSchld;
    ArrayAdapter<String> ArryAdptAssyLine;
    ArrayAdapter<String> ArryAdptAssyStation;
    String lStrStations = "";
    String lStrAssyLine;

    private JSONArray mJsnArrEmpLeft, mJsnArrEmployees, mJsnArrSkilled, mJsnArrSemiSkilled, mJsnArrUnSkilled, mJsnArrOldSkilled, mJsnArrOldSemiSkilled, mJsnArrOldUnSkilled;
    private List<String> mLstSkilledEmps, mLstSemiSkilledEmps, mLstUnSkilledEmps;
    private ArrayList<String> mLstDieSetterCode, mLstDieSetterDesc, mLstOperatorCode, mLstOperatorDesc, mLstHelperCode, mLstHelperDesc, mLstExistingEmps;
    private JSONObject mJsnManPower, lJsnEmp;
    int i = 0, mIntSKEmpsReq = 0, mIntSSEmpsReq = 0, mIntUSEmpsReq = 0;

    private ConnectionDetector connectionDetector;
    private Commons common;
    private dbAssyData mDbAssyData;
    private DataHolder mDataHolder;

    final String SKILLED1 = "0";
    final String SEMISKILLED1 = "1";
    final String UNSKILLED1 = "2";

    final int SKILLED = 0;
    final int SEMISKILLED = 1;
    final int UNSKILLED = 2;

    private boolean mBlIsSubmitAndNewClicked = false;
    /**
     * lStrTrainingType holds "I" for internal or "E" for external and is kept in step with
     * mySwitch by its change listener.
     */
    String lStrTrainingType = "", lStrTrainingTitle = "", lStrSchduleFrom = "", lStrTranerName = "";
    String lStrSelectedDDate = "", lStrSelectedTime = "", lStrSelectedAssblyLine = "";
    private ViewStub vsHeader;
    private LinearLayout lytMahcineMain;

    /* container */
    LinearLayout mContent;

    Button mClear, mGetSign, mCancel;

    View view;
    Bitmap bitmap;
    private TextView txt_lbl_Signature, txt_lbl_fromschedule, txt_lbl_remark;
    private Button btn_Signature;
    Button btn_get_sign;
    public byte[] bitmapdata;
    File file;
    Spinner auto_fromschedule;


    Dialog dialog;
    ProgressDialog progressDialog;
    /**
     * Raw server replies, read for their "Status", "ErrorMessage" and "Data" keys.
     */
    JSONObject JsonGetSchedule, JsonCancelSchedule;


    private JSONArray jsonarray;
    EditText Edt_Traning, Edt_TranerName;
    static final int DIALOG_ID = 0;
    int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    private EditText Edt_remark;
    String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/DigitSign/";
    /**
     * The timestamp is taken once, when the activity object is constructed, so StoredPath is fixed
     * for the life of this instance.
     */
    String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new java.util.Date());
    String StoredPath = DIRECTORY + pic_name + ".png";
    int day_x, month_x, year_x;
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    Boolean isInternetPresent = false;
    /**
     * Zero means no schedule has been selected yet; it is set in onItemSelected and read by the
     * submit check and by CancelSchedules.
     */
    int IntTrainingId = 0;
    /**
     * Remark sent to the server when the remark field is left blank.
     */
    String lStrRemark = "SUCESSFULLY COMPLETED";


    /**
     * Binds the view fields; it has to run after setContentView, because findViewById searches the
     * layout that call inflated and would otherwise return null.
     */
    private void assignViews() {

        lytMahcineMain = (LinearLayout) findViewById(R.id.lyt_mahcine_main);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        vsHeader = (ViewStub) findViewById(R.id.vsHeader);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        svMainCreateBatch = (ScrollView) findViewById(R.id.svMainCreateBatch);
        txtSelectDate = (TextView) findViewById(R.id.txt_SelectDate);
        txtDisplayDate = (TextView) findViewById(R.id.txt_DisplayDate);
        imgSelectDate = (ImageView) findViewById(R.id.img_SelectDate);
        txtSelectTime = (TextView) findViewById(R.id.txt_Select_Time);
        txtDisplayTime = (TextView) findViewById(R.id.txt_Display_Time);
        imgSelectTime = (ImageView) findViewById(R.id.img_SelectTime);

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
        // Font loaded from the app's assets folder and applied to every label, input and button
        // below.
        final Typeface tfNormal = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        setContentView(R.layout.activity_end_training);
        setHeader("END TRAINING", true, true);

        assignViews();
        mDataHolder = new DataHolder(getApplicationContext());
        common = new Commons(this);
        mDbAssyData = new dbAssyData(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        btn_Signature = (Button) findViewById(R.id.btn_Signature);
        txt_lbl_Signature = (TextView) findViewById(R.id.txt_lbl_Signature);
        txt_lbl_fromschedule = (TextView) findViewById(R.id.txt_lbl_fromschedule);
        txt_lbl_remark = (TextView) findViewById(R.id.txt_lbl_remark);
        auto_fromschedule = (Spinner) findViewById(R.id.auto_fromschedule);
        btn_Signature = (Button) findViewById(R.id.btn_Signature);
        Edt_remark = (EditText) findViewById(R.id.Edt_remark);

        txt_lbl_fromschedule.setTypeface(tfNormal);
        txt_lbl_remark.setTypeface(tfNormal);
        txt_lbl_Signature.setTypeface(tfNormal);
        txtSelectDate.setTypeface(tfNormal);
        txtDisplayDate.setTypeface(tfNormal);
        txtSelectTime.setTypeface(tfNormal);
        txtDisplayTime.setTypeface(tfNormal);
        txtSelectTime.setTypeface(tfNormal);
        txtLblLine.setTypeface(tfNormal);
        autoLine.setTypeface(tfNormal);
        txtLblStation.setTypeface(tfNormal);
        autoStation.setTypeface(tfNormal);
        txtLblEmployee.setTypeface(tfNormal);
        btnEmployees.setTypeface(tfNormal);
        txtLblTraining.setTypeface(tfNormal);
        EdtTraning.setTypeface(tfNormal);
        txtLblTranername.setTypeface(tfNormal);
        EdtTranerName.setTypeface(tfNormal);
        txtLblType.setTypeface(tfNormal);
        mySwitch.setTypeface(tfNormal);
        btnSubmit.setTypeface(tfNormal);
        btn_Signature.setTypeface(tfNormal);
        Edt_remark.setTypeface(tfNormal);


        AssyLineList = new ArrayList<String>();
        AssyStationList = new ArrayList<String>();
        mLstTrainingTitle = new ArrayList<String>();
        mLstTrainerName = new ArrayList<String>();

        // The switch is not user-clickable, so the training type only changes when a schedule is
        // selected. setChecked(true) runs before the listener is attached, so the listener does
        // not fire for it, and the block below sets the initial text and type itself.
        mySwitch.setClickable(false);
        mySwitch.setChecked(true);
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    mySwitch.setText("Internal");
                    lStrTrainingType = "I";
                } else {

                    mySwitch.setText("External");
                    lStrTrainingType = "E";
                }
            }
        });

        if (mySwitch.isChecked()) {
            mySwitch.setText("Internal");
            lStrTrainingType = "I";
        } else {
            mySwitch.setText("External");
            lStrTrainingType = "E";
        }

        // Schedules are requested only when a connection is present; otherwise the spinner stays
        // without an adapter and nothing can be selected.
        if (connectionDetector.isConnectingToInternet())
            new GetTrainingSchedules().execute();
        else
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();


        // Selecting a schedule fills in its details and locks the fields
        auto_fromschedule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android's Spinner also reports its initial selection once an adapter is set, so
                // the first schedule is filled in without the user touching the spinner.
                try {
                    ljsnArryGetSchld.getString(position);
                    if (ljsnArryGetSchld != null && ljsnArryGetSchld.length() > 0) {

                        JSONObject selectedObj = ljsnArryGetSchld.getJSONObject(position);
                        // This id is what the submit check and the EndTrainingUpdate call depend
                        // on.
                        IntTrainingId = selectedObj.getInt("TrainingId");
                        String lDtmTranningDate = selectedObj.getString("TrainingDate");
                        String lStrTranningTime = selectedObj.getString("TrainingTime");
                        String lIntAssemblyLineID = selectedObj.getString("StoreCode");
                        String lStrTranningTitle = selectedObj.getString("TrainingTitle");
                        String lStrTrainerName = selectedObj.getString("TrainerName");
                        // This local variable hides the field of the same name. The field is still
                        // updated because setChecked below triggers the switch listener whenever
                        // the checked state actually changes.
                        String lStrTrainingType = selectedObj.getString("TrainingType");
                        txtDisplayDate.setText(lDtmTranningDate);
                        txtDisplayTime.setText(lStrTranningTime);
                        EdtTraning.setText(lStrTranningTitle);
                        EdtTranerName.setText(lStrTrainerName);
                        autoLine.setText(lIntAssemblyLineID);
                        if (lStrTrainingType.equalsIgnoreCase("I")) {
                            mySwitch.setChecked(true);
                            mySwitch.setText("Internal");
                        } else {
                            mySwitch.setChecked(false);
                            mySwitch.setText("External");
                        }
                        // Locking these fields keeps the form showing exactly the details of the
                        // schedule that will be ended.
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

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier error marker on the remark field before the new submission is
                // checked.
                Edt_remark.setError(null);
                // Whatever is typed replaces the default remark; a blank field keeps it.
                if (Edt_remark.getText().toString().length() > 0)
                    lStrRemark = Edt_remark.getText().toString();
                {
                    // IntTrainingId stays 0 until a schedule has been selected in the spinner,
                    // and without one there is nothing to end.
                    if (IntTrainingId == 0)
                        Toast.makeText(EndTrainingActivity.this, "Select a Schedule", Toast.LENGTH_SHORT).show();
                    else if (connectionDetector.isConnectingToInternet())
                        new CancelSchedules().execute();
                    else
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

                }

            }

        });

    }

    /**
     * Sends the selected training id and remark to the "EndTrainingUpdate" service. status and msg
     * are written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
     * thread after the background work finishes.
     */
    private class CancelSchedules extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(EndTrainingActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss it or interact with the form while the
            // request is running.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Sending Data To Server...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Parameter names and values are paired by index: pIntTrainingId goes with
                // IntTrainingId and pStrRemarks with lStrRemark.
                String[] lstrParamNames = {"pIntTrainingId", "pStrRemarks"};
                Object[] lObjParamValues = {IntTrainingId, lStrRemark};

                JsonCancelSchedule = WSPSAPI.Instance().GetData("EndTrainingUpdate", lstrParamNames, lObjParamValues);
                // Both branches take the server's "ErrorMessage", so the toast shows the server's
                // own text whether the call succeeded or not.
                status = JsonCancelSchedule.getString("Status");
                if (status.equalsIgnoreCase("Success")) {

                    msg = JsonCancelSchedule.getString("ErrorMessage");

                } else {
                    msg = JsonCancelSchedule.getString("ErrorMessage");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the call throws before status is read, status stays null.
                // "Success".equalsIgnoreCase(null) is false, so onPostExecute takes the failure
                // branch and shows this text.
                msg = "Unable to reach the server";
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed before branching, so the dialog closes on both success and failure.
            progressDialog.dismiss();

            if ("Success".equalsIgnoreCase(status)) {
                Toast.makeText(EndTrainingActivity.this, msg, Toast.LENGTH_LONG).show();

                // Relaunching this activity and finishing the current one rebuilds the form and
                // re-fetches the not-ended list, so the training just ended drops out of the
                // spinner.
                Intent intent = new Intent(EndTrainingActivity.this, EndTrainingActivity.class);
                startActivity(intent);
                finish();

            } else {
                Toast.makeText(EndTrainingActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the not-ended trainings into ljsnArryGetSchld and their titles into mLstTrainingTitle
     * in the background. The spinner is populated in onPostExecute.
     */
    private class GetTrainingSchedules extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(EndTrainingActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // A failure here is logged. mLstTrainingTitle then stays empty, or keeps the
                // titles read before the failure, and those still match the first array entries.
                JsonGetSchedule = WSPSAPI.Instance().GetData("GetTrainingsNotEnded");


                // "Data" holds the array as a JSON string, so it is parsed a second time into a
                // JSONArray rather than read with getJSONArray.
                if (JsonGetSchedule.getString("Status").equalsIgnoreCase("Success")) {
                    ljsnArryGetSchld = new JSONArray(JsonGetSchedule.getString("Data"));
                    Log.d("GetResponse Response: ", "> " + ljsnArryGetSchld.toString());
                    if (ljsnArryGetSchld != null && ljsnArryGetSchld.length() > 0) {

                        // Titles are appended in array order, so with three schedules the title of
                        // entry 2 lands at spinner position 2. onItemSelected relies on this when
                        // it calls getJSONObject(position).
                        for (int i = 0; i < ljsnArryGetSchld.length(); i++) {
                            JSONObject jsnObject = ljsnArryGetSchld.getJSONObject(i);
                            mLstTrainingTitle.add(jsnObject.getString("TrainingTitle"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            progressDialog.dismiss();

            // With no titles, no adapter is set and onItemSelected never fires; the user is told
            // that no schedule was loaded.
            if (mLstTrainingTitle != null && mLstTrainingTitle.size() > 0) {
                // Each title is shown as a single text row using the platform's simple_list_item_1
                // layout.
                ArryAutoGetSchld = new ArrayAdapter<String>(EndTrainingActivity.this, android.R.layout.simple_list_item_1, mLstTrainingTitle);
                auto_fromschedule.setAdapter(ArryAutoGetSchld);
            } else
                Toast.makeText(EndTrainingActivity.this, "No Schedule Loaded", Toast.LENGTH_LONG).show();

        }
    }
}
