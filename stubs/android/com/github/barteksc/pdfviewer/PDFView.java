// Stand-in for the android-pdf-viewer library's PDFView, which the registry does not serve: keeps the document's bytes and draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    /** The last loaded document, null until one has been read. */
    volatile byte[] document;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public class Configurator {
        private final InputStream stream;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        /** Reads the whole stream into the view on a background thread, as a network stream may not be read on the main one. */
        public void load() {
            if (stream == null) {
                return;
            }
            new Thread(() -> {
                try (InputStream in = stream) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    document = out.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }
}
