/*
 * Extracts a zip archive into a directory in one pass over a ZipInputStream, skipping any entry
 * whose resolved path would fall outside the target directory. Each entry's path is the output
 * path joined with the entry name. Directory entries become folders, and file entries are streamed
 * to disk in 4096-byte chunks. Any I/O error propagates to the caller.
 */
package org.cyvirix.sysutillib.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TZipUtil {

    /**
     * Extracts every entry of the archive into outPathString, creating folders as needed. Errors
     * are thrown, so a caller can tell whether extraction finished.
     */
    public static void unZip(String zipFileString, String outPathString) throws IOException {
        // The trailing slash makes the later concatenation form a child path; without it "out"
        // plus "a.txt" would become the sibling "outa.txt".
        if (!outPathString.endsWith("/")) {
            outPathString += "/";
        }
        // Appending the separator stops a sibling such as "/data/out2" from passing the prefix
        // check for "/data/out".
        String canonicalOut = new File(outPathString).getCanonicalPath() + File.separator;
        try (ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileString)))) {
            ZipEntry zipEntry;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                File outFile = new File(outPathString + zipEntry.getName());
                // Skip entries that would be written outside the target directory
                if (!outFile.getCanonicalPath().startsWith(canonicalOut)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    outFile.mkdirs();
                } else {
                    File parent = outFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    try (FileOutputStream out = new
                            FileOutputStream(outFile)) {
                        byte[] buffer = new byte[4096];
                        int len;
                        // read returns -1 at the end of the current entry, which ends this loop
                        // before closeEntry moves on.
                        while ((len = inZip.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    }
                }
                inZip.closeEntry();
            }
        }
    }


}
