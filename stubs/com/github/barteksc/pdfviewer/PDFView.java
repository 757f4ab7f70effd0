package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for android-pdf-viewer (not served; a PDF renderer): reads the document it is given and
 * shows its page count instead of rendering its pages; what is not a PDF shows nothing.
 */
public class PDFView extends TextView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public final class Configurator {

        private final InputStream stream;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        /**
         * Ignored here; the library uses this flag to decide whether to draw annotations.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /**
         * Reads and scans the whole stream on the calling thread, where the library decodes the
         * document in the background.
         */
        public void load() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = stream) {
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, read);
                }
            } catch (IOException e) {
                return;
            }
            String document = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
            if (!document.startsWith("%PDF-")) {
                return;
            }
            int pages = 0;
            for (Matcher page = Pattern.compile("/Type\\s*/Page(?!s)").matcher(document); page.find(); ) {
                pages++;
            }
            setText(pages + (pages == 1 ? " page" : " pages"));
        }
    }
}
