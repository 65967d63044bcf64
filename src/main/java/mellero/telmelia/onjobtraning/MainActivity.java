/*
 * Sets up the home screen shown after login: a collapsing toolbar with custom fonts, the
 * employee's photo, a header backdrop and six cards. Five cards open other training screens, and
 * the sixth logs out. The logout card and clickOne both overwrite stored login values through the
 * shared DataHolder and return to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. clickOne and
 * clickfive both dismiss the popup held in pw, so a popup must be assigned there before either is
 * called.
 */
package mellero.telmelia.onjobtraning;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.com.mungiengineers.login.info.LoginInfo;
import com.com.mungiengineerspvtltd.dataholder.DataHolder;

import myview.CircleTransform;

public class MainActivity extends AppCompatActivity{

    CardView crd_assignmanpower, crd_line_report, crd_machine_report, crd_schedule, crd_cancel, crd_logout;
    ImageView img_profile, img_pic, backdropView;
    ImageView img_Overflow;
    /**
     * Popup that clickOne and clickfive dismiss; neither method checks it for null.
     */
    private PopupWindow pw;
    private View popupView;

    /**
     * Store for login values, built in onCreate and used by both logout paths to clear saved
     * entries.
     */
    private DataHolder mDataHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //get custom fonts
        final Typeface font_regular = Typeface.createFromAsset(getAssets(),"DroidSerif-Regular.ttf");
        final Typeface font_bold = Typeface.createFromAsset(getAssets(),"DroidSerif-Bold.ttf");
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_main);
        // Built on the application context rather than the activity context.
        mDataHolder = new DataHolder(getApplicationContext());
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("On Job Training");
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBarPlus1);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBarPlus1);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setExpandedTitleTypeface(font_regular);
        collapsingToolbar.setCollapsedTitleTypeface(font_regular);


        // The card ids do not match their screens; the click listeners below show which activity
        // each card opens.
        crd_assignmanpower = (CardView) findViewById(R.id.crd_assignmanpower);
        crd_line_report = (CardView) findViewById(R.id.crd_line_report);
        crd_machine_report = (CardView) findViewById(R.id.crd_machine_report);
        crd_schedule = (CardView) findViewById(R.id.crd_schedule);
        crd_cancel = (CardView) findViewById(R.id.crd_cancel);
        crd_logout = (CardView) findViewById(R.id.crd_logout);

        //backdrops
        backdropView = (ImageView) findViewById(R.id.backdrop);
        img_profile = (ImageView) findViewById(R.id.img_profile);
        img_pic = (ImageView) findViewById(R.id.img_pic);

        //Get employe image
        String img_employe = LoginInfo.gStrEmployeeImage;
        // gStrEmployeeImage must be non-null. An empty string shows the static placeholder; any
        // other value is decoded as Base64 with the DEFAULT flag, and malformed input throws
        // IllegalArgumentException before Glide is reached.
        if (img_employe.equalsIgnoreCase("")) {
            // The placeholder drawable is loaded without CircleTransform, so only a decoded
            // employee photo is drawn as a circle.
            Glide.with(this)
                    .load(R.drawable.user_placeholder)
                    .crossFade()
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.user_placeholder)
                    .into(img_pic);
        }else{
            // base64 to byte array support glide
            byte[] decodedString = Base64.decode(img_employe, Base64.DEFAULT);
            // thumbnail(0.5f) first shows the image at half size, and DiskCacheStrategy.ALL caches
            // both the source and the circle-cropped result.
            Glide.with(this)
                    .load(decodedString)
                    .crossFade()
                    .thumbnail(0.5f)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.user_placeholder)
                    .into(img_pic);
        }


        //Text view for Load custom font
        final TextView txt_header_cancel = (TextView) findViewById(R.id.txt_header_cancel);
        final TextView txt_desc_cancel = (TextView) findViewById(R.id.txt_desc_cancel);
        final TextView txt_hdr_schedule = (TextView) findViewById(R.id.txt_hdr_schedule);
        final TextView txt_hdr_sechl = (TextView) findViewById(R.id.txt_hdr_sechl);
        final TextView txt_hdr_info = (TextView) findViewById(R.id.txt_hdr_info);
        final TextView txt_hdr_desc = (TextView) findViewById(R.id.txt_hdr_desc);
        final TextView txt_header_mid1 = (TextView) findViewById(R.id.txt_header_mid1);
        final TextView txt_header_mid2 = (TextView) findViewById(R.id.txt_header_mid2);
        final TextView txt_desc_mid1 = (TextView) findViewById(R.id.txt_desc_mid1);
        final TextView txt_desc_mid2 = (TextView) findViewById(R.id.txt_desc_mid2);
        final TextView txt_header_logout = (TextView) findViewById(R.id.txt_header_logout);

        // These headers are set in code, so the visible card titles come from here rather than
        // from the layout text.
        txt_hdr_schedule.setText("SCHEDULE TRAINING");
        txt_hdr_info.setText("START TRAINING");
        txt_header_mid1.setText("END TRAINING");
        txt_header_cancel.setText("CANCEL SCHEDULE");
        txt_header_mid2.setText("TRAINEE SIGNATURE");
        txt_header_logout.setText("LOGOUT");

        // Apply custom fonts for the cards
        txt_hdr_info.setTypeface(font_bold);
        txt_hdr_desc.setTypeface(font_bold);
        txt_desc_mid1.setTypeface(font_regular);
        txt_header_mid1.setTypeface(font_bold);
        txt_header_mid2.setTypeface(font_bold);
        txt_desc_mid2.setTypeface(font_regular);
        txt_hdr_schedule.setTypeface(font_bold);
        txt_header_cancel.setTypeface(font_bold);
        txt_header_logout.setTypeface(font_bold);
        txt_hdr_sechl.setTypeface(font_regular);
        txt_desc_cancel.setTypeface(font_regular);
        // Runs after backdropView has been looked up, because loadBackdrop loads straight into
        // that view.
        loadBackdrop();

        // Each card listener builds an explicit Intent on the application context and starts the
        // target screen.
        crd_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent obj = new Intent(getApplicationContext(), ScheduleActivity.class);
                startActivity(obj);
            }
        });

        // Although this card is named for manpower, it opens the start-training screen.
        crd_assignmanpower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent obj = new Intent(getApplicationContext(), StartTraningActivity.class);
                startActivity(obj);
            }
        });

        // Although this card is named for the line report, it opens the end-training screen.
        crd_line_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent obj = new Intent(getApplicationContext(), EndTrainingActivity.class);
                startActivity(obj);
            }
        });

        // Although this card is named for the machine report, it opens the trainee-signature
        // screen.
        crd_machine_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent obj = new Intent(getApplicationContext(), TraineeSignatureActivity.class);
                startActivity(obj);
            }
        });

        crd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent obj = new Intent(getApplicationContext(), CancelActivity.class);
                startActivity(obj);
                // This activity is finished only after starting CancelActivity, so pressing Back
                // there does not return to this screen.
                finish();
            }
        });

        crd_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the password is blanked here. SiteCode and UserCode stay stored, unlike
                // clickOne, which clears all three.
                mDataHolder.addData("Password","");

                Intent intentLogin = new Intent(MainActivity.this, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing LoginActivity
                // in the task instead of stacking a new one on top of them.
                intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLogin);
                finish();
                // The toast uses this activity as its context even though finish() has already
                // been requested.
                Toast.makeText(MainActivity.this, "SucessFully Logout", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loading header file background images
     * */
    private void loadBackdrop() {
        // Fetches the header image over the network each time the screen is created; centerCrop
        // fills the backdrop view and trims the overflow.
        Glide.with(this).load("http://images.example/wp-content/uploads/2015/04/training.jpg").centerCrop().into(backdropView);
    }
    /**
     * Public with a single View parameter, which is the form used by layout onClick attributes.
     * This is the full logout path.
     */
    public void clickOne(View v) {

        // Dismisses the popup before navigating so it does not outlive the finished activity.
        pw.dismiss();

        // Blanking SiteCode, UserCode and Password clears every stored login value that the other
        // logout path keeps.
        mDataHolder.addData("SiteCode","");
        mDataHolder.addData("UserCode","");
        mDataHolder.addData("Password","");
        Intent intentLogin = new Intent(MainActivity.this, LoginActivity.class);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentLogin);
        finish();
        Toast.makeText(MainActivity.this, "SucessFully Logout", Toast.LENGTH_LONG).show();
    }

    /**
     * Closes the popup without changing any stored data or leaving the screen.
     */
    public void clickfive(View v) {

        pw.dismiss();
    }
}
