// Plain stand-in for the PDF view library (not served; a renderer is not rebuilt): load() takes the
// file and the view draws a blank page with the file's name instead of rendering it.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File file;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(32);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (file != null) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(16, 16, getWidth() - 16, getHeight() - 16, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(file.getName(), 32, 64, paint);
        }
    }

    public class Configurator {
        private final File source;

        Configurator(File source) {
            this.source = source;
        }

        public void load() {
            file = source;
            invalidate();
        }
    }
}
