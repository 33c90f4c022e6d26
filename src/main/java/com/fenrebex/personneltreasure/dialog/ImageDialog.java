/*
 * Shows a remote image in a small dialog that builds and displays itself from inside its
 * constructor. A tap on the image or on the close area dismisses it, then reports which one was
 * tapped to an optional listener. The back key cannot close it.
 */
package com.fenrebex.personneltreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageDialog
        extends Dialog {

    private Context context;
    private OnImageActionListener listener;

    private String imageUrl;

    /**
     * Like the three-argument form, this shows the dialog before returning.
     */
    public ImageDialog(Context context, String imgUrl) {
        this(context, imgUrl, R.style.miniDialogStyle);
    }

    /**
     * Called from the constructor, so context and imageUrl must be assigned before it runs.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_image, null);
        setContentView(view);
        setCancelable(false);
        view.findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener runs with the dialog already
                // gone.
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        ImageView imageView = view.findViewById(R.id.dialog_image_view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onImageClick();
                }
            }
        });
        // Loads asynchronously through Universal Image Loader with the app's shared options and no
        // loading listener.
        ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageLoaderOptionsUtil.getOptions(), null);
        show();
    }

    /**
     * Works even though the dialog is already showing, because the click handlers read the
     * listener only when tapped.
     */
    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    public interface OnImageActionListener {
        void onImageClick();

        void onClose();
    }

    public ImageDialog(Context context, String imgUrl, int theme) {
        super(context, theme);
        this.context = context;
        // Both fields are set before initView, which reads them.
        this.imageUrl = imgUrl;
        initView();
    }
}
