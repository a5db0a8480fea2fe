/*
 * Help-page screen: it shows the URL from the "fileLocation" extra in a WebView with JavaScript
 * enabled, titled with the "title" extra. onCreate reads both extras before initViews, which loads
 * the page, sets the title and wires the back button to finish. The overlap check runs last
 * because it measures the already-assigned title and back views.
 */
package com.garteto.camera.component;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

public class UserRegularProblemsActivity extends BaseActivity {
    private Button backButton;
    private TextView titleText;
    private WebView webView;
    private String pageTitle;
    private String pageUrl;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_problems);

        setStatusBarColor(getResources().getColor(R.color.actionbar));

        pageTitle = getIntent().getStringExtra("title");
        pageUrl = getIntent().getStringExtra("fileLocation");

		initViews();
	}

    // Hides the back button text when it would overlap the centered title.
    private void clearBackTextIfOverlap(String backText, String name) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float densityScale = getResources().getDisplayMetrics().density;
        int screenWidth = size.x;
        float nameWidth = titleText.getPaint().measureText(name);
        float sidewidth = densityScale * 25.0F;
        int backTextWidth = (int)backButton.getPaint().measureText(backText);

        // The back text and a 25 dp margin are reserved on both sides of the centred title. At
        // density 2, a 100 px back text and a 300 px title need (100+50)*2+300 = 600 px, so a 540
        // px screen clears the text.
        if ((backTextWidth + sidewidth) * 2 + nameWidth > screenWidth) {
            backButton.setText("");
        }
    }

	private void initViews(){
        webView = (WebView) findViewById(R.id.webView);

        // JavaScript must be enabled before loadUrl so the page's scripts run on the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(pageUrl);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(pageTitle);

        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

        clearBackTextIfOverlap(getString(R.string.gallery_tab_personal_account), pageTitle);

    }

}
