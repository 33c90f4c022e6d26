/*
 * Shows a plain page whose toolbar title and body text come from the TITLE and CONTENT extras of
 * the launching intent.
 */
package com.fenrebex.personneltreasure.activity.message;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.base.ToolbarActivity;

public class MessageEmptyActivity extends ToolbarActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message_empty);

    // Without an intent, the layout keeps its default title and text.
    if (getIntent() == null) {
      return;
    }
    setToolbarMiddleText(getIntent().getStringExtra("TITLE"));
    TextView contentTv = findViewById(R.id.user_message_content_tv);
    contentTv.setText(getIntent().getStringExtra("CONTENT"));
  }
}
