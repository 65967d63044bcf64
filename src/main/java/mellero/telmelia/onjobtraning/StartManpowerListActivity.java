/*
 * Lets the user search a list of employees, tick the ones attending a training session, and send
 * the session header with the ticked employees to a web service. onCreate reads the employee JSON,
 * the preselected codes, the required count and the training details from the launching intent,
 * builds the list with FillEmpDetails, and wires up search, row toggling and submit. Submit turns
 * the ticked rows into mJsnArrSelectedEmps, which CreateManPowerData reads off the UI thread to
 * build two JSON strings for the "InsertTrainingStart" call. On a "Success" status the task
 * removes the media-store entry for the image path, opens TraineeSignatureActivity and closes this
 * screen.
 */
package mellero.telmelia.onjobtraning;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartManpowerListActivity extends BaseActivity {
    ListView lst_EmpDetails;
    EditText inputSearch;
    private JSONObject mJsnManPower;
    TextView mtxtCurrTxt;
    /**
     * Position and checkbox of the row tapped most recently, overwritten on each tap.
     */
    int mIntCurrPosition;
    CheckBox mCurrChkBox;
    Button btn_Submit;
    /**
     * EmpCodes passed in the "SelectedEmps" extra; intent employees with these codes start ticked.
     */
    List<String> mLstSelectedEmps;
    /**
     * Rebuilt from the ticked rows on each submit and read by CreateManPowerData; FillEmpDetails
     * also reads it first, putting those rows at the top.
     */
    JSONArray mJsnArrSelectedEmps;
    TextView txt_ActualEmpVal, txt_RequiredEmpVal;
    /**
     * Raw array from the "EmpDetails" extra; each object needs EmpCode, FullName, InTime, OutTime,
     * DutyDate, ShiftId and Contractor, or getString throws and FillEmpDetails keeps only the
     * entries built before it.
     */
    JSONArray mJsnArrEmpDetails;
    /**
     * Maps EmpCode to its source JSON object so that submit can reuse that object and keep any
     * extra keys; only filled from mJsnArrSelectedEmps.
     */
    HashMap<String, JSONObject> mDctEmpJsn;

    EmpDetails mCurrEmpDet;
    ManpowerAdapter mLstAdapter;
    /**
     * Backing list shared with the adapter; FillEmpDetails replaces it with a new list object, so
     * the adapter must be built after that call.
     */
    ArrayList<EmpDetails> mLstEmpDetails = new ArrayList<EmpDetails>();
    int lIntRequiredEmps = 0;
    /**
     * Count of ticked rows shown in txt_ActualEmpVal; raised for preselected codes and moved by
     * one on each toggle.
     */
    int lIntActualEmps = 0;
    private ConnectionDetector connectionDetector;
    String lStrStations = "";
    String lStrTrainingType = "";
    String lStrTrainingTitle = "";
    String lStrSingImage = "";
    String lStrTranerName = "";
    String lStrSelectedDate = "";
    String lStrSelectedTime = "";
    String lStrSelectedAssblyLine = "";
    String lStrSchduleFrom = "";
    /**
     * Stays 0 when "TrainingId" is missing or not numeric, and is then sent as 0.
     */
    int IntTrainingId = 0;
    String lStrSchdDate = "";
    String lStrStoreCode = "";
    String lStrTrainerName = "";
    String ImagePath = "";
    String lStrTrainingDate = "";
    String lStrStatus = "";
    private Commons common;
    private JSONObject lJsnEmp;
    ProgressDialog progressDialog;
    String lStrRemarks = "";
    String lStrTrainerSign = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface typeface1 = Typeface.createFromAsset(getAssets(),
                "DroidSerif-Regular.ttf");
        final Typeface typeface2 = Typeface.createFromAsset(getAssets(),
                "DroidSerif-Bold.ttf");
        setContentView(R.layout.activity_start_manpower_list);
        setHeader("SERACH AND SELECT EMPLOYEES", true, true);
        common = new Commons(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());

        txt_RequiredEmpVal = (TextView) findViewById(R.id.txt_RequiredEmpVal);
        txt_ActualEmpVal = (TextView) findViewById(R.id.txt_ActualEmpVal);

        // Everything from reading extras to wiring the list sits in one try, so an exception such
        // as malformed "EmpDetails" JSON skips the rest of this block, while the submit listener
        // below is still attached.
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("EmpDetails")) {
                mJsnArrEmpDetails = new JSONArray(intent.getStringExtra("EmpDetails"));

            }

            // Starts as an empty list so the contains check in FillEmpDetails has a list when the
            // extra is absent.
            mLstSelectedEmps = new ArrayList<String>();
            if (intent.hasExtra("SelectedEmps")) {
                mLstSelectedEmps = intent.getStringArrayListExtra("SelectedEmps");
            }

            if (intent.hasExtra("EmpReq")) {
                lIntRequiredEmps = intent.getIntExtra("EmpReq", 0);
            }

            // With EmpReq 5 and nothing ticked yet, the two labels read 5 and 0 until
            // FillEmpDetails counts the preselected codes.
            String lStrEmpCnt = String.valueOf(lIntRequiredEmps);
            txt_RequiredEmpVal.setText(lStrEmpCnt);

            String lStrActEmpCnt = String.valueOf(lIntActualEmps);
            txt_ActualEmpVal.setText(lStrActEmpCnt);

            lst_EmpDetails = (ListView) findViewById(R.id.lvEmpDetails);
            inputSearch = (EditText) findViewById(R.id.inputSearch);
            btn_Submit = (Button) findViewById(R.id.btn_Submit);
            // TYPE_NULL stops the soft keyboard from opening when the field takes focus; the click
            // listener below switches it to text input and forces the keyboard open.
            inputSearch.setInputType(InputType.TYPE_NULL);

            Intent dataintent = getIntent();
            lStrStations = dataintent.getStringExtra("Station");
            lStrTrainingType = dataintent.getStringExtra("TrainingType");
            lStrTrainingTitle = dataintent.getStringExtra("TrainingTitle");
            lStrTranerName = dataintent.getStringExtra("TranerName");
            lStrSchduleFrom = dataintent.getStringExtra("ScheduleFrom");
            lStrSelectedDate = dataintent.getStringExtra("Date");
            lStrSelectedTime = dataintent.getStringExtra("Time");
            lStrSelectedAssblyLine = dataintent.getStringExtra("Line");
            lStrSingImage = dataintent.getStringExtra("TrainerSign");
            String strTrainingId = dataintent.getStringExtra("TrainingId");
            ImagePath = dataintent.getStringExtra("ImagePath");

            try {
                // Integer.parseInt throws NumberFormatException for null or for text such as
                // "12a", so IntTrainingId keeps 0.
                IntTrainingId = Integer.parseInt(strTrainingId);

            }
            catch (NumberFormatException e)
            {
                System.out.println("Could not parse " + e);
            }

            // Without connectivity FillEmpDetails is skipped, even though its data comes from the
            // intent, and the list stays empty.
            if (connectionDetector.isConnectingToInternet()) {
                FillEmpDetails();
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.no_internet),
                        Toast.LENGTH_SHORT).show();
            }

            btn_Submit.setTypeface(typeface2);
            inputSearch.setTypeface(typeface1);
            inputSearch.setTypeface(typeface1);
            inputSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inputSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                    inputSearch.requestFocus();
                    InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(inputSearch, InputMethodManager.SHOW_FORCED);
                }
            });

            // Each change passes the whole text to the adapter's filter; mLstAdapter is assigned a
            // few lines below, before the field can accept typed text.
            inputSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {
                    Log.d("TextWatcher", "Calling getFilter");
                    mLstAdapter.getFilter().filter(cs);
                    Log.d("TextWatcher", "After Calling getFilter");

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            // Built after FillEmpDetails because that method swaps mLstEmpDetails for a new list;
            // building it earlier would bind the adapter to the discarded empty list.
            mLstAdapter = new ManpowerAdapter(this, mLstEmpDetails);
            lst_EmpDetails.setAdapter(mLstAdapter);

            lst_EmpDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                        long arg3) {
                    ManpowerAdapter adapter = (ManpowerAdapter) lst_EmpDetails
                            .getAdapter();

                    // The entry is fetched through the adapter set on the list view, not by
                    // indexing mLstEmpDetails directly.
                    mIntCurrPosition = arg2;
                    mCurrEmpDet = adapter.getEmpDetails(arg2);
                    // Entries with no bound view row are ignored, and the counters stay unchanged.
                    if (mCurrEmpDet != null && mCurrEmpDet.EmpViewRow != null) {
                        mtxtCurrTxt = null;
                        // The checkbox is found inside the tapped view by the id of the stored
                        // IsSelected view, so the visible row updates straight away.
                        mCurrChkBox = (CheckBox) view.findViewById(mCurrEmpDet.EmpViewRow.IsSelected.getId());

                        // Toggle rule: ticking adds one and unticking subtracts one; with 2
                        // ticked, tapping a third row shows 3, and tapping it again shows 2.
                        if (!mCurrEmpDet.IsSelected) {
                            mCurrEmpDet.IsSelected = true;
                            mtxtCurrTxt = (TextView) view
                                    .findViewById(mCurrEmpDet.EmpViewRow.InTime
                                            .getId());

                            mCurrChkBox.setChecked(true);
                            lIntActualEmps++;
                            String lStrCount = String.valueOf(lIntActualEmps);
                            txt_ActualEmpVal.setText(lStrCount);


                        } else {
                            mtxtCurrTxt = (TextView) view
                                    .findViewById(mCurrEmpDet.EmpViewRow.OutTime
                                            .getId());
                            mCurrEmpDet.IsSelected = false;
                            mCurrChkBox.setChecked(false);
                            lIntActualEmps--;
                            String lStrCount = String.valueOf(lIntActualEmps);
                            txt_ActualEmpVal.setText(lStrCount);

                        }

                        // IsChanged is set in both directions, so it marks a row that was touched,
                        // not one that ended up ticked.
                        mCurrEmpDet.IsChanged = true;
                        String test = mCurrEmpDet.toString();
                        // Writes the toggled entry back at the index that indexOf finds for it in
                        // the backing list.
                        mLstEmpDetails.set(mLstEmpDetails.indexOf(mCurrEmpDet), mCurrEmpDet);
                        String test1 = mLstEmpDetails.toString();
                        if (mCurrEmpDet.toString().equalsIgnoreCase(
                                mLstEmpDetails.toString())) ;


                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();

        }

        btn_Submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Rebuilt from scratch on each tap, so rows unticked since the last submit
                    // drop out.
                    mJsnArrSelectedEmps = new JSONArray();
                    JSONObject selectedEmp;
                    for (EmpDetails Emp : mLstEmpDetails) {
                        if (Emp.IsSelected) {
                            selectedEmp = new JSONObject();
                            // Reuses the source JSON when the code is known and overwrites its six
                            // fields; otherwise the fresh empty object is filled.
                            if (mDctEmpJsn != null && mDctEmpJsn.containsKey(Emp.EmpCode)) {
                                selectedEmp = mDctEmpJsn.get(Emp.EmpCode);
                            }

                            selectedEmp.put("EmpCode", Emp.EmpCode);
                            selectedEmp.put("EmpName", Emp.EmpName);
                            selectedEmp.put("InTime", Emp.InTime);
                            selectedEmp.put("OutTime", Emp.OutTime);
                            selectedEmp.put("DutyDate", Emp.DutyDate);
                            selectedEmp.put("ShiftId", Emp.ShiftId);
                            mJsnArrSelectedEmps.put(selectedEmp);
                        }
                    }
                    // "[]" is the text form of an empty JSONArray, so this branch means no row is
                    // ticked and no request is sent.
                    if (mJsnArrSelectedEmps.toString().equalsIgnoreCase("[]"))
                    {
                        Toast.makeText(StartManpowerListActivity.this, "Select Employees", Toast.LENGTH_LONG).show();
                    }
                    else {
                        if (connectionDetector.isConnectingToInternet()) {
                            // An AsyncTask instance can execute only once, so each submit creates
                            // a new one.
                            CreateManPowerData objWS = new CreateManPowerData();
                            objWS.execute();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });


    }

    /**
     * Rebuilds mDctEmpJsn and mLstEmpDetails from two sources: rows already in mJsnArrSelectedEmps
     * come first and ticked, then intent employees, where codes found in mLstSelectedEmps are
     * ticked, counted and placed after the ticked block while the rest are appended. cnt is the
     * insertion index at the end of the ticked block. A missing key ends processing through the
     * catch, and the entries added so far are kept.
     */
    private void FillEmpDetails() {
        try {
            mDctEmpJsn = new HashMap<String, JSONObject>();
            mLstEmpDetails = new ArrayList<EmpDetails>();

            // These locals shadow the fields of the same names, so this method leaves the fields
            // lJsnEmp and mCurrEmpDet untouched.
            JSONObject lJsnEmp;
            EmpDetails mCurrEmpDet;
            int cnt = 0;

            if (mJsnArrSelectedEmps != null && mJsnArrSelectedEmps.length() > 0) {
                for (int i = 0; i < mJsnArrSelectedEmps.length(); i++) {
                    lJsnEmp = mJsnArrSelectedEmps.getJSONObject(i);
                    mCurrEmpDet = new EmpDetails(lJsnEmp.getString("EmpCode"), lJsnEmp.getString("FullName"),
                            lJsnEmp.getString("InTime"), lJsnEmp.getString("OutTime"),
                            lJsnEmp.getString("DutyDate"), lJsnEmp.getString("ShiftId"), true,
                            lJsnEmp.getString("Contractor"));
                    mCurrEmpDet.IsChanged = true;

                    mDctEmpJsn.put(lJsnEmp.getString("EmpCode"), lJsnEmp);
                    mLstEmpDetails.add(cnt, mCurrEmpDet);
                    cnt++;
                }
            }


            if (mJsnArrEmpDetails != null && mJsnArrEmpDetails.length() > 0) {
                for (int i = 0; i < mJsnArrEmpDetails.length(); i++) {
                    lJsnEmp = mJsnArrEmpDetails.getJSONObject(i);
                    mCurrEmpDet = new EmpDetails(lJsnEmp.getString("EmpCode"), lJsnEmp.getString("FullName"),
                            lJsnEmp.getString("InTime"), lJsnEmp.getString("OutTime"),
                            lJsnEmp.getString("DutyDate"), lJsnEmp.getString("ShiftId"), false,
                            lJsnEmp.getString("Contractor"));


                    if (mLstSelectedEmps != null && mLstSelectedEmps.contains(lJsnEmp.getString("EmpCode"))) {
                        mCurrEmpDet.IsSelected = true;
                        // The counter is not reset in this method, so each match adds to its
                        // current value, and the label is refreshed on each match.
                        lIntActualEmps++;
                        String lStrActACount = String.valueOf(lIntActualEmps);
                        txt_ActualEmpVal.setText(lStrActACount);
                    }

                    // selected employees are kept at the top of the list
                    if (mCurrEmpDet.IsSelected) {
                        // Given intent order A unticked, B ticked, C ticked: A is appended giving
                        // [A], B goes to index 0 giving [B, A] with cnt 1, and C goes to index 1
                        // giving [B, C, A].
                        mLstEmpDetails.add(cnt, mCurrEmpDet);
                        cnt++;
                    } else {
                        mLstEmpDetails.add(mCurrEmpDet);
                    }
                }

                Log.d("Skilled", "" + mLstEmpDetails);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Closes the screen directly; nothing is sent and no result is set.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * On API 19 and above it deletes the MediaStore image rows whose DATA column equals the given
     * path, so galleries stop listing that file; on older versions it does nothing, and errors are
     * printed and ignored.
     */
    public void refreshGallery(String filePath) {
        File file = new File(filePath);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{new File(filePath).getPath()});

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts the training start to the server; status and msg carry the response from
     * doInBackground to onPostExecute, and status stays null if an exception occurs before the
     * response is read.
     */
    private class CreateManPowerData extends AsyncTask<Void, Void, Void> {


        String status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(StartManpowerListActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            // The dialog cannot be cancelled, which blocks the screen while the request runs;
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Sending Data To Server...");
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONArray mLstEmp = new JSONArray();

                lJsnEmp = new JSONObject();
                JSONArray mJsnLogs = new JSONArray();


                // Each selected employee becomes one row with station, duty date, code, shift, the
                // logged-in user, the device id and the device time.
                if (mJsnArrSelectedEmps != null && mJsnArrSelectedEmps.length() > 0) {
                    for (int e = 0; e < mJsnArrSelectedEmps.length(); e++) {
                        JSONObject lJsn = mJsnArrSelectedEmps.getJSONObject(e);
                        lJsnEmp = new JSONObject();

                        // The first entry is added without a duplicate check because mLstEmp is
                        // still empty.
                        if (e == 0) {
                            lJsnEmp.put("StationCode", lStrStations);
                            lJsnEmp.put("DutyDate", lJsn.getString("DutyDate"));
                            lJsnEmp.put("EmpCode", lJsn.getString("EmpCode"));
                            lJsnEmp.put("ShiftId", lJsn.getString("ShiftId"));

                            String lStrInTime = lJsn.getString("InTime");
                            String lStrOutTime = lJsn.getString("OutTime");

                            // Times are included only when non-blank after trimming, so a value of
                            // spaces leaves the key out of the row.
                            if (lStrInTime != null && lStrInTime.trim().length() > 0) {
                                lJsnEmp.put("InTime", lStrInTime);
                            }

                            if (lStrOutTime != null && lStrOutTime.trim().length() > 0) {
                                lJsnEmp.put("OutTime", lStrOutTime);
                            }
                            lJsnEmp.put("EntryBy", LoginInfo.gStrUserCode);
                            lJsnEmp.put("EntryDate", common.GetDeviceDateTimeString());
                            lJsnEmp.put("DeviceID", LoginInfo.gStrDeviceID);


                            mLstEmp.put(lJsnEmp);


                        } else {
                            // skip employees that were already added
                            boolean lBlnValidEmp = false;
                            // Linear scan over the rows already built; codes E1, E2, E1 produce
                            // two rows, and the second E1 is dropped.
                            for (int r = 0; r < mLstEmp.length(); r++) {
                                JSONObject ljsnemp = mLstEmp.getJSONObject(r);
                                if (lJsn.getString("EmpCode").equals(ljsnemp.getString("EmpCode"))) {
                                    lBlnValidEmp = true;
                                }
                            }

                            if (!lBlnValidEmp) {
                                lJsnEmp.put("StationCode", lStrStations);
                                lJsnEmp.put("DutyDate", lJsn.getString("DutyDate"));
                                lJsnEmp.put("EmpCode", lJsn.getString("EmpCode"));
                                lJsnEmp.put("ShiftId", lJsn.getString("ShiftId"));

                                String lStrInTime = lJsn.getString("InTime");
                                String lStrOutTime = lJsn.getString("OutTime");

                                if (lStrInTime != null && lStrInTime.trim().length() > 0) {
                                    lJsnEmp.put("InTime", lStrInTime);
                                }

                                if (lStrOutTime != null && lStrOutTime.trim().length() > 0) {
                                    lJsnEmp.put("OutTime", lStrOutTime);
                                }
                                lJsnEmp.put("EntryBy", LoginInfo.gStrUserCode);
                                lJsnEmp.put("EntryDate", common.GetDeviceDateTimeString());
                                lJsnEmp.put("DeviceID", LoginInfo.gStrDeviceID);


                                mLstEmp.put(lJsnEmp);

                            }
                        }

                    }
                }

                // Single header object carrying the training fields; SchdDate and TrainingDate
                // both join the selected date and time with one space, Status is fixed to "A" and
                // Remarks is empty.
                JSONObject lJsnFiles = new JSONObject();
                lJsnFiles.put("TrainingId", IntTrainingId);
                lJsnFiles.put("SchdDate", lStrSelectedDate + " " + lStrSelectedTime);
                lJsnFiles.put("StoreCode", lStrSelectedAssblyLine);
                lJsnFiles.put("TrainingTitle", lStrTrainingTitle);
                lJsnFiles.put("TrainerName", lStrTranerName);
                lJsnFiles.put("TrainingType", lStrTrainingType);
                lJsnFiles.put("TrainingDate", lStrSelectedDate + " " + lStrSelectedTime);
                lJsnFiles.put("Status", "A");
                lJsnFiles.put("Remarks", "");
                lJsnFiles.put("UserCode", LoginInfo.gStrUserCode);
                lJsnFiles.put("DeviceId", LoginInfo.gStrDeviceID);
                lJsnFiles.put("CreatedOn", common.GetDeviceDateTimeString());
                lJsnFiles.put("TrainerSign", lStrSingImage);



                // The header is wrapped in a one-element array, so the service receives a JSON
                // array string for both parameters.
                JSONArray lJsnHdr = new JSONArray();
                lJsnHdr.put(lJsnFiles);

                String strJSON = lJsnHdr.toString();
                String strEmpJSON = mLstEmp.toString();


                // Names and values are matched by position, so both arrays must keep the same
                // order.
                String[] paramNameArr = {"pStrJSON", "pStrEmpJSON"};
                Object[] paramValArr = {strJSON, strEmpJSON};

                JSONObject jsonObject = WSPSAPI.Instance().InsertData("InsertTrainingStart", paramNameArr, paramValArr);
                // getString throws if Status is absent, and the catch then sets the generic server
                // message.
                status = jsonObject.getString("Status");
                if (status.equalsIgnoreCase("Success")) {

                    // Both branches take the text to show from the ErrorMessage field.
                    msg = jsonObject.getString("ErrorMessage");


                } else {
                    msg = jsonObject.getString("ErrorMessage");

                }


            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure, including a malformed response, ends up with this message, and
                // status may stay unset.
                msg = "Unable to reach the server";
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            progressDialog.dismiss();
            // The message is shown whatever the outcome.
            Toast.makeText(StartManpowerListActivity.this, msg, Toast.LENGTH_LONG).show();


            // A null or empty status, as after an exception, leaves the user on this screen so
            // they can submit again.
            if (status != null && !status.equals("")) {
                if (status.equalsIgnoreCase("Success")) {
                    // Removes the media-store entry for the "ImagePath" extra before moving on,
                    // and finish then drops this screen from the back stack.
                    refreshGallery(ImagePath);
                    Intent intent = new Intent(getApplicationContext(), TraineeSignatureActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(StartManpowerListActivity.this, msg, Toast.LENGTH_LONG).show();
                }


            }
        }


    }


}
