/*
 * Robolectric tests of custom views on a bare AppCompatActivity: SignTimeView, FlowLayout,
 * SearchFlowLayout and PhotoView. The tag tests first measure with a wide AT_MOST width to learn
 * the height of one line and each tag's width. They then measure exactly to the first two tags'
 * width, so the third tag must wrap, and check child positions after layout. The picture tests lay
 * a PhotoView out at 200 by 200, zoom by a double tap and map the picture's bounds through its
 * image matrix.
 */
package com.fenrebex.personneltreasure.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.sign.bean.SignTimeViewEntity;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.customizable.view.PhotoView;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the custom widgets rest on: where the sign day's marks go and which keep their time,
 * how the tag layouts wrap their tags, the search tags report the tag tapped, and the picture
 * viewer fits its picture again.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    /**
     * A field initializer, so each test instance gets a new activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static long at(int hour, int minute) {
        // Every time falls on one fixed day of TimeUtil's calendar with seconds and milliseconds
        // zeroed, so equal hours and minutes give equal longs in the sign times and in the
        // records.
        Calendar c = TimeUtil.getCalendar();
        c.set(2024, Calendar.MARCH, 4, hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static SignTimeViewEntity.SignRecordEntityListBean sign(long time, Boolean effective) {
        SignTimeViewEntity.SignRecordEntityListBean record = new SignTimeViewEntity.SignRecordEntityListBean();
        record.setSignTime(time);
        // effective may be null, true or false, and the test below uses all three.
        record.setEffective(effective);
        return record;
    }

    @Test
    public void signDayLabelsOnlyTheFirstAndLastEffectiveSignOfTheShift() {
        SignTimeViewEntity.BlockEntityListBean shift = new SignTimeViewEntity.BlockEntityListBean();
        shift.setEarliestStartTime(at(8, 0));
        shift.setStartTime(at(9, 0));
        shift.setEndTime(at(18, 0));
        shift.setLatestEndTime(at(20, 0));
        SignTimeViewEntity day = new SignTimeViewEntity();
        day.setBlockEntityList(Arrays.asList(shift));
        day.setSignTimes(new HashSet<>(Arrays.asList(at(9, 0), at(10, 30), at(12, 0), at(18, 0))));
        // Records at 9:00 (null), 10:30 (true), 12:00 (true) and 18:00 (false) give labels at 9:00
        // and 12:00 only, so null counts as effective, false does not, and the 10:30 mark between
        // them stays blank.
        day.setSignRecordEntityList(Arrays.asList(sign(at(9, 0), null), sign(at(10, 30), true),
                sign(at(12, 0), true), sign(at(18, 0), false)));
        SignTimeView view = new SignTimeView(activity);
        view.setSignTimeViewEntity(day);

        List<String> labels = new ArrayList<>();
        List<Integer> margins = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView time = view.getChildAt(i).findViewById(R.id.tv_sign_time);
            // Only children holding a tv_sign_time view are sign marks; the others are skipped.
            if (time != null) {
                labels.add(time.getText().toString());
                margins.add(((ViewGroup.MarginLayoutParams) view.getChildAt(i).getLayoutParams()).leftMargin);
            }
        }
        assertEquals(Arrays.asList("09:00", "", "12:00", ""), labels);
        for (int i = 1; i < margins.size(); i++) {
            // Left margins rise strictly with the time of day.
            assertTrue("marks follow the time of day", margins.get(i) > margins.get(i - 1));
        }
    }

    @Test
    public void tagLayoutWrapsATagThatDoesNotFitTheLine() {
        FlowLayout tags = new FlowLayout(activity);
        List<MapEntity> entities = new ArrayList<>();
        for (String name : new String[]{"Unread", "Read", "Notices"}) {
            MapEntity entity = new MapEntity();
            entity.setName(name);
            entities.add(entity);
        }
        tags.setAllFlowTab(entities);
        // The wide AT_MOST width lets all three tags fit on one line, so this height is one line's
        // height.
        tags.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int oneLine = tags.getMeasuredHeight();
        int firstTwo = tags.getChildAt(0).getMeasuredWidth() + tags.getChildAt(1).getMeasuredWidth();

        // Exactly the first two widths leaves no room for the third, which moves to x 0 on a
        // second line and doubles the height.
        tags.measure(View.MeasureSpec.makeMeasureSpec(firstTwo, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, firstTwo, tags.getMeasuredHeight());
        assertEquals(2 * oneLine, tags.getMeasuredHeight());
        assertEquals(0, tags.getChildAt(1).getTop());
        assertEquals(0, tags.getChildAt(2).getLeft());
        assertEquals(oneLine, tags.getChildAt(2).getTop());
    }

    @Test
    public void searchTagsWrapInsideThePaddingAndReportTheTagTapped() {
        SearchFlowLayout tags = new SearchFlowLayout(activity);
        tags.setPadding(10, 0, 10, 0);
        tags.setAllFlowTab(new ArrayList<>(Arrays.asList("Leave", "Overtime", "Trip")));
        final List<Integer> tapped = new ArrayList<>();
        tags.setOnFlowClickListener(tapped::add);
        tags.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int oneLine = tags.getMeasuredHeight();
        // The 20 is the padding of 10 on each side, so the first two tags just fit inside it.
        int firstTwo = 20 + tags.getChildAt(0).getMeasuredWidth() + tags.getChildAt(1).getMeasuredWidth();

        tags.measure(View.MeasureSpec.makeMeasureSpec(firstTwo, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, firstTwo, tags.getMeasuredHeight());
        assertEquals(2 * oneLine, tags.getMeasuredHeight());
        // Wrapped or not, a line's first tag starts at the left padding of 10.
        assertEquals(10, tags.getChildAt(0).getLeft());
        assertEquals(0, tags.getChildAt(1).getTop());
        assertEquals(10, tags.getChildAt(2).getLeft());
        assertEquals(oneLine, tags.getChildAt(2).getTop());
        tags.getChildAt(2).performClick();
        // Clicking the third tag reports index 2.
        assertEquals("[2]", tapped.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTallerSearchTagThatWrapsStartsRightBelowTheRowBefore() {
        SearchFlowLayout tags = new SearchFlowLayout(activity);
        tags.setAllFlowTab(new ArrayList<>(Arrays.asList("Leave", "Overtime on public holidays and weekends")));
        tags.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int oneLine = tags.getMeasuredHeight();
        // Ten pixels less than the long tag's one-line width, so it fits on no line without
        // wrapping its own text.
        int width = tags.getChildAt(1).getMeasuredWidth() - 10;

        tags.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, width, tags.getMeasuredHeight());
        assertTrue("the long tag takes two lines", tags.getChildAt(1).getMeasuredHeight() > oneLine);
        // It starts one line's height down, right below the first row, and the container ends
        // exactly at its bottom.
        assertEquals(oneLine, tags.getChildAt(1).getTop());
        assertEquals(tags.getMeasuredHeight(), tags.getChildAt(1).getBottom());
    }

    /** A picture viewer of 200 by 200 showing a picture of the given size, its gestures on. */
    private PhotoView photo(int width, int height) {
        PhotoView photo = new PhotoView(activity);
        // FIT_CENTER scales the picture to fit 200 by 200 and centres it.
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photo.setImageBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        photo.layout(0, 0, 200, 200);
        // enable() turns the gestures on, so the double tap below takes effect.
        photo.enable();
        return photo;
    }

    /** Taps the middle of the view twice in quick succession. */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart at the centre, each held for 10 ms.
        for (long at : new long[]{t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        }
    }

    /** Where the view draws its picture, after the layout pass that follows a change. */
    private static RectF drawn(ImageView view) {
        // Lays the view out again so a pending change to the matrix is applied before it is read.
        view.layout(0, 0, 200, 200);
        RectF rect = new RectF(0, 0, view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight());
        // Maps the drawable's own bounds through the image matrix into view coordinates.
        view.getImageMatrix().mapRect(rect);
        return rect;
    }

    @Test
    public void aZoomedPictureIsFittedAgainWhenThePictureViewIsDisabled() {
        PhotoView photo = photo(100, 50);
        doubleTap(photo);
        // A double tap zooms the picture to scale 2.
        assertEquals(2f, photo.getScale(), 0);

        photo.disable();
        // Fitted again, 100 by 50 scales by 2 to 200 by 100 and is centred vertically, from 50 to
        // 150.
        assertEquals(new RectF(0, 50, 200, 150), drawn(photo));
    }

    @Test
    public void aNewPictureAfterAZoomIsFittedByItsOwnSize() {
        PhotoView photo = photo(100, 50);
        doubleTap(photo);

        // The new 50 by 100 picture scales by 2 to 100 by 200 and is centred horizontally, from 50
        // to 150, so the earlier zoom is not kept.
        photo.setImageBitmap(Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888));
        assertEquals(new RectF(50, 0, 150, 200), drawn(photo));
    }
}
