/*
 * Lets a user search a list of employees passed in by intent, tick the ones for a training
 * session, and send the session with those employees to a web service. onCreate reads the intent
 * extras into fields, builds the row list with FillEmpDetails, then hands that list to a
 * ManpowerAdapter. List clicks flip each row's IsSelected flag and keep a live count. The Submit
 * handler collects the ticked rows into mJsnArrSelectedEmps, which CreateManPowerData reads on a
 * background thread to build two JSON payloads. On a Success status the screen opens
 * StartTraningActivity and closes itself.
 */
package mellero.telmelia.onjobtraning;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.com.mungiengineers.login.info.LoginInfo;
import com.com.mungiengineerspvt.common.classes.Commons;
import com.telmelia.EmpDetails.EmpDetails;
import com.elsazo.adapters.ManpowerAdapter;
import com.mungiengineerspvt.connection.ConnectionDetector;
import com.mungiengineerspvtltd.api.WSPSAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManpowerListActivity extends BaseActivity {

    private ConnectionDetector connectionDetector;
    private JSONObject lJsnEmp;
    EditText inputSearch;
    Button btn_Submit;
    private Commons common;
    private JSONObject mJsnManPower;
    int mIntCurrPosition;
    /**
     * Employee rows as received in the EmpDetails extra; when the extra is missing this stays null
     * and no rows come from it.
     */
    JSONArray mJsnArrEmpDetails;
    /**
     * Rebuilt on every Submit click from the rows whose IsSelected flag is set; read by
     * CreateManPowerData and, when it holds rows, by FillEmpDetails.
     */
    JSONArray mJsnArrSelectedEmps;

    ListView lst_EmpDetails;
    ManpowerAdapter mLstAdapter;
    /**
     * Backing list shared with mLstAdapter; FillEmpDetails replaces this reference, so it has to
     * run before the adapter is built.
     */
    ArrayList<EmpDetails> mLstEmpDetails = new ArrayList<>();
    EmpDetails mCurrEmpDet;
    CheckBox mCurrChkBox;
    TextView mtxtCurrTxt;
    /**
     * Maps EmpCode to the JSON object a previously submitted row came from, so Submit can reuse
     * that object and keep its other keys.
     */
    HashMap<String, JSONObject> mDctEmpJsn;

    /**
     * Target headcount from the EmpReq extra; here it is only displayed, never compared with the
     * ticked count.
     */
    int lIntRequiredEmps =  0;
    /**
     * Number of rows currently ticked; raised for codes in the SelectedEmps extra while filling,
     * and moved by one on every handled list click.
     */
    int lIntActualEmps = 0;
    TextView txt_RequiredEmpVal, txt_ActualEmpVal;
    ProgressDialog progressDialog;

    String lStrStations ="";
    String lStrTrainingType ="";
    String lStrTrainingTitle ="";
    String lStrTranerName ="";
    String lStrSelectedDate ="";
    String lStrSelectedTime ="";
    String lStrSelectedAssblyLine ="";
    String lStrSchduleFrom ="";
    /**
     * Sent as TrainingId in the schedule JSON; nothing in this class changes it from 0.
     */
    int IntTrainingId= 0;

    String lStrSchdDate ="";
    String lStrStoreCode ="";
    String lStrTrainerName ="";
    String lStrTrainingDate ="";
    String lStrStatus ="";
    String lStrRemarks ="";
    String lStrTrainerSign ="";

    /**
     * EmpCodes from the SelectedEmps extra; rows with these codes start ticked.
     */
    List<String> mLstSelectedEmps;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface Font = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        Typeface FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");

        setContentView(R.layout.activity_manpower_list);

        setHeader("SERACH AND SELECT EMPLOYEES", true,true);
        common = new Commons(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());

        txt_RequiredEmpVal = (TextView) findViewById(R.id.txt_RequiredEmpVal);
        txt_ActualEmpVal = (TextView) findViewById(R.id.txt_ActualEmpVal);
        try{
            final Intent intent = getIntent();
            // The extra must be JSON array text; a parse failure jumps to the catch below and
            // skips the rest of the view setup, including the adapter.
            if (intent.hasExtra("EmpDetails")) {
                mJsnArrEmpDetails = new JSONArray(getIntent().getStringExtra("EmpDetails"));
            }
            mLstSelectedEmps = new ArrayList<>();
            if(intent.hasExtra("SelectedEmps")){
                mLstSelectedEmps = intent.getStringArrayListExtra("SelectedEmps");
            }
            if(intent.hasExtra("EmpReq")){
                lIntRequiredEmps = intent.getIntExtra("EmpReq", 0);
            }
            txt_RequiredEmpVal.setText(String.valueOf(lIntRequiredEmps));
            txt_ActualEmpVal.setText(String.valueOf(lIntActualEmps));

            lst_EmpDetails = (ListView) findViewById(R.id.lvEmpDetails);
            inputSearch = (EditText) findViewById(R.id.inputSearch);
            btn_Submit = (Button) findViewById(R.id.btn_Submit);

            // TYPE_NULL keeps the keyboard from opening by itself when the screen starts; the
            // click listener below switches to text input only when the user taps the field.
            inputSearch.setInputType(InputType.TYPE_NULL);

            Intent i = getIntent();
            lStrStations = i.getStringExtra("Station");
            lStrTrainingType = i.getStringExtra("TrainingType");
            lStrTrainingTitle = i.getStringExtra("TrainingTitle");
            lStrTranerName = i.getStringExtra("TranerName");
            lStrSchduleFrom = i.getStringExtra("ScheduleFrom");
            lStrSelectedDate = i.getStringExtra("Date");
            lStrSelectedTime = i.getStringExtra("Time");
            lStrSelectedAssblyLine = i.getStringExtra("Line");

            // Without a connection the list is not filled, and the adapter below gets the empty
            // list from the field initializer.
            if (connectionDetector.isConnectingToInternet()){
                FillEmpDetails();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }

            btn_Submit.setTypeface(FontBold);
            inputSearch.setTypeface(Font);

            inputSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                    inputSearch.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputSearch, InputMethodManager.SHOW_FORCED);
                }
            });

            inputSearch.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable arg0) {
                }

                public void beforeTextChanged(CharSequence arg0,
                                              int arg1, int arg2, int arg3) {
                }

                // Every keystroke re-filters the adapter; mLstAdapter is assigned further down in
                // onCreate, before the user can type.
                public void onTextChanged(CharSequence searchQuery, int arg1, int arg2, int arg3) {
                    Log.d("TextWatcher", "Calling getFilter");

                    // Filter the list by the search text
                    mLstAdapter.getFilter().filter(searchQuery);
                    Log.d("TextWatcher", "After Calling getFilter");
                }


            });


            // Built after FillEmpDetails so it wraps the filled list rather than the empty one
            // from the field initializer.
            mLstAdapter = new ManpowerAdapter(ManpowerListActivity.this, mLstEmpDetails);
            // Assign adapter to ListView
            lst_EmpDetails.setAdapter(mLstAdapter);
            lst_EmpDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    ManpowerAdapter adpLst = (ManpowerAdapter) lst_EmpDetails.getAdapter();
                    mIntCurrPosition = arg2;
                    mCurrEmpDet = adpLst.getEmpDetails(mIntCurrPosition);
                    // Rows without a bound EmpViewRow are ignored, so the counter only changes
                    // when the checkbox can be updated too.
                    if(mCurrEmpDet != null && mCurrEmpDet.EmpViewRow!=null){
                        mtxtCurrTxt = null;
                        mCurrChkBox =  ((CheckBox) arg1.findViewById(mCurrEmpDet.EmpViewRow.IsSelected.getId()));

                        if(!mCurrEmpDet.IsSelected){
                            mCurrEmpDet.IsSelected =  true;
                            mtxtCurrTxt =   ((TextView) arg1.findViewById(mCurrEmpDet.EmpViewRow.InTime.getId()));
                            mCurrChkBox.setChecked(true);
                            // With 3 rows ticked, ticking a fourth shows 4; unticking any of them
                            // afterwards shows 3 again.
                            lIntActualEmps = lIntActualEmps + 1;
                            txt_ActualEmpVal.setText(String.valueOf(lIntActualEmps));
                        }else{
                            mtxtCurrTxt =   ((TextView) arg1.findViewById(mCurrEmpDet.EmpViewRow.OutTime.getId()));
                            mCurrEmpDet.IsSelected =  false;
                            mCurrChkBox.setChecked(false);
                            lIntActualEmps = lIntActualEmps - 1;
                            txt_ActualEmpVal.setText(String.valueOf(lIntActualEmps));
                        }
                        // IsChanged marks the row as touched in either direction.
                        mCurrEmpDet.IsChanged = true;
                        mCurrEmpDet.toString();
                        mLstEmpDetails.set(mLstEmpDetails.indexOf(mCurrEmpDet), mCurrEmpDet);
                        mLstEmpDetails.toString();
                        boolean ans =  mCurrEmpDet.toString().equalsIgnoreCase(mLstEmpDetails.toString());
                    }
                }
            });


        }catch (Exception ex){
            ex.printStackTrace();
        }

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    JSONObject lItem ;
                    mJsnArrSelectedEmps = new JSONArray();
                    // Walks mLstEmpDetails in its current order; only rows with IsSelected set are
                    // copied into the outgoing array.
                    for (EmpDetails empDet : mLstEmpDetails) {
                        if(empDet.IsSelected){
                            lItem  = new JSONObject();
                            // A row that came from an earlier submit reuses its source object, so
                            // keys such as FullName and Contractor stay beside the six written
                            // below; other rows start from an empty object.
                            if(mDctEmpJsn != null && mDctEmpJsn.containsKey(empDet.EmpCode)){
                                lItem = mDctEmpJsn.get(empDet.EmpCode);
                            }
                            lItem.put("EmpCode", empDet.EmpCode);
                            lItem.put("EmpName", empDet.EmpName);
                            lItem.put("InTime", empDet.InTime);
                            lItem.put("OutTime", empDet.OutTime);
                            lItem.put("DutyDate", empDet.DutyDate);
                            lItem.put("ShiftId", empDet.ShiftId);
                            mJsnArrSelectedEmps.put(lItem);
                        }
                    }

                    // An array with no entries serializes as [], so a submit with nothing ticked
                    // is stopped here, before any connection check.
                    if(mJsnArrSelectedEmps.toString().equalsIgnoreCase("[]")){
                        Toast.makeText(ManpowerListActivity.this, "Select Employees", Toast.LENGTH_LONG).show();
                    }else{
                        if (connectionDetector.isConnectingToInternet()) {
                            // Each click starts a new task, which reads mJsnArrSelectedEmps
                            // exactly as built just above.
                            new CreateManPowerData().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Selected employees are kept at the top of the list
    private void FillEmpDetails(){
        try{
            mDctEmpJsn = new HashMap<>();
            // lIntCount is the next insertion slot at the front: selected rows go there and it
            // advances, while unselected rows are appended. With X unselected and Y, Z selected in
            // that input order, the list becomes Y, Z, X.
            int lIntCount =  0;
            // A fresh list replaces the field, so an adapter already holding the old list would
            // not see these rows.
            mLstEmpDetails = new ArrayList<>();
            if(mJsnArrSelectedEmps != null && mJsnArrSelectedEmps.length() > 0){
                // Rows from a previous submit come first and are always ticked, and their JSON is
                // stored in mDctEmpJsn by EmpCode. These rows do not add to lIntActualEmps.
                for (int lIntCnt = 0; lIntCnt < mJsnArrSelectedEmps.length(); lIntCnt++) {
                    JSONObject josnEmpInfo = new JSONObject();
                    josnEmpInfo = mJsnArrSelectedEmps.getJSONObject(lIntCnt);
                    // getString throws when any of the seven keys is missing, which ends the whole
                    // fill in the catch below with only the earlier rows added.
                    EmpDetails objEmpDetails = new EmpDetails(josnEmpInfo.getString("EmpCode"),
                            josnEmpInfo.getString("FullName"),
                            josnEmpInfo.getString("InTime"),
                            josnEmpInfo.getString("OutTime"),
                            josnEmpInfo.getString("DutyDate"),
                            josnEmpInfo.getString("ShiftId"),
                            true, josnEmpInfo.getString("Contractor"));
                    objEmpDetails.IsChanged = true;
                    mDctEmpJsn.put(josnEmpInfo.getString("EmpCode"), josnEmpInfo);
                    mLstEmpDetails.add(lIntCount, objEmpDetails);
                    lIntCount++;
                }
            }
            if(mJsnArrEmpDetails != null && mJsnArrEmpDetails.length() > 0){
                for (int lIntCnt = 0; lIntCnt < mJsnArrEmpDetails.length(); lIntCnt++) {
                    JSONObject josnEmpInfo = new JSONObject();
                    josnEmpInfo = mJsnArrEmpDetails.getJSONObject(lIntCnt);
                    EmpDetails objEmpDetails = new EmpDetails(josnEmpInfo.getString("EmpCode"),
                            josnEmpInfo.getString("FullName"),
                            josnEmpInfo.getString("InTime"),
                            josnEmpInfo.getString("OutTime"),
                            josnEmpInfo.getString("DutyDate"),
                            josnEmpInfo.getString("ShiftId"),
                            false, josnEmpInfo.getString("Contractor"));
                    // A code listed in the SelectedEmps extra starts ticked and raises the
                    // displayed count.
                    if(mLstSelectedEmps != null && mLstSelectedEmps.contains(josnEmpInfo.getString("EmpCode"))){
                        objEmpDetails.IsSelected = true;
                        lIntActualEmps = lIntActualEmps + 1;
                        txt_ActualEmpVal.setText(String.valueOf(lIntActualEmps));
                    }
                    if(objEmpDetails.IsSelected){
                        mLstEmpDetails.add(lIntCount, objEmpDetails);
                        lIntCount++;
                    }else{
                        mLstEmpDetails.add(objEmpDetails);
                    }
                }
                Log.d("Skilled", "" + mLstEmpDetails);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, with no confirmation; any unsent selection is dropped.
        finish();
    }
    /**
     * Runs the upload off the main thread. onPreExecute and onPostExecute run on the main thread
     * and share the activity's progressDialog, while msg and status carry the result from
     * doInBackground to onPostExecute.
     */
    private class CreateManPowerData extends AsyncTask<Void, Void, Void> {
        String msg ;
        String status;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ManpowerListActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            // Not cancelable, so it stays on screen until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Sending Data To Server...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONArray lArrJsonVar;
            try {

                JSONArray lJsnArrEmployees = new JSONArray();

                lJsnEmp = new JSONObject();
                lJsnArrEmployees = new JSONArray();

                lArrJsonVar = mJsnArrSelectedEmps;
                // With no selected rows the employee array stays empty, but the schedule is still
                // sent.
                if (lArrJsonVar != null && lArrJsonVar.length() > 0) {

                    for (int lIntCnt = 0; lIntCnt < lArrJsonVar.length(); lIntCnt++) {
                        JSONObject rowObject = lArrJsonVar.getJSONObject(lIntCnt);
                        lJsnEmp = new JSONObject();
                        // The first row is added without any check; each later row is added only
                        // if no entry with the same EmpCode is already in lJsnArrEmployees. Codes
                        // A, B, A give two entries, A then B.
                        if(lIntCnt == 0){
                            lJsnEmp.put("StationCode",  lStrStations);
                            lJsnEmp.put("DutyDate",  rowObject.getString("DutyDate"));
                            lJsnEmp.put("EmpCode",  rowObject.getString("EmpCode"));
                            lJsnEmp.put("ShiftId",  rowObject.getString("ShiftId"));

                            String inTime = rowObject.getString("InTime");
                            String outTime = rowObject.getString("OutTime");

                            // Blank or whitespace-only times are left out of the object rather
                            // than sent as empty strings.
                            if(inTime != null && inTime.trim().length() > 0){
                                lJsnEmp.put("InTime",  inTime);
                            }
                            if(outTime != null && outTime.trim().length() > 0){
                                lJsnEmp.put("OutTime",  outTime);
                            }
                            lJsnEmp.put("EntryBy",  LoginInfo.gStrUserCode);
                            // Each employee gets its own device timestamp, taken when its row is
                            // built.
                            lJsnEmp.put("EntryDate", common.GetDeviceDateTimeString());
                            lJsnEmp.put("DeviceID",  LoginInfo.gStrDeviceID);

                            lJsnArrEmployees.put(lJsnEmp);

                        }else{
                            // Skip employees already added
                            boolean isFind  = false;
                            for (int lIntNo = 0; lIntNo < lJsnArrEmployees.length(); lIntNo++) {
                                JSONObject rowObjectNew = lJsnArrEmployees.getJSONObject(lIntNo);
                                if(rowObject.getString("EmpCode").equals(rowObjectNew.getString("EmpCode"))){
                                    isFind = true;
                                }
                            }

                            if(!isFind){

                                lJsnEmp.put("StationCode",  lStrStations);
                                lJsnEmp.put("DutyDate",  rowObject.getString("DutyDate"));
                                lJsnEmp.put("EmpCode",  rowObject.getString("EmpCode"));
                                lJsnEmp.put("ShiftId",  rowObject.getString("ShiftId"));

                                String inTime = rowObject.getString("InTime");
                                String outTime = rowObject.getString("OutTime");

                                if(inTime != null && inTime.trim().length() > 0){
                                    lJsnEmp.put("InTime",  inTime);
                                }
                                if(outTime != null && outTime.trim().length() > 0){
                                    lJsnEmp.put("OutTime",  outTime);
                                }
                                lJsnEmp.put("EntryBy",  LoginInfo.gStrUserCode);
                                lJsnEmp.put("EntryDate", common.GetDeviceDateTimeString());
                                lJsnEmp.put("DeviceID",  LoginInfo.gStrDeviceID);

                                lJsnArrEmployees.put(lJsnEmp);
                            }
                        }
                    }
                }

                // Schedule header: a one-element array holding the session details from the intent
                // extras, plus the logged-in user and device.
                JSONObject obj = new JSONObject();
                JSONArray arr = new JSONArray();
                obj.put("TrainingId",IntTrainingId);
                // The Time extra is expected as hours and minutes, so 09:30 becomes 09:30:00 after
                // the date and a space. A missing Date or Time extra puts the text null here.
                obj.put("SchdDate",lStrSelectedDate + " " + lStrSelectedTime +":00");
                obj.put("StoreCode",lStrSelectedAssblyLine);
                obj.put("TrainingTitle",lStrTrainingTitle);
                obj.put("TrainerName",lStrTranerName);
                obj.put("TrainingType",lStrTrainingType);
                obj.put("TrainingDate",common.GetDeviceDateTimeString());
                // Status is always sent as P, with empty Remarks and TrainerSign.
                obj.put("Status","P");
                obj.put("Remarks","");
                obj.put("UserCode",LoginInfo.gStrUserCode);
                obj.put("DeviceId",LoginInfo.gStrDeviceID);
                obj.put("CreatedOn",common.GetDeviceDateTimeString());
                obj.put("TrainerSign","");

                arr.put(obj);

                // Names pair with values by position: pStrJSON carries the schedule array and
                // pStrEmpJSON the employee array, both as JSON text.
                String[] parmName = new String[]{"pStrJSON", "pStrEmpJSON"};
                Object[] objParms = new Object[]{arr.toString(),lJsnArrEmployees.toString()};

                // InsertTrainingSchedule is the operation name passed to InsertData; the reply
                // must carry Status and ErrorMessage keys.
                JSONObject jsongetPresentDateList = WSPSAPI.Instance().InsertData("InsertTrainingSchedule", parmName,objParms);

                // If the call or parsing throws, status stays null and msg tells the user.
                // onPostExecute then closes the dialog and does not leave the screen.
                status = jsongetPresentDateList.getString("Status");
                // Both branches read ErrorMessage, so the toast shows the server's text whether or
                // not the call succeeded.
                if(status.equalsIgnoreCase("Success"))
                    msg = jsongetPresentDateList.getString("ErrorMessage");
                else {
                    msg = jsongetPresentDateList.getString("ErrorMessage");
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg = "Unable to reach the server";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so dismissing the dialog and showing toasts here is
            // allowed.
            progressDialog.dismiss();
            Toast.makeText(ManpowerListActivity.this,msg, Toast.LENGTH_LONG).show();
            // Only a Success status opens StartTraningActivity, and finish removes this screen so
            // Back does not return to it. Any other non-empty status shows the same message a
            // second time.
            if (status != null && !status.equals("")) {
                if (status.equalsIgnoreCase("Success")) {
                    Intent intent = new Intent(getApplicationContext(), StartTraningActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(ManpowerListActivity.this,msg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
