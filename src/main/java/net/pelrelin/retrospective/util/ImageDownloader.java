/*
 * Downloads the image at a URL on a background thread and decodes it into a Bitmap. The result is
 * then reported on the UI thread to every listener added with setListeners. The success flag set
 * in doInBackground decides whether the listeners get onDownloadCompleteListener or
 * onDownloadFailedListener. Listeners have to be added before the task finishes, because they are
 * read only in onPostExecute.
 */
package net.pelrelin.retrospective.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImageDownloader extends AsyncTask<URL, Void, Bitmap> {
    private List<DownloaderListener> listeners = new ArrayList<>();

    private boolean success = false;

    @Override
    public Bitmap doInBackground(URL... params) {
        // Only the first URL is used; any exception, including no URL, is reported as failure
        // rather than thrown. The stream is closed either way.
        try (InputStream stream = params[0].openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // success is true once the stream has been read, even if decodeStream returned null
            // for data it could not decode, so a listener may get a null bitmap.
            success = true;
            return bitmap;
        } catch (Exception e) {
           success = false;
        }

        return null;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {

        // AsyncTask runs onPostExecute after doInBackground, so the flag is already set for this
        // run.
        if (success) {
            for (DownloaderListener listener : listeners)
                listener.onDownloadCompleteListener(bitmap);

        } else
            for (DownloaderListener listener : listeners)
                listener.onDownloadFailedListener();
    }

    public interface DownloaderListener {
        void onDownloadCompleteListener(Bitmap bitmap);
        void onDownloadFailedListener();
    }

    /**
     * Adds a listener to the list instead of replacing the earlier ones.
     */
    public void setListeners(DownloaderListener listener) {
        listeners.add(listener);
    }
}
