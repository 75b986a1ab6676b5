/*
 * Hosts the retro-spective creation web page in a WebView with JavaScript on, and shows any load
 * error as a short toast. A dialog explains how to place the standing marker. The user must press
 * Ok before the map can be used, and the back button closes the screen. The main menu can also
 * send this same page as a link.
 */
package net.pelrelin.retrospective;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import net.pelrelin.retrospective.util.ImmersiveMode;

public class CreateActivity extends AppCompatActivity {

    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_create);

        mWebview = findViewById(R.id.webCreate);
        // JavaScript is enabled because the page is an interactive map where the user places and
        // drags a marker.
        mWebview.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;
        mWebview.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // On API 23 and later this overload is the one called. It unpacks the request and
                // the error and passes them to the older overload, so both paths show the same
                // toast.
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });
        mWebview.loadUrl("http://app.example/map_add_index.php");

        // Because the dialog is not cancelable, back and outside taps do not close it. The Ok
        // handler is empty because the button closes the dialog on its own.
        AlertDialog.Builder message = new AlertDialog.Builder(this)
                .setTitle("How to start")
                .setMessage("Move the map around and zoom into the retro-spective location. " +
                        "Click on the map to place a 'standing marker' where you believe the " +
                        "photographer was standing. You can also drag the marker to get the precise spot." +
                        " Once set, click the marker again and continue with the instructions.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        message.show();
    }

    /**
     * Ends this activity, returning to the screen that launched it.
     */
    public void backButton(View view) {
        finish();
    }
}
