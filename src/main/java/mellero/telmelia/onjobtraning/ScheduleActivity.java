/*
 * Lets a user schedule a training session by picking a date and time, choosing an assembly line,
 * entering a title and trainer, and marking it internal or external, then fetches present
 * employees and opens ManpowerListActivity with all of it. onCreate binds the views, loads line
 * suggestions from the local dbAssyData store and wires the listeners. The date and time pickers
 * write into two display TextViews, which later serve as the source of the schedule. The employees
 * button validates the form, copies the displayed date and time into fields and starts
 * FetchingEmploees, which calls the service off the UI thread and then, on the UI thread, reshapes
 * the records and launches the selection screen. Data moves between these steps through instance
 * fields rather than parameters, so the order validate, copy, fetch, launch matters.
 */
package mellero.telmelia.onjobtraning;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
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
import android.widget.TextView;
import android.widget.Toast;

import com.com.mungiengineers.login.info.LoginInfo;
import com.com.mungiengineerspvt.common.classes.Commons;
import com.com.mungiengineerspvtltd.dataholder.DataHolder;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.elsazo.assymbly.databse.dbAssyData;
import com.mungiengineerspvt.connection.ConnectionDetector;
import com.mungiengineerspvtltd.api.WSPSAPI;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.File;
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
 * Implements both picker library callbacks, so the activity itself receives onDateSet and
 * onTimeSet when a picker passes this as its listener.
 */
public class ScheduleActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener {
	/**
	 * Tags under which the picker fragments are shown in the support fragment manager.
	 */
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";
	int corePoolSize = 60;
	int maximumPoolSize = 80;
	int keepAliveTime = 10;
	/**
	 * Sent unchanged as the "Station" extra; it starts empty.
	 */
	String lStrStations = "";
	int i = 0;
	/**
	 * Sent as the "EmpReq" extra; it starts at 0.
	 */
	int mIntSKEmpsReq = 0;
	int mIntSSEmpsReq = 0;
	int mIntUSEmpsReq = 0;
	static final int DIALOG_ID = 0;
	private ViewStub vsHeader;
	private CoordinatorLayout coordinatorLayout;
	private LinearLayout linearLayout,lytMahcineMain;
	private ScrollView svMainCreateBatch;
	private TextView txtSelectDate, txtDisplayDate, txtSelectTime,
			txtDisplayTime, txtLblLine, txtLblStation, txtLblEmployee,
			txtLblTraining, txtLblTranername, txtLblType;
	private EditText EdtTranerName, EdtTraning;
	private SwitchCompat mySwitch;
	private ImageView imgSelectDate, imgSelectTime,btnSelectTime;
	private Button btnSubmit, btnEmployees, btn_Signature;
	Button btn_get_sign;
	private TextView txt_lbl_Signature;
	private AutoCompleteTextView autoLine, autoStation;
    private ConnectionDetector connectionDetector;
	private Commons common;
    private dbAssyData mDbAssyData;
	Bitmap bitmap;
    private ArrayList<String> mLstDieSetterCode;
    private ArrayList<String> mLstDieSetterDesc;
    private ArrayList<String> mLstOperatorCode;
    private ArrayList<String> mLstOperatorDesc;
    private ArrayList<String> mLstHelperCode;
    private ArrayList<String> mLstHelperDesc;
    private ArrayList<String> mLstExistingEmps;
    private JSONObject mJsnManPower, lJsnEmp;
    private JSONArray mJsnArrEmployees, mJsnArrSkilled, mJsnArrOldSkilled,
            mJsnArrUnSkilled, mJsnArrSemiSkilled, mJsnArrOldSemiSkilled,
            mJsnArrOldUnSkilled,
            jsonarray, mJsnArrEmpLeft;

    private List<String> mLstSkilledEmps, mLstSemiSkilledEmps,
            mLstUnSkilledEmps;
    final String SKILLED1 = "0";
    final String SEMISKILLED1 = "1";
    final String UNSKILLED1 = "2";
    final int SKILLED = 0;
    final int SEMISKILLED = 1;
    final int UNSKILLED = 2;
	String MessgaeError;
	Button mGetSign, mClear, mCancel;
	private boolean mBlIsSubmitAndNewClicked = false;
	private DataHolder mDataHolder;
    ArrayList<String> AssyLineList;
    ArrayList<String> AssyStationList;
    ArrayAdapter<String> ArryAdptAssyLine, ArryAdptAssyStation;
	EditText Edt_TranerName, Edt_Traning;
    /**
     * Platform-style date listener, kept apart from the library picker callback below; it stores a
     * 1-based month in month_x and shows the date as year/month/day with a trailing slash, for
     * example month index 2 is displayed as 3.
     */
    private android.app.DatePickerDialog.OnDateSetListener datepickerdailog = new android.app.DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
            year_x = year;
            month_x = monthOfYear + 1;
            day_x = dayOfMonth;
            Toast.makeText(ScheduleActivity.this, year_x + "/" + month_x + "/" + day_x + "/",
                    Toast.LENGTH_SHORT).show();
            txtDisplayDate.setText(year_x + "/" + month_x + "/" + day_x + "/");
        }
    };
    /**
     * Last values written by datepickerdailog; month_x is already 1-based.
     */
    int day_x ;
    int year_x;
    int month_x ;
	JSONObject jsonStores, jsonEmps;
    ProgressDialog progressDialog;
	LinearLayout mContent;
	View view;
	File file;
	Dialog dialog;
    public byte[] bitmapdata;
	String lStrTrainingType = "", lStrTrainingTitle = "",
			lStrSchduleFrom = "", lStrTranerName = "";
	/**
	 * Snapshots of the displayed date and time taken before the fetch starts; doInBackground reads
	 * these fields, not the views, to build the duty date, so they must be set before execute().
	 */
	String lStrSelectedDDate = "";
	String lStrSelectedTime = "", lStrSelectedAssblyLine = "";
	String lStrAutoLine = "";
    /**
     * Carries the service status from doInBackground to onPostExecute; null marks a failed call.
     */
    String lStrStatus;
	/**
	 * Evaluated once when the activity instance is constructed, from the external storage root
	 * plus a DigitSign folder.
	 */
	String DIRECTORY = Environment.getExternalStorageDirectory().getPath()
			+ "/DigitSign/";
	/**
	 * Timestamp in the pattern yyyyMMdd_HHmmss taken at construction, so StoredPath stays the same
	 * for the life of this activity instance.
	 */
	String pic_name = (new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date()));
	String StoredPath = DIRECTORY + pic_name + ".png";
    String lStrAssyLine;

	/**
	 * Caches view references; it relies on setContentView having run, otherwise every lookup
	 * returns null.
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
		// Loads typefaces from the app's assets; the regular one is applied to every label, field
		// and button below.
		Typeface font = Typeface.createFromAsset(getAssets(),
				"DroidSerif-Regular.ttf");
		Typeface fontbld = Typeface.createFromAsset(getAssets(),
				"DroidSerif-Bold.ttf");
		setContentView(R.layout.activity_schedule);
		setHeader("SCHEDULE TRAINING", true, true);
		assignViews();

		// Helpers are created after the layout; connectionDetector later decides whether the
		// employee fetch may start.
		mDataHolder = new DataHolder(getApplicationContext());
		common = new Commons(this);
        mDbAssyData = new dbAssyData(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());

        {
            btn_Signature = (Button) findViewById(R.id.btn_Signature);
            txt_lbl_Signature = (TextView) findViewById(R.id.txt_lbl_Signature);
            btn_Signature = (Button) findViewById(R.id.btn_Signature);
		txt_lbl_Signature.setTypeface(font);
		txtSelectDate.setTypeface(font);
		txtDisplayDate.setTypeface(font);
		txtSelectTime.setTypeface(font);			
		txtDisplayTime.setTypeface(font);
		txtSelectTime.setTypeface(font);
		txtLblLine.setTypeface(font);
		autoLine.setTypeface(font);
		txtLblStation.setTypeface(font);
		autoStation.setTypeface(font);
		txtLblEmployee.setTypeface(font);
		btnEmployees.setTypeface(font);
		txtLblTraining.setTypeface(font);			
		EdtTraning.setTypeface(font);			
		txtLblTranername.setTypeface(font);
		EdtTranerName.setTypeface(font);
		txtLblType.setTypeface(font);
		mySwitch.setTypeface(font);			
		btnSubmit.setTypeface(font);			
		btn_Signature.setTypeface(font);		
		
		AssyLineList = new ArrayList<>();
        AssyStationList = new ArrayList<>();

			 // Both pickers are built once, starting at the current date and time, and reused on
			 // every click, so a picker reopened later starts from its construction time unless
			 // the library keeps the last pick.
			 Calendar now = Calendar.getInstance();
	        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
	                now.get(Calendar.YEAR),
	                now.get(Calendar.MONTH),
	                now.get(Calendar.DAY_OF_MONTH),
	                isVibrate());

	        final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
	                now.get(Calendar.HOUR_OF_DAY),
	                now.get(Calendar.MINUTE),
	                false,
	                false);
	        
	         DateFormat df = DateFormat.getDateInstance();
		     String formattedDate = df.format(new Date());
		     
		     // Initial date text is zero-padded day/month/year, while dates picked later through
		     // onDateSet are not padded, so the date string sent to the service differs in form
		     // depending on whether the user used the picker.
		     Date dNow = new Date( );
		     SimpleDateFormat ft = new SimpleDateFormat ("dd/MM/yyyy");		     
		     String formattedDate1 = ft.format(dNow);		     					
		     txtDisplayDate.setText(""+formattedDate1);
		     
		     // Initial time is not zero-padded, for example 9:05 becomes "9:5", the same form
		     // onTimeSet produces.
		     Calendar c = Calendar.getInstance();			
			 int Hour = c.get(Calendar.HOUR_OF_DAY);
			 int Minute = c.get(Calendar.MINUTE);
			 String ActualDate = Hour +":"+Minute;
		     txtDisplayTime.setText(""+ActualDate);

		     // Line suggestions come from the local store; the adapter is attached only when the
		     // list is non-empty, so with no stored lines the field offers no dropdown.
		     AssyLineList = mDbAssyData.GetAssyLines("AssyLine");
		     if(AssyLineList!=null && AssyLineList.size()>0){

		     ArryAdptAssyLine = new ArrayAdapter<String>(
		    		 this, android.R.layout.simple_list_item_1, AssyLineList);
		   autoLine.setAdapter(ArryAdptAssyLine);
		     }
        imgSelectDate.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
                    // Options are reapplied on each click before show(), because the same dialog
                    // instance is reused.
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

		// Show the assembly line suggestions as soon as the field is touched
			autoLine.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					autoLine.showDropDown();
					// Returning false leaves the touch unconsumed, so the field still gets its
					// normal focus and cursor handling after the dropdown opens.
					return false;
				}
			});
			
			autoLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						String sAssyLine = parent.getItemAtPosition(position)
								.toString();
						// Set only when a suggestion is picked; text typed without choosing a
						// suggestion never reaches this field, which is what is sent as the "Line"
						// extra.
						lStrSelectedAssblyLine = sAssyLine;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			EdtTranerName.setText(LoginInfo.gStrEmployeeName);
			// Checked before the listener is attached, so this call triggers no callback; the
			// block below does the initial sync of label, type and trainer name.
			mySwitch.setChecked(true);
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
			// Same mapping as the listener, checked to "I" with the logged-in employee as trainer
			// and unchecked to "E" with an empty trainer, applied once so the state is right
			// before any toggle.
			if (mySwitch.isChecked()) {
				mySwitch.setText("Internal");
				lStrTrainingType = "I";
				EdtTranerName.setText(LoginInfo.gStrEmployeeName);
			}else {
				mySwitch.setText("External");
				lStrTrainingType = "E";
				EdtTranerName.setText("");
			}
			btnEmployees.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Checks run in order, title first and then trainer, and only the first
                    // failure is shown and focused; the date and time are not checked here because
                    // they always hold display text.
                    if (EdtTraning.getText().toString().length() <= 0) {
						Toast.makeText(ScheduleActivity.this, "Please Enter Training Title.",
                                Toast.LENGTH_LONG).show();
						EdtTraning.requestFocus();
					}else if (EdtTranerName.getText().toString().length() <= 0) {
						Toast.makeText(ScheduleActivity.this, "Please Enter Trainer Name.",
                                Toast.LENGTH_LONG).show();
						EdtTranerName.requestFocus();
					}else {

						// Captured on the UI thread before the task starts, since doInBackground
						// builds the duty date from these fields.
						lStrSelectedDDate = txtDisplayDate.getText().toString();
						lStrSelectedTime = txtDisplayTime.getText().toString();

                        // Without a connection only a toast is shown and no task is started.
                        if (connectionDetector.isConnectingToInternet()) {
                            (new FetchingEmploees()).execute();
                        } else
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.no_internet),
                                    Toast.LENGTH_SHORT).show();

                    }

				}});
	}
    }

	/**
	 * Constant option passed to both pickers.
	 */
	private boolean isVibrate() {
		return true;
	}

    private boolean isCloseOnSingleTapDay() {
        return true;
    }

	/**
	 * Month from the picker is 0-based, so it is shifted by one; for example day 5 with month
	 * index 2 is displayed as "5/3/" followed by the year, with no zero padding.
	 */
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		txtDisplayDate.setText("" + day + "/" + (month + 1) + "/" + year);
		Toast.makeText(this, "Selected Date: " + day + "/" + (month + 1) + "/"
				+ year, Toast.LENGTH_LONG).show();
	}

	/**
	 * Displays hour and minute without padding, for example 14 and 7 become "14:7", and this text
	 * later becomes part of the duty date.
	 */
	@Override
	public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour,
			int minute) {
		txtDisplayTime.setText("" + hour + ":" + minute);
		Toast.makeText(this, "Selected time: " + hour + ":" + minute,
				Toast.LENGTH_LONG).show();
	}

    /**
     * Synchronous fetch of present employees filtered by the typed assembly line text; it returns
     * an empty array when the status is not Success or the call fails, and it keeps any records
     * built before an exception partway through the loop.
     */
    private JSONArray GetAssyPresentEmployeesForTraining(String plStrTime) {

        JSONArray jsnEmpArr = new JSONArray();
		try {
            String[] types = {"pStrSiteCode", "pStrDutyDate", "pStrAssyLine"};
            // Duty date sent to the service is the date text, a space, then the time text, in
            // whatever form the display views hold.
            String strDutyDate = lStrSelectedDDate + " " + lStrSelectedTime;
            Object[] value = {LoginInfo.gStrSiteCode, strDutyDate, autoLine.getText().toString()};
            JSONObject jsnEmployees = WSPSAPI.Instance().GetData(
					"GetAssyPresentEmployeesForTraining", types, value);
			Log.d("Employee data", "" + jsnEmployees);
			// getString throws if Status is absent; the catch then returns the array as built so
			// far.
			if (jsnEmployees.getString("Status")
					.equalsIgnoreCase("Success")) {
                // The Data member holds the array as a JSON string, so it is parsed a second time
                // here; the result also overwrites the shared mJsnArrEmployees.
                mJsnArrEmployees = new JSONArray(jsnEmployees.getString("Data"));
                if (mJsnArrEmployees != null && mJsnArrEmployees.length() > 0) {
                    for (int zint = 0; zint < mJsnArrEmployees.length(); zint++) {
                        JSONObject jO = mJsnArrEmployees.getJSONObject(zint);
                        String lStrEmpCode = jO.getString("EmpCode");
                        String lStrEmpName = jO.getString("FullName");
						String lStrEmpInTime = "";
                        // InTime and OutTime are optional and default to empty strings, while
                        // every other key read with getString is required.
                        if (jO.has("InTime")) {
                            lStrEmpInTime = jO.getString("InTime");
                        }
                        String lStrEmpOutTime = "";
                        if (jO.has("OutTime")) {
                            lStrEmpOutTime = jO.getString("OutTime");
                        }
                        String lStrDutyDate = jO.getString("DutyDate");
                        String lStrDesignation = jO.getString("AttDeptDesc");
                        String lStrShiftId = jO.getString("ShiftId");
                        // StationCode and CurrStationCode are not copied to the output, but
                        // getString still makes them required, so a record missing either ends the
                        // loop.
                        String lStrEmpStation = jO.getString("StationCode");
                        String lStrEmpCurrStation = jO.getString("CurrStationCode");

                        JSONObject jsnEmployee = new JSONObject();
                        jsnEmployee.put("EmpCode", lStrEmpCode);
                        jsnEmployee.put("FullName", lStrEmpName);
                        jsnEmployee.put("InTime", lStrEmpInTime);
                        jsnEmployee.put("OutTime", lStrEmpOutTime);
                        jsnEmployee.put("DutyDate", lStrDutyDate);
                        jsnEmployee.put("AttDeptDesc", lStrDesignation);
                        jsnEmployee.put("ShiftId", lStrShiftId);
                        jsnEmpArr.put(jsnEmployee);
                    }
                }
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        return jsnEmpArr;
    }

    /**
     * Runs the employee fetch off the UI thread and launches the selection screen when it
     * finishes; each button press creates a new instance, because an AsyncTask instance can
     * execute only once.
     */
    private class FetchingEmploees extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Non-cancelable, so the user cannot dismiss it and press the button again while a
			// fetch is running.
			progressDialog = new ProgressDialog(ScheduleActivity.this,
					R.style.AppTheme_Dark_Dialog);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Fetching Employees...");
			progressDialog.show();
			lStrAutoLine = autoLine.getText().toString();
		}

		@Override
		protected Void doInBackground(Void... param) {
		    JSONArray jsonEmployees = new JSONArray();
            try {
                String[] types = {"pStrSiteCode", "pStrDutyDate", "pStrAssyLine"};
                String strDutyDate = lStrSelectedDDate + " " + lStrSelectedTime;
                // Sends an empty pStrAssyLine rather than the typed line, unlike
                // GetAssyPresentEmployeesForTraining.
                Object[] value = {LoginInfo.gStrSiteCode, strDutyDate, ""};
                jsonEmps = WSPSAPI.Instance().GetData(
						"GetAssyPresentEmployeesForTraining", types, value);
                Log.d("Employee data", "" + jsonEmps);
                // If the call throws, lStrStatus is set to null, never left at an earlier
                // fetch's value, and onPostExecute reports the failure instead of going on.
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
				Toast.makeText(ScheduleActivity.this, "Unable to reach the server", Toast.LENGTH_LONG).show();
				return;
			}
            // Stays empty when the status is anything other than Success, and the selection screen
            // is still launched with that empty list.
            JSONArray jsnEmpArr = new JSONArray();
            try {
				if ("Success".equalsIgnoreCase(lStrStatus)) {
                    // Data arrives as a JSON string and is parsed into an array here; the result
                    // is also kept in mJsnArrEmployees.
                    mJsnArrEmployees = new JSONArray(jsonEmps.getString("Data"));
                    if (mJsnArrEmployees != null && mJsnArrEmployees.length() > 0) {
                        for (int zint = 0; zint < mJsnArrEmployees.length(); zint++) {
                            JSONObject jO = mJsnArrEmployees.getJSONObject(zint);
                            String lStrEmpCode = jO.getString("EmpCode");
                            String lStrEmpName = jO.getString("FullName");
							String lStrEmpCont = jO.getString("Grade");
							String lStrEmpCObj = jO.getString("Contractor");
							// The outgoing Contractor value is Grade and Contractor joined with no
							// separator, for example Grade "A" and Contractor "XYZ" give "AXYZ".
							lStrEmpCont = lStrEmpCont +lStrEmpCObj;
                            String lStrEmpInTime = "";
                            if (jO.has("InTime")) {
                                lStrEmpInTime = jO.getString("InTime");
                            }
                            String lStrEmpOutTime = "";
                            if (jO.has("OutTime")) {
                                lStrEmpOutTime = jO.getString("OutTime");
                            }
                            String lStrDutyDate = jO.getString("DutyDate");
                            String lStrDesignation = jO.getString("AttDeptDesc");
                            String lStrShiftId = jO.getString("ShiftId");
                            // These two keys must be present even though they are not forwarded; a
                            // missing one throws JSONException and skips the launch below.
                            String lStrEmpStation = jO.getString("StationCode");
                            String lStrEmpCurrStation = jO.getString("CurrStationCode");

                            JSONObject jsnEmployee = new JSONObject();
                            jsnEmployee.put("EmpCode", lStrEmpCode);
                            jsnEmployee.put("FullName", lStrEmpName);
                            jsnEmployee.put("InTime", lStrEmpInTime);
                            jsnEmployee.put("OutTime", lStrEmpOutTime);
                            jsnEmployee.put("DutyDate", lStrDutyDate);
                            jsnEmployee.put("AttDeptDesc", lStrDesignation);
                            jsnEmployee.put("ShiftId", lStrShiftId);							
                            jsnEmployee.put("Contractor", lStrEmpCont);
                            jsnEmpArr.put(jsnEmployee);
                        }
                    }
                }
				// Title, trainer, date and time are re-read from the views at launch, so edits
				// made while the fetch ran are what get sent.
				lStrTrainingTitle = EdtTraning.getText().toString();
				lStrTranerName = EdtTranerName.getText().toString();
				lStrSchduleFrom ="S";
				lStrSelectedDDate = txtDisplayDate.getText().toString();
				lStrSelectedTime = txtDisplayTime.getText().toString();

				Intent personactivity;
				personactivity = new Intent(ScheduleActivity.this, ManpowerListActivity.class);
				// The reshaped list is kept in mJsnArrSkilled and passed as a string extra, which
				// the next screen has to parse back into JSON.
				mJsnArrSkilled= jsnEmpArr;
				personactivity.putExtra("Header", "Select Employees");
                personactivity.putExtra("EmpDetails", mJsnArrSkilled.toString());
                personactivity.putStringArrayListExtra("SelectedEmps",
                        (ArrayList<String>) mLstSkilledEmps);
                personactivity.putExtra("EmpReq", mIntSKEmpsReq);
                personactivity.putExtra("Station", lStrStations);
				personactivity.putExtra("TrainingType", lStrTrainingType);
				personactivity.putExtra("TrainingTitle", lStrTrainingTitle);
				personactivity.putExtra("TranerName", lStrTranerName);
				personactivity.putExtra("ScheduleFrom", lStrSchduleFrom);
				personactivity.putExtra("Date", lStrSelectedDDate);
				personactivity.putExtra("Time", lStrSelectedTime);
				// Empty unless the user picked a dropdown suggestion.
				personactivity.putExtra("Line", lStrSelectedAssblyLine);
                // Started for a result with request code 0.
                startActivityForResult(personactivity, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
	}
}
