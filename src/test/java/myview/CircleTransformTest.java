/*
 * Runs CircleTransform on a 60x40 blue picture with one red pixel at (5,20) and asks for a 40x40
 * result. The centred square starts at x = (60-40)/2 = 10. Native graphics mode makes the pixel
 * checks use really drawn pixels.
 */
package myview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleTransformTest {

    @Test
    public void cropsTheCentredSquareToACircle() {
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        photo.setPixel(5, 20, Color.RED);

        Bitmap round = new CircleTransform(RuntimeEnvironment.getApplication())
                .transform(new BitmapPoolAdapter(), photo, 40, 40);

        assertEquals(40, round.getWidth());
        assertEquals(40, round.getHeight());
        assertEquals(Color.BLUE, round.getPixel(20, 20));
        assertEquals(Color.BLUE, round.getPixel(5, 20)); // the red pixel lies outside the centred square
        // The corner (1,1) is about 26.9 pixels from the centre (20,20), beyond the radius of 20,
        // so it is transparent.
        assertEquals(0, Color.alpha(round.getPixel(1, 1)));
    }
}
