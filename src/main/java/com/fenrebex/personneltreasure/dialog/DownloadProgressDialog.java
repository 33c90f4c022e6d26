/*
 * Non-cancelable progress dialog that shows a download's percentage, a progress bar and a
 * "downloaded/total" size string. updateProgress posts each update to the main thread through
 * RxJava, where the views looked up in onCreate are written, so onCreate must have run before the
 * first update arrives.
 */
package com.fenrebex.personneltreasure.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrebex.personneltreasure.util.DataLengthConvert;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DownloadProgressDialog extends ProgressDialog {

    private TextView sizeText;
    private TextView percentText;
    private ProgressBar progressBar;

    public DownloadProgressDialog(Context context) {
        super(context, 2131689655);
        super.setCancelable(false);
    }

    public void updateProgress(final long dataDownloaded, final long totalDataLength) {
        // A zero or negative total cannot give a percentage, so such calls are dropped and the
        // views keep their last values.
        if (totalDataLength <= 0) {
            return;
        }

        Observable.just(totalDataLength)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long totalLength) throws Exception {
                        // Double division avoids integer truncation before scaling; for example
                        // 512 of 2048 bytes gives 0.25 * 100 = 25.
                        int percent = (int) ((double) dataDownloaded / totalLength * 100.0);

                        // Progress above zero but below 1% would floor to 0; it is shown as 1
                        // instead, so 10 of 2048 bytes (0.48) displays 1.
                        if (dataDownloaded > 0 && percent == 0) {
                            percent = 1;
                        }

                        // %% is a literal percent sign, giving text such as "25 %".
                        percentText.setText(String.format("%s %%", percent));

                        progressBar.setProgress(percent);

                        String sizeInfo = DataLengthConvert.getDataLengthStr(dataDownloaded) + "/" + DataLengthConvert.getDataLengthStr(totalLength);
                        sizeText.setText(sizeInfo);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427537);

        sizeText = findViewById(2131297822);
        progressBar = findViewById(2131297267);
        percentText = findViewById(2131297946);
    }
}
