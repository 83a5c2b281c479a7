package org.cyvirix.sysutillib.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TZipUtilTest {

    @Test
    public void unZipExtractsEntriesAndSkipsOnesLeavingTheFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File zip = new File(context.getCacheDir(), "effect.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "index.json", "{\"className\":\"global\"}");
            put(out, "img/model.png", "png");
            put(out, "../escaped.txt", "outside");
        }
        File target = new File(context.getCacheDir(), "effect/neon_temp");

        TZipUtil.unZip(zip.getPath(), target.getPath());

        assertEquals("{\"className\":\"global\"}", read(new File(target, "index.json")));
        assertEquals("png", read(new File(target, "img/model.png")));
        assertFalse(new File(target.getParentFile(), "escaped.txt").exists());
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
