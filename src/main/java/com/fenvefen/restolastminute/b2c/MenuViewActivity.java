package com.fenvefen.restolastminute.b2c;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.fenvefen.restolastminute.RestoActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

public class MenuViewActivity extends RestoActivity {

    String menuUrl;

    ImageView imageView;

    PDFView pdfView;

    /**
     * Runs once the views are bound. A blank or missing URL closes the screen, because neither
     * viewer has anything to show.
     */
    void afterViews() {
        if (StringUtils.isBlank(menuUrl)) {
            finish();
            return;
        }
        // The suffix check ignores case, so "MENU.PDF" also goes to the PDF viewer. Every other
        // URL is loaded as an image.
        if (menuUrl.toLowerCase().endsWith(".pdf")) {
            imageView.setVisibility(View.GONE);
            pdfView.fromUri(Uri.parse(menuUrl))
                    .enableAnnotationRendering(true)
                    .load();
        } else {
            pdfView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(menuUrl, imageView);
        }
    }
}
