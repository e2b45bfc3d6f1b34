/*
 * Copies everything from a given InputStream into a file at a given path, through a 1 KB buffer.
 * moveIt closes only the output file, so the input stream stays open for the caller.
 */
package forest.videoconvertor.videocompressor.ffmpeg;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileMover {
    InputStream inputStream = null;
    String destination = null;

    public FileMover(InputStream inputStream1, String inputFilePath) {
        inputStream = inputStream1;
        destination = inputFilePath;
        Log.i("jj","FileMover: ");
    }

    public void moveIt() throws IOException {
        try (OutputStream destinationOut = new BufferedOutputStream(new FileOutputStream(new File(destination)))) {
            int numRead;
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream, which ends the loop; a zero-byte read writes
            // nothing.
            while ((numRead = inputStream.read(buf)) >= 0) {
                destinationOut.write(buf, 0, numRead);
            }
            destinationOut.flush();
        }

    }
}
