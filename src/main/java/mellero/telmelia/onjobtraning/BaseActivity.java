/*
 * Gives the app's screens shared fonts, a stored-settings session and a common header. onCreate
 * loads the regular and bold serif typefaces from assets, opens a DataHolder and points the
 * WSPSAPI client at the stored API link. A subclass sets its content view, which must contain the
 * vsHeader stub, and then calls setHeader once to build the header, wire the home and overflow
 * icons and show the employee picture. The overflow icon builds the popup menu in pw, and the
 * menu's click handlers each dismiss pw, so they work only after that menu has been shown.
 */
package mellero.telmelia.onjobtraning;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.com.mungiengineers.login.info.LoginInfo;
import com.com.mungiengineerspvt.common.classes.Commons;
import com.com.mungiengineerspvtltd.dataholder.DataHolder;
import com.mungiengineerspvtltd.api.WSPSAPI;

public class BaseActivity extends AppCompatActivity{
    Typeface Font, FontBold;
    String ScrnTabCall, lStrApiLink;
    Handler updateBarHandler;
    public String gStrDateTimePickerValue = "";
    public ProgressDialog barProgressDialog;
    /**
     * Null until the overflow icon is first tapped; each later tap replaces it with a new popup.
     */
    private PopupWindow pw;
    private LayoutInflater inflater;
    private ImageView img;
    private View popupView;
    private DataHolder session;
    private Commons common;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Font = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Each overflow tap inflates its own copy of this menu, so this one is replaced before any
        // popup shows it.
        popupView = inflater.inflate(R.layout.menu_layout, null, false);

        updateBarHandler = new Handler();
        session = new DataHolder(BaseActivity.this);
        // Every screen points the web-service client at the address kept by SettingActivity.
        lStrApiLink = session.getData("ApiLink", getString(R.string.api_link));
        WSPSAPI.Instance().SetApiLink(lStrApiLink);
    }

    /**
     * Needs the layout set first, because it looks up vsHeader in it. A ViewStub is replaced by
     * the view it inflates, so a second call would not find the stub. The heading uses the bold
     * font, and a false flag hides its icon with INVISIBLE, not GONE, so the icon keeps its space
     * in the header.
     */
    public void setHeader(String Heading, boolean isShowHome, boolean isShowSetting)
    {
        ViewStub stub= (ViewStub)findViewById(R.id.vsHeader);
        View viewHeader = stub.inflate();
        TextView txtHeading= (TextView)viewHeader.findViewById(R.id.txtHeading);
        txtHeading.setText(Heading);
        txtHeading.setTypeface(FontBold);
        ImageView btnHome= (ImageView)viewHeader.findViewById(R.id.img_Home);
        if (!isShowHome)
            btnHome.setVisibility(View.INVISIBLE);
        ImageView btnSetting= (ImageView)viewHeader.findViewById(R.id.img_Overflow);
        final ImageView profilepic= (ImageView)viewHeader.findViewById(R.id.img_profilepic);
        if (!isShowSetting)
            btnSetting.setVisibility(View.INVISIBLE);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to MainActivity and finishes this screen so it is not left on the back
                // stack.
                Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflating anew on each tap gives every PopupWindow its own content view.
                popupView = inflater.inflate(R.layout.menu_layout, null, false);
                pw = new PopupWindow(BaseActivity.this);
                pw.setTouchable(true);
                pw.setFocusable(true);
                pw.setOutsideTouchable(true);
                pw.setTouchInterceptor(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // A touch outside the menu closes it; other events return false so the
                        // menu items still receive them.
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            pw.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                pw.setOutsideTouchable(false);
                pw.setContentView(popupView);
                // Anchors the menu just below the overflow icon with no offset.
                pw.showAsDropDown(v, 0, 0);
            }
        });
        //profilepic
        String Pic= LoginInfo.gStrEmployeeImage;
        // An empty stored image shows the placeholder; otherwise the string is Base64 text,
        // decoded here to bytes that Glide loads as a bitmap.
        if (Pic.equalsIgnoreCase("")){
            Glide.with(this).load(R.drawable.user_placeholder).asBitmap().placeholder(R.drawable.user_placeholder).into(profilepic);
        }
        else{
            byte[] decodedString = Base64.decode(Pic, Base64.DEFAULT);
            Glide.with(this).load(decodedString)
                    .asBitmap()
                    .placeholder(R.drawable.user_placeholder)
                    .into(profilepic);
        }
    }
    /**
     * Logs out: closes the menu, blanks the stored password and goes to LoginActivity. CLEAR_TOP
     * finishes any activities above an existing LoginActivity in the task.
     */
    public void clickOne(View view) {
        pw.dismiss();
        session.addData("Password", "");
        Intent in=new Intent(BaseActivity.this, LoginActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
        Toast.makeText(BaseActivity.this,"SucessFully Logout",Toast.LENGTH_LONG).show();
    }


    /**
     * Only closes the menu.
     */
    public void clickfive(View view) {
        pw.dismiss();
    }

    /**
     * Closes the menu and opens SettingActivity with the same CLEAR_TOP handling as logout,
     * finishing this screen.
     */
    public void clickSix(View view) {
        pw.dismiss();
        Intent intent = new Intent(BaseActivity.this, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
