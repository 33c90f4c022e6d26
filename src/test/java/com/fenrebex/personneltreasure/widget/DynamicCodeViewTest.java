/*
 * Drives DynamicCodeView's four code boxes by setting their text and by sending a delete key, and
 * collects each completed code through the listener. Each test starts from a new view and an empty
 * list, so a size of one means exactly one report.
 */
package com.fenrebex.personneltreasure.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fenrebex.personneltreasure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The four-box verification code: the code is reported once every box holds a digit, and the
 * delete key in an empty box clears the last filled box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicCodeViewTest {

    private DynamicCodeView view;
    private EditText[] boxes;
    /**
     * Every code that onCodeComplete reports, in the order reported.
     */
    private final List<String> codes = new ArrayList<>();

    @Before
    public void setUp() {
        view = new DynamicCodeView(RuntimeEnvironment.getApplication());
        // The boxes are found by id in the view's own layout, in left-to-right order.
        boxes = new EditText[]{view.findViewById(R.id.codeBox1), view.findViewById(R.id.codeBox2),
                view.findViewById(R.id.codeBox3), view.findViewById(R.id.codeBox4)};
        view.setOnDynamicCodeListener(new DynamicCodeView.OnDynamicCodeListener() {
            @Override
            public void onCodeComplete(String code) {
                codes.add(code);
            }
        });
    }

    @Test
    public void codeIsReportedOnlyWhenAllFourBoxesAreFilled() {
        boxes[0].setText("4");
        boxes[1].setText("2");
        // The fourth box is filled while the third is still empty.
        boxes[3].setText("9");
        assertTrue("a gap leaves the code unreported", codes.isEmpty());
        // Focus goes to the third box, the first empty one, not to the box after the one typed
        // last.
        assertTrue("focus goes to the first empty box", boxes[2].hasFocus());

        boxes[2].setText("7");
        // Filling the gap completes all four boxes and fires one report, with the digits joined in
        // box order.
        assertEquals(1, codes.size());
        assertEquals("4279", codes.get(0));
    }

    @Test
    public void deleteInAnEmptyBoxClearsTheLastFilledBox() {
        boxes[0].setText("1");
        boxes[1].setText("2");

        // Delete is pressed in the empty fourth box while the third is also empty, so the second
        // box, the last one filled, is cleared and takes focus.
        boxes[3].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        assertEquals("1", boxes[0].getText().toString());
        assertEquals("", boxes[1].getText().toString());
        assertTrue(boxes[1].hasFocus());
        assertTrue(codes.isEmpty());
    }
}
