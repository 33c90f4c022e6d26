package com.fenrebex.personneltreasure.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.customizable.view.PhotoView;
import com.fenrebex.personneltreasure.util.CheckUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图Activity.
 */
public class BigPictureActivity extends NativeBaseFenrebexActivity {
    /**
     * Does nothing for a null context or an empty list, so the activity always gets at least one
     * path. The index is passed on unchecked.
     */
    public static void startPictureViewer(Context context, ArrayList<String> imgPaths, int imgIndex) {
        if (context == null || CheckUtils.isEmpty(imgPaths)) {
            return;
        }

        Intent intent = new Intent(context, BigPictureActivity.class);
        intent.putStringArrayListExtra("imgPath", imgPaths);
        intent.putExtra("imgIndex", imgIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_large_picture_viewer);

        final ViewPager viewer = (ViewPager) findViewById(R.id.viewer);
        final TextView indicator = (TextView) findViewById(R.id.indicator);
        ImageView backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A missing index falls back to the first image.
        int index = getIntent().getIntExtra("imgIndex", 0);
        final List<String> imagePaths = getIntent().getStringArrayListExtra("imgPath");

        float scale = getResources().getDisplayMetrics().density;
        // The 15 is in dp and is scaled to pixels. For example, a density of 2.0 gives a 30 px gap
        // between pages.
        viewer.setPageMargin((int) (15 * scale));
        viewer.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the PhotoView itself as the page key, so a page matches
                // its key only when they are the same view object.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return imagePaths.size();
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                // Runs after every adapter update, so the indicator follows swipes. For example,
                // item 0 of 5 shows "1/5".
                indicator.setText(new StringBuffer().append(viewer.getCurrentItem() + 1).append("/").append(imagePaths.size()));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Built with the application context rather than this activity.
                PhotoView photoView = new PhotoView(PersonnelTreasureApplication.getInstance().getApplicationContext());
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoView.enable();
                ImageAware imageAware = new ImageViewAware(photoView, false);

                String imgUrl = imagePaths.get(position);
                //如果是file，是直接本地选择的图片，直接加载
                if (CheckUtils.isNotEmpty(imgUrl) && imgUrl.contains("file:///")) {
                    imageAware.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position).replace("file:///", "")));
                } else {
                    // Any other non-local path is loaded asynchronously into the same ImageAware.
                    ImageLoader.getInstance().displayImage(imgUrl, imageAware);
                }

                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the PhotoView returned by instantiateItem, so removing it undoes
                // the addView there.
                container.removeView((View) object);
            }
        });
        // Jumps to the start image without a scroll animation.
        viewer.setCurrentItem(index, false);
    }
}
