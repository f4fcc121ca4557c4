package src_help;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cor_Utils.Contants;

import java.io.File;

import revamp.EPActivityBase;

/**
 * Help screen opened from a module's Help menu with the extra "topic_name". It shows the topic's
 * help page, the file Help/&lt;topic_name&gt;.html in the EchoPlus folder, or a line saying that
 * the topic has none.
 */
public class cls_help extends EPActivityBase {

    private static final String HELP_FOLDER = Contants.DB_FOLDER + "/Help/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String strTopic = "";
        Bundle myBundle = getIntent().getExtras();
        if (myBundle != null && myBundle.getString("topic_name") != null) {
            strTopic = myBundle.getString("topic_name");
        }
        setTitle(strTopic);

        File fHelp = new File(HELP_FOLDER, strTopic + ".html");
        if (fHelp.isFile()) {
            WebView wvHelp = new WebView(this);
            wvHelp.loadUrl("file://" + fHelp.getAbsolutePath());
            setContentView(wvHelp);
        } else {
            TextView tvHelp = new TextView(this);
            tvHelp.setPadding(20, 20, 20, 20);
            tvHelp.setText("No help is available for " + strTopic + ".");
            setContentView(tvHelp);
        }
    }
}
