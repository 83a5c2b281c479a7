package org.cyvirix.sysutillib.bitmap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCropTest {

    @Test
    public void cropKeepsTheLongerSideWithinTheLimitAndTheAspect() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "wide.png");
        Bitmap source = Bitmap.createBitmap(4000, 1000, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Bitmap big = BitmapCrop.CropItemImage(context, Uri.fromFile(file), 1680);
        assertEquals(1680, big.getWidth());
        assertEquals(420, big.getHeight());
        assertEquals(Bitmap.Config.ARGB_8888, big.getConfig());

        Bitmap small = BitmapCrop.CropItemImage(context, Uri.fromFile(file), 8000);
        assertEquals(4000, small.getWidth());
        assertEquals(1000, small.getHeight());
    }
}
