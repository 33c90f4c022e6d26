/*
 * Lets the user pick a star count with plus and minus buttons and type a remark, showing the star
 * image in color when the count is above zero and in grayscale at zero. onCreate looks up the
 * views, starts an asynchronous image load and wires the buttons; the loaded bitmap and its gray
 * copy are cached in fields, and refreshImage redraws the count text and chooses between them from
 * the current count. Confirm runs validateInput, then dismisses and calls the listener. honourType
 * is read on every add tap, while the title text is applied in onCreate or immediately by
 * setRemark once the views exist.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.BitmapUtil;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Dialog for choosing a number of stars and entering a required remark. The allowed count comes
 * from AppHelper.getStarHonourNumber(honourType). Confirm hands back the trimmed remark and the
 * count.
 */
public class RewardDialog extends android.support.v7.app.AppCompatDialog {
    private Context context;

    private ImageView imageView;
    private ImageView minusButton;
    private ImageView addButton;
    private TextView countView;
    private TextView titleView;
    private EditText editText;

    private ConfirmListener confirmListener;

    /**
     * Colored star bitmap from the image loader; it stays null until a load succeeds, and while it
     * is null refreshImage leaves the image view alone.
     */
    private Bitmap bitmap;
    /**
     * Grayscale copy of bitmap shown at count 0; it is made on load, or lazily in refreshImage if
     * that attempt gave null.
     */
    private Bitmap grayBitmap;

    /**
     * Current star count; it starts at 0, the buttons keep it between 0 and
     * getStarHonourNumber(honourType), and confirm rejects 0.
     */
    private int count = 0;
    /**
     * Looked up through AppHelper.getStarHonourNumber on each add tap, so a change takes effect on
     * the next tap even while the dialog is open.
     */
    private int honourType = 1;

    /**
     * Text shown in the title view; the remark returned on confirm is read from editText instead.
     */
    private String remark;

    public RewardDialog(Context context) {
        super(context, 2131689655);

        this.context = context;
    }

    /**
     * On success both bitmaps are cached and refreshImage is called, so the image matches any
     * count chosen while the load was running.
     */
    private void loadImage() {
        ImageLoader.getInstance().displayImage(
                AppHelper.getImageUrl(AppHelper.getStarImageId()),
                imageView,
                ImageLoaderOptionsUtil.getRewardOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A failed load leaves bitmap null; the count text still updates from the
                        // buttons, but the image is never swapped.
                        if (loadedImage != null) {
                            bitmap = loadedImage;
                            grayBitmap = BitmapUtil.getGrayBitmap(bitmap);

                            refreshImage();
                        }
                    }
                });
    }

    private void refreshImage() {
        // The count text is written before the bitmap check, so it stays current even before the
        // image arrives.
        countView.setText(String.valueOf(count));

        if (bitmap == null) {
            return;
        }

        if (count > 0) {
            imageView.setImageBitmap(bitmap);
        }
        else {
            // If the gray conversion gave null on load it is attempted again here; if it fails
            // again, the image view keeps its previous bitmap.
            if (grayBitmap == null) {
                grayBitmap = BitmapUtil.getGrayBitmap(bitmap);
            }

            if (grayBitmap != null) {
                imageView.setImageBitmap(grayBitmap);
            }
        }
    }

    private void bindButtons() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit is getStarHonourNumber(honourType), not honourType itself. For example, if
                // that returns 3 and count is already 3, a tap shows the toast with 3 and the
                // count stays at 3.
                if (AppHelper.getStarHonourNumber(honourType) < count + 1) {
                    ToastUtil.showToast(String.format(AppHelper.getString(2131627148), AppHelper.getStarHonourNumber(honourType)));
                    return;
                }

                count++;

                refreshImage();
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at zero so count never goes negative; the toast message is formatted with
                // 0 as its limit.
                if (count < 1) {
                    ToastUtil.showToast(String.format(AppHelper.getString(2131627147), 0));
                    return;
                }

                count--;

                refreshImage();
            }
        });
    }

    /**
     * The count is checked before the text, and the method returns on the first failure, so only
     * one toast appears; count 0 with empty text reports only the count message.
     */
    private boolean validateInput() {
        if (count == 0) {
            ToastUtil.showToast(AppHelper.getString(2131624338));
            return false;
        }
        else if (CheckUtils.isEmpty(AppHelper.getTrimmedText(editText))) {
            ToastUtil.showToast(AppHelper.getString(2131624339));
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427563);

        TextView cancelView = findViewById(2131297874);
        TextView confirmView = findViewById(2131297929);
        titleView = findViewById(2131298092);
        countView = findViewById(2131297897);
        imageView = findViewById(2131296805);
        minusButton = findViewById(2131296741);
        addButton = findViewById(2131296768);
        editText = findViewById(2131296564);

        if (confirmView != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!validateInput()) {
                        return;
                    }

                    // Dismissal and the callback happen only when a listener is set; without one,
                    // a valid tap leaves the dialog open.
                    if (confirmListener != null) {
                        dismiss();
                        // The text is trimmed again for the callback, and count is at least 1
                        // because validateInput passed.
                        confirmListener.onConfirm(editText.getText().toString().trim(), count);
                    }
                }
            });
        }

        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        if (titleView != null) {
            // Applies a title set before onCreate; setRemark handles calls made after the views
            // exist.
            titleView.setText(remark);
        }

        // Both run after the views are found, since the load callback and the button listeners use
        // imageView, countView and the buttons.
        loadImage();
        bindButtons();

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Dialogs can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard from the
            // EditText; clearing it lets the keyboard appear.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            // Shows the keyboard when the window gains focus and pans the window rather than
            // resizing it.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            WindowManager.LayoutParams windowAttributes = dialogWindow.getAttributes();
            windowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowAttributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The 30 dp side padding on the decor view insets the full-width window from both
            // screen edges.
            getWindow().getDecorView().setPadding(DeviceUtil.dp2px(context, 30f), 0, DeviceUtil.dp2px(context, 30f), 0);
            getWindow().setAttributes(windowAttributes);
        }
    }

    public RewardDialog setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    public RewardDialog setRemark(String remark) {
        this.remark = remark;

        // After creation the title updates at once; before that, the value waits in the field for
        // onCreate.
        if (titleView != null) {
            titleView.setText(remark);
        }

        return this;
    }

    public RewardDialog setHonourType(int honourType) {
        this.honourType = honourType;

        return this;
    }

    public interface ConfirmListener {
        void onConfirm(String remark, int count);
    }
}
