/*
 * Launcher screen: onCreate runs the base setup and then opens the conference database through
 * Database.getInstance. Each home-screen icon starts the activity of the component whose index is
 * stored in the icon's tag.
 */
package com.dralatix.conference.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * The launcher: the home screen of component icons. Opening the current conference's database
 * brings up the download screen when that conference has no database file yet.
 */
public class ApplicationStart extends ParentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Database.getInstance(this, Database.CONFERENCE_DB_NAME);
	}

	/**
	 * Opens the tapped icon's component, whose index is the button's tag.
	 */
	@Override
	protected View.OnClickListener buttonResponder() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// The tag must be an Integer index into Globals.components.
				int index = (Integer) v.getTag();
				QMComponent component = Globals.components.get(index);
				Intent intent = new Intent();
				intent.setClassName(ApplicationStart.this, component.className);
				// The index lets QMCommon.getComponent find the same component on the started
				// screen.
				intent.putExtra(QMComponent.COMPONENT_INDEX, index);
				intent.putExtra("activity_title", component.title);
				startActivity(intent);
			}
		};
	}
}
