/*
 * Robolectric tests that build ImageTextHorizontalBar from an attribute set made in code, with no
 * layout file, and check the child views it inflates; the first sets six attributes, the second
 * only a title.
 */
package com.fenrebex.personneltreasure.customizable.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings row reads its attributes by index; each one given in a layout must land on its own
 * part of the row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageTextHorizontalBarTest {

    @Test
    public void layoutAttributesLandOnTheirParts() {
        // The values are given as the text a layout would hold, a resource reference for the icon
        // and true for the two flags.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ithb_titleName, "Language")
                .addAttribute(R.attr.ithb_descriptionText, "English")
                .addAttribute(R.attr.ithb_tipText, "3")
                .addAttribute(R.attr.ithb_leftIcon, "@drawable/ic_question")
                .addAttribute(R.attr.ithb_tipVisible, "true")
                .addAttribute(R.attr.ithb_topLineVisible, "true")
                .build();
        // Uses the two-argument constructor, the one layout inflation calls, so the view reads its
        // attributes from attrs.
        ImageTextHorizontalBar bar = new ImageTextHorizontalBar(RuntimeEnvironment.getApplication(), attrs);

        assertEquals("Language", ((TextView) bar.findViewById(R.id.bitmapText)).getText().toString());
        assertEquals("English", ((TextView) bar.findViewById(R.id.descriptionText_big)).getText().toString());
        TextView tip = bar.findViewById(R.id.tip_text);
        assertEquals("3", tip.getText().toString());
        // With tipVisible set, the tip shows its text 3.
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.left_img).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.top_line).getVisibility());
        // No attribute here touches the bottom line, and it is INVISIBLE, not GONE, so it still
        // takes up its space.
        assertEquals("the bottom line only holds its place", View.INVISIBLE,
                bar.findViewById(R.id.bottom_line).getVisibility());
    }

    @Test
    public void withoutAnIconTheTipStaysHiddenUnlessAsked() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ithb_titleName, "Help")
                .build();
        ImageTextHorizontalBar bar = new ImageTextHorizontalBar(RuntimeEnvironment.getApplication(), attrs);

        // Without a leftIcon the icon is GONE, and the tip, never asked for, is GONE as well.
        assertEquals(View.GONE, bar.findViewById(R.id.left_img).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.tip_text).getVisibility());
    }
}
