/*
 * Shadows Activity so that showDialog and dismissDialog run the platform's own managed-dialog code
 * instead of ShadowActivity's. Every other Activity method keeps ShadowActivity's behavior.
 */
package com.dralatix.quickstart.conference.u2u2012;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's ShadowActivity manages showDialog itself and calls onPrepareDialog before the
 * dialog's onCreate, unlike the platform. Let the platform's managed dialogs run instead.
 */
@Implements(Activity.class)
public class RealDialogShadow extends ShadowActivity {

	/**
	 * Robolectric injects the Activity this shadow belongs to.
	 */
	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		return reflector(ManagedDialogs.class, activity).showDialog(id, args);
	}

	@Implementation
	@Override
	protected void showDialog(int id) {
		reflector(ManagedDialogs.class, activity).showDialog(id);
	}

	@Implementation
	@Override
	protected void dismissDialog(int id) {
		reflector(ManagedDialogs.class, activity).dismissDialog(id);
	}

	@ForType(Activity.class)
	interface ManagedDialogs {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void showDialog(int id);

		@Direct
		void dismissDialog(int id);
	}
}
