/*
 * Login logic. It checks the three fields in turn, then a background task asks the web service to
 * validate the user and to send the site's assembly lines. Only when both replies report success
 * does it store the lines, fill LoginInfo, keep the entries in DataHolder and open MainActivity.
 * Field values are copied into lStrSiteCode, lStrUserCode and lStrPassword on each click and read
 * later by the task. Any failure leaves the screen open and shows msg as a toast.
 */
package mellero.telmelia.onjobtraning;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.com.mungiengineers.login.info.LoginInfo;
import com.com.mungiengineerspvtltd.dataholder.DataHolder;
import com.elsazo.assymbly.databse.dbAssyData;
import com.mungiengineerspvt.connection.ConnectionDetector;
import com.mungiengineerspvtltd.api.WSPSAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Launcher screen. Checks the site code, user code and password with the web service, fills
 * LoginInfo, stores the site's assembly lines locally and opens the home menu.
 */
public class LoginActivity extends BaseActivity {

    EditText edt_SiteCode, edt_UserCode, edt_Password;
    Button btn_Login;
    ProgressDialog progressDialog;
    private DataHolder mDataHolder;
    private ConnectionDetector connectionDetector;
    private dbAssyData mDbAssyData;
    /**
     * Set on each click and read by ValidateUser on its worker thread; the site and user codes are
     * trimmed, the password is kept as typed.
     */
    String lStrSiteCode = "", lStrUserCode = "", lStrPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mDataHolder = new DataHolder(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());
        mDbAssyData = new dbAssyData(this);

        edt_SiteCode = (EditText) findViewById(R.id.edt_SiteCode);
        edt_UserCode = (EditText) findViewById(R.id.edt_UserCode);
        edt_Password = (EditText) findViewById(R.id.edt_Password);
        btn_Login = (Button) findViewById(R.id.btn_Login);

        edt_SiteCode.setTypeface(Font);
        edt_UserCode.setTypeface(Font);
        edt_Password.setTypeface(Font);
        btn_Login.setTypeface(FontBold);

        // A logout clears Password, the full logout all three.
        edt_SiteCode.setText(mDataHolder.getData("SiteCode", ""));
        edt_UserCode.setText(mDataHolder.getData("UserCode", ""));
        edt_Password.setText(mDataHolder.getData("Password", ""));

        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lStrSiteCode = edt_SiteCode.getText().toString().trim();
                lStrUserCode = edt_UserCode.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are sent and stored
                // as part of it.
                lStrPassword = edt_Password.getText().toString();
                // Checks run in field order and stop at the first empty field, which gets the
                // error and the focus; nothing is sent until all three are filled.
                if (lStrSiteCode.length() <= 0) {
                    edt_SiteCode.setError("Enter Site Code");
                    edt_SiteCode.requestFocus();
                } else if (lStrUserCode.length() <= 0) {
                    edt_UserCode.setError("Enter User Code");
                    edt_UserCode.requestFocus();
                } else if (lStrPassword.length() <= 0) {
                    edt_Password.setError("Enter Password");
                    edt_Password.requestFocus();
                } else if (connectionDetector.isConnectingToInternet()) {
                    new ValidateUser().execute();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * status stays null unless both service calls succeed, so onPostExecute treats every other
     * path, including an exception, as a failure and toasts msg.
     */
    private class ValidateUser extends AsyncTask<Void, Void, Void> {
        String status, msg;
        String lStrEmpName = "", lStrEmpImage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The user cannot dismiss the dialog, so it stays up until onPostExecute dismisses it,
            // which happens on every path.
            progressDialog = new ProgressDialog(LoginActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Authenticating...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject jsnUser = WSPSAPI.Instance().GetData("ValidateUser",
                        new String[]{"pStrSiteCode", "pStrUserCode", "pStrPassword"},
                        new Object[]{lStrSiteCode, lStrUserCode, lStrPassword});
                // msg is read before Status is checked, so a refused login shows the service's own
                // ErrorMessage text.
                msg = jsnUser.getString("ErrorMessage");
                if (jsnUser.getString("Status").equalsIgnoreCase("Success")) {
                    // Only the first element of Data is read; an empty array throws, and the catch
                    // below replaces msg with the generic text.
                    JSONObject jsnEmp = new JSONArray(jsnUser.getString("Data")).getJSONObject(0);
                    lStrEmpName = jsnEmp.getString("FullName");
                    lStrEmpImage = jsnEmp.getString("EmpImage");

                    // Lines are fetched only after a successful validation; a non-success reply
                    // here replaces msg and returns before status is set, so the login does not
                    // complete.
                    JSONObject jsnLines = WSPSAPI.Instance().GetData("GetAssyLines",
                            new String[]{"pStrSiteCode"}, new Object[]{lStrSiteCode});
                    if (!jsnLines.getString("Status").equalsIgnoreCase("Success")) {
                        msg = jsnLines.getString("ErrorMessage");
                        return null;
                    }
                    JSONArray jsnArrLines = new JSONArray(jsnLines.getString("Data"));
                    ArrayList<String> lLstLines = new ArrayList<String>();
                    for (int i = 0; i < jsnArrLines.length(); i++) {
                        // Each Data element must have an AssyLine key; a missing key throws before
                        // SaveAssyData, so nothing is stored.
                        lLstLines.add(jsnArrLines.getJSONObject(i).getString("AssyLine"));
                    }
                    // SaveAssyData deletes every earlier AssyLine row first, so the table then
                    // holds just this reply's list.
                    mDbAssyData.SaveAssyData("AssyLine", lLstLines);
                    status = "Success";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Non-200 replies, connection errors and malformed JSON all end here; status is
                // never set on this path.
                msg = "Unable to reach the server";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground, which makes it the place where LoginInfo
            // and the views are updated.
            progressDialog.dismiss();
            if ("Success".equalsIgnoreCase(status)) {
                // LoginInfo changes only on success; after a failure it keeps whatever values it
                // had before.
                LoginInfo.gStrEmployeeName = lStrEmpName;
                LoginInfo.gStrEmployeeImage = lStrEmpImage;
                LoginInfo.gStrSiteCode = lStrSiteCode;
                LoginInfo.gStrUserCode = lStrUserCode;
                // The device ID is read from the platform's ANDROID_ID setting each time a login
                // succeeds.
                LoginInfo.gStrDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // Keeping all three entries lets the next start prefill the fields; the password
                // is stored exactly as entered.
                mDataHolder.addData("SiteCode", lStrSiteCode);
                mDataHolder.addData("UserCode", lStrUserCode);
                mDataHolder.addData("Password", lStrPassword);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes the login screen, so going back from the home menu does not
                // return to it.
                finish();
            } else {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
