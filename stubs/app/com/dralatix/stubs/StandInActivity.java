/*
 * STAND-IN for screens outside this project: the interactive map renderer ("InteractiveMapDetails"),
 * the PDF viewer ("PDFDetails") and sign-in ("LoginDetails"). It shows which one it stands for and
 * the extras it got, and answers RESULT_OK when started for a result.
 */
package com.dralatix.stubs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;

public class StandInActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		StringBuilder text = new StringBuilder("Stand-in for ");
		text.append(extras == null ? "?" : extras.getString(QMBundleKeys.DETAIL_KEY));
		if (extras != null) {
			for (String key : extras.keySet()) {
				text.append('\n').append(key).append(" = ").append(extras.get(key));
			}
		}
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
		setResult(RESULT_OK);
	}
}
