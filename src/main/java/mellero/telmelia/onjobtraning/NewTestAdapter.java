/*
 * Supplies list rows for training entries, each built from the same position in five parallel
 * string lists: trainee name, training title, date, trainer name and profile image. getCount uses
 * the size of listTraineeName, so every other list must hold at least that many items or getView
 * throws. getView builds a fresh row, fills its text views and loads the image through Glide with
 * a circular crop.
 */
package mellero.telmelia.onjobtraning;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import myview.CircleTransform;

public class NewTestAdapter extends BaseAdapter {

    /**
     * Drives getCount; the other lists are read at the same index.
     */
    ArrayList<String> listTraineeName;
    Context mContext;
    ArrayList<String> listTraningTitle;
    ArrayList<String> listTraningDate;
    ArrayList<String> listTranerName;
    ArrayList<String> listEmpImage;

    /**
     * Reloaded from assets on every getView call.
     */
    Typeface Font, FontBold;


    public NewTestAdapter(Context mContext, ArrayList<String> listTraineeName,ArrayList<String> listTraningTitle,ArrayList<String> listTraningDate, ArrayList<String> listTranerName,ArrayList<String> listEmpImage) {
        this.mContext = mContext;
        this.listTraineeName = listTraineeName;
        this.listTraningTitle = listTraningTitle;
        this.listTranerName = listTranerName;
        this.listTraningDate = listTraningDate;
        this.listEmpImage = listEmpImage;
    }

    @Override
    public int getCount() {
        return listTraineeName.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns no item; callers must use the position to read the lists directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // The recycled view argument is not used; a new row is inflated for every position.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        Font = Typeface.createFromAsset(mContext.getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(mContext.getAssets(), "DroidSerif-Bold.ttf");

        View rowView = inflater.inflate(R.layout.new_test_row, viewGroup, false);



        final TextView traineeNameTextView = (TextView) rowView.findViewById(R.id.title);
        final TextView txt_entryby = (TextView) rowView.findViewById(R.id.txt_entryby);
        final TextView trainingTitleTextView = (TextView) rowView.findViewById(R.id.artist);
        final TextView txt_reportto = (TextView) rowView.findViewById(R.id.reportto);
        final TextView txt_date = (TextView) rowView.findViewById(R.id.duration);
        final ImageView imageView = (ImageView) rowView.findViewById(R.id.list_image);
        txt_reportto.setTypeface(Font);
        traineeNameTextView.setTypeface(FontBold);
        trainingTitleTextView.setTypeface(Font);
        txt_entryby.setTypeface(FontBold);
        txt_date.setTypeface(Font);


        traineeNameTextView.setText(listTraineeName.get(i));
        txt_date.setText(listTraningDate.get(i));
        txt_reportto.setText(listTranerName.get(i));
        trainingTitleTextView.setText(listTraningTitle.get(i));
        // Fixed prompt text, the same on every row.
        txt_entryby.setText("Please sign here ");

        String gStrProfileImage = listEmpImage.get(i);
        // An empty string selects a remote default avatar; a null entry would throw here.
        if (gStrProfileImage.equalsIgnoreCase("")) {
            Glide
                    .with(mContext)
                    .load("https://thumbs.dreamstime.com/z/avatar-sans-visage-d-homme-d-affaires-homme-dans-le-costume-avec-le-lien-bleu-85824471.jpg")
                    .crossFade()
                    .thumbnail(0.5f)
                    .bitmapTransform(new CircleTransform(mContext))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
        else {
            // Any other value is treated as Base64 image data; Base64.decode throws
            // IllegalArgumentException on malformed input.
            byte[] imageAsBytes = Base64.decode(gStrProfileImage, Base64.DEFAULT);
            // Both loads are circle-cropped, show a half-size thumbnail first and cache all
            // versions on disk; only this one shows a placeholder while loading.
            Glide
                    .with(mContext)
                    .load(imageAsBytes)
                    .crossFade()
                    .thumbnail(0.5f)
                    .bitmapTransform(new CircleTransform(mContext))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.user_placeholder)
                    .into(imageView);
        }

        return rowView;
    }
}
