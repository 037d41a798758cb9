/*
 * Receives the result of PdfDownloader.downloadPdf: the saved file, or an exception message.
 */
package com.velvozo.mobile.utils;

import java.io.File;

public interface PdfDownloadListener {
    void onDownloaded(File pdfFile);
    void onError(String errorMessage);
}
