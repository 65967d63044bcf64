/*
 * Lets the user edit the service address. The field opens showing lStrApiLink. Save stores the
 * trimmed text in DataHolder under ApiLink, points the WSPSAPI singleton at it and replaces this
 * screen with MainActivity.
 */
package mellero.telmelia.onjobtraning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.com.mungiengineerspvtltd.dataholder.DataHolder;
import com.mungiengineerspvtltd.api.WSPSAPI;

/**
 * The web-service address. Saving keeps it with DataHolder, points WSPSAPI at it and opens the
 * home menu again.
 */
public class SettingActivity extends BaseActivity {

    EditText edt_ApiLink;
    Button btn_Save;
    private DataHolder mDataHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setHeader("SETTINGS", true, true);
        mDataHolder = new DataHolder(getApplicationContext());

        edt_ApiLink = (EditText) findViewById(R.id.edt_ApiLink);
        btn_Save = (Button) findViewById(R.id.btn_Save);
        edt_ApiLink.setTypeface(Font);
        btn_Save.setTypeface(FontBold);
        edt_ApiLink.setText(lStrApiLink);

        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lStrApiLink = edt_ApiLink.getText().toString().trim();
                mDataHolder.addData("ApiLink", lStrApiLink);
                // Updating the singleton at once means the next call uses the new address without
                // rereading DataHolder.
                WSPSAPI.Instance().SetApiLink(lStrApiLink);
                startActivity(new Intent(SettingActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
