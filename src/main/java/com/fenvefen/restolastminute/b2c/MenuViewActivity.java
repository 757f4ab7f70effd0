/*
 * Shows a menu from the URL in menuUrl, using the PDF viewer or the image view according to the
 * URL's ending and hiding whichever one is not used; a blank URL closes the screen instead.
 */
package com.fenvefen.restolastminute.b2c;

import android.view.View;
import android.widget.ImageView;

import com.fenvefen.restolastminute.RestoActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.simple.SmallBinaryRequest;

import org.apache.commons.lang3.StringUtils;

import java.io.InputStream;

public class MenuViewActivity extends RestoActivity {

    /**
     * Set from the launching intent or the restored state before afterViews runs; it may be null.
     */
    String menuUrl;

    ImageView imageView;

    PDFView pdfView;

    void afterViews() {
        // Null, empty and whitespace-only URLs all end the activity before any view is touched.
        if (StringUtils.isBlank(menuUrl)) {
            finish();
            return;
        }
        // The test runs on the lowercased URL's ending, so "menu.PDF" takes this branch, while
        // "menu.pdf?v=2" does not and goes to the image loader.
        if (menuUrl.toLowerCase().endsWith(".pdf")) {
            imageView.setVisibility(View.GONE);
            // The viewer opens only local content, so the document is downloaded first. As with an
            // image that fails to load, a failed download leaves the viewer empty.
            getSpiceManager().execute(new SmallBinaryRequest(menuUrl), new RequestListener<InputStream>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                }

                @Override
                public void onRequestSuccess(InputStream document) {
                    pdfView.fromStream(document)
                            .enableAnnotationRendering(true)
                            .load();
                }
            });
        } else {
            pdfView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(menuUrl, imageView);
        }
    }
}
