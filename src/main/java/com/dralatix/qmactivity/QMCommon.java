/*
 * Static helpers behind the screen base classes. initializeComponentsAndSessions parses
 * assets/app.xml into Globals: settings, components in order, detail components by key and
 * analytics names by type. The other methods read that state. getComponent maps launch extras back
 * to a component, the launch methods start a detail screen by key, and the bar helpers show and
 * wire header buttons from component arguments. getDetailComponent tolerates an unloaded
 * configuration, but the index path of getComponent needs Globals.components to be loaded.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.search.EventSearchActivity;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.configuration.QMListItem;
import com.dralatix.quickstart.configuration.QMTab;
import com.dralatix.utility.ActivityUtility;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Helpers shared by the screen base classes: the configuration of assets/app.xml, component
 * lookup and the launch of detail screens.
 */
public class QMCommon {

	public static final String APP_XML = "app.xml";

	public static boolean checkForNullQMComponentValue(Context context) {
		// Either table missing means the configuration has not been loaded.
		return Globals.components == null || Globals.detailComponents == null;
	}

	/**
	 * Loads app.xml into Globals: settings, components (in their order), detail components by key
	 * and analytics names by component type. Sets Globals.context and, when empty,
	 * Globals.DB_LOCATION, which Database reads when it loads, then opens the user's database.
	 */
	public static void initializeComponentsAndSessions(Context context) {
		// The application context is stored so that the global does not hold the screen that
		// triggered loading.
		Globals.setContext(context.getApplicationContext());
		if (TextUtils.isEmpty(Globals.DB_LOCATION)) {
			// getDatabasePath of any name gives a path inside the app's database directory, and
			// its parent is that directory.
			Globals.DB_LOCATION = context.getDatabasePath(APP_XML).getParent();
		}
		// Results are collected locally and published to Globals only after the whole file has
		// parsed, so a failure leaves Globals unchanged.
		ArrayList<QMComponent> components = new ArrayList<QMComponent>();
		Hashtable<String, QMDetailComponent> details = new Hashtable<String, QMDetailComponent>();
		Hashtable<String, String> analytics = new Hashtable<String, String>();
		try {
			InputStream in = context.getAssets().open(APP_XML);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Only start tags at depth 2, the direct children of the root element, are handled
			// here. Tags nested deeper are consumed by readComponent.
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() != 2) {
					continue;
				}
				String tag = parser.getName();
				if (tag.equals("setting")) {
					String name = parser.getAttributeValue(null, "name");
					String value = parser.getAttributeValue(null, "value");
					// BASE_URL goes through its setter. Every other setting must name a public
					// static field of Globals, which setField fills by type; an unknown name fails
					// the whole load.
					if (name.equals("BASE_URL")) {
						Globals.setBaseUrl(value);
					} else {
						// A null target sets a static field.
						setField(null, Globals.class.getField(name), value);
					}
				} else if (tag.equals("component")) {
					QMComponent component = readComponent(parser, new QMComponent());
					// position records the order in app.xml, which is the same index that
					// COMPONENT_INDEX extras carry.
					component.position = components.size();
					components.add(component);
				} else if (tag.equals("detail")) {
					// The key attribute is not a component field, so readAttributes skips it and
					// it is read here as the table key. A repeated key keeps the last detail.
					details.put(parser.getAttributeValue(null, "key"), readComponent(parser, new QMDetailComponent()));
				} else if (tag.equals("analytics")) {
					analytics.put(parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "name"));
				}
			}
			in.close();
		} catch (Exception e) {
			// Any parse, IO or field error is rethrown unchecked, with the file name in the
			// message.
			throw new IllegalStateException("Cannot read " + APP_XML, e);
		}
		Globals.components = components;
		Globals.detailComponents = details;
		Globals.analytics = analytics;
		// the user's database is opened (seeded on first use) before the conference one attaches it
		Database.getInstance(Globals.context, Database.USER_DB_NAME);
	}

	/**
	 * Reads the attributes of the current tag into fields of the same name, then its argument, tab
	 * and listItem children.
	 */
	private static <T extends QMComponent> T readComponent(XmlPullParser parser, T component) throws Exception {
		// Attributes are read first, then the children up to this element's matching end tag.
		readAttributes(parser, component);
		component.arguments = new Hashtable<String, String>();
		// The loop stops only at an END_TAG at this element's own depth. For example, a component
		// at depth 2 with an argument child at depth 3 continues past the argument's end tag,
		// because 3 > 2, and stops at its own end tag at depth 2.
		int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if (tag.equals("argument")) {
				// A repeated argument name keeps the last value.
				component.arguments.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
			} else if (tag.equals("tab")) {
				if (component.tabs == null) {
					component.tabs = new ArrayList<QMTab>();
				}
				// A tab takes only its attributes.
				component.tabs.add(readAttributes(parser, new QMTab()));
			} else if (tag.equals("listItem")) {
				if (component.listItems == null) {
					component.listItems = new ArrayList<QMListItem>();
				}
				// List items are full components, read recursively with their own arguments. Each
				// returns at its own end tag, so this loop resumes after it.
				component.listItems.add(readComponent(parser, new QMListItem()));
			}
		}
		// hasTabs is true only when at least one tab child appeared.
		component.hasTabs = component.tabs != null;
		return component;
	}

	private static <T> T readAttributes(XmlPullParser parser, T target) throws Exception {
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			try {
				// Each attribute whose name matches a public field of the target's class is
				// converted and set.
				setField(target, target.getClass().getField(parser.getAttributeName(i)), parser.getAttributeValue(i));
			} catch (NoSuchFieldException e) {
				// attributes that are not fields, such as a detail's key, are read by the caller
			}
		}
		return target;
	}

	private static void setField(Object target, Field field, String value) throws IllegalAccessException {
		Class<?> type = field.getType();
		// Conversion follows the field's declared type: "12" on an int field becomes 12, and any
		// other type stores the string. Integer, Long and Float parsing throw
		// NumberFormatException on non-numbers. For booleans, any value other than true, ignoring
		// case, gives false.
		if (type == int.class || type == Integer.class) {
			field.set(target, Integer.valueOf(value));
		} else if (type == long.class || type == Long.class) {
			field.set(target, Long.valueOf(value));
		} else if (type == float.class || type == Float.class) {
			field.set(target, Float.valueOf(value));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(target, Boolean.valueOf(value));
		} else {
			field.set(target, value);
		}
	}

	public static QMDetailComponent getDetailComponent(String key) {
		// Returns null when the configuration is not loaded or the key is unknown.
		return Globals.detailComponents == null ? null : Globals.detailComponents.get(key);
	}

	private static Intent getDetailsIntent(Context context, QMDetailComponent detailComponent, Bundle bundle, String key) {
		Intent intent = new Intent();
		intent.setClassName(context, detailComponent.className);
		if (bundle != null) {
			// The bundle's values are copied before DETAIL_KEY is added, so the bundle cannot
			// override the key.
			intent.putExtras(bundle);
		}
		// DETAIL_KEY lets the started screen find its own component through getComponent.
		intent.putExtra(QMBundleKeys.DETAIL_KEY, key);
		return intent;
	}

	public static void launchDetailsActivity(Context context, QMDetailComponent detailComponent, Bundle bundle, String key) {
		ActivityUtility.startActivity(context, getDetailsIntent(context, detailComponent, bundle, key));
	}

	/**
	 * Does nothing for an unknown key; a caller without a screen, such as Database, starts a new
	 * task.
	 */
	public static void launchDetailsActivity(Context context, Bundle bundle, String key, int intentFlags) {
		QMDetailComponent detailComponent = getDetailComponent(key);
		if (detailComponent != null) {
			Intent intent = getDetailsIntent(context, detailComponent, bundle, key);
			// A flag such as FLAG_ACTIVITY_NEW_TASK lets a caller without an Activity start the
			// screen; 0 adds no flags.
			intent.addFlags(intentFlags);
			ActivityUtility.startActivity(context, intent);
		}
	}

	public static void launchDetailsActivityForResult(Activity activity, Bundle bundle, String key, int requestCode) {
		QMDetailComponent detailComponent = getDetailComponent(key);
		if (detailComponent != null) {
			// An unknown key starts nothing, so no result arrives for requestCode.
			activity.startActivityForResult(getDetailsIntent(activity, detailComponent, bundle, key), requestCode);
		}
	}

	/**
	 * The component a screen shows: the detail component of the DETAIL_KEY extra, else the
	 * component at "component_index" (or its list item at "list_item_index"); null without them.
	 */
	public static QMComponent getComponent(Bundle extras) {
		if (extras == null) {
			return null;
		}
		// A detail key wins over a component index even when both are present.
		if (extras.containsKey(QMBundleKeys.DETAIL_KEY)) {
			return getDetailComponent(extras.getString(QMBundleKeys.DETAIL_KEY));
		}
		// The default of -1 marks a missing index.
		int index = extras.getInt(QMComponent.COMPONENT_INDEX, -1);
		if (index < 0) {
			return null;
		}
		QMComponent component = Globals.components.get(index);
		if (extras.containsKey(QMComponent.LIST_ITEM_INDEX)) {
			// The component must have list items. The list item is returned in place of its
			// parent.
			return component.listItems.get(extras.getInt(QMComponent.LIST_ITEM_INDEX));
		}
		return component;
	}

	/**
	 * name is the component type's analytics name; nothing is reported without one.
	 */
	public static void sendAnalytics(Context context, String name, String detailId) {
		// Component types with no analytics entry yield null and are skipped.
		if (name != null) {
			QuickAnalytics.reportEvent(name, detailId);
		}
	}

	/**
	 * Reports the screen under its component type's analytics name; nothing without a component.
	 */
	public static void sendAnalytics(Context context, QMComponent component, String detailId) {
		if (component != null) {
			// The analytics name is looked up by the component's type, not its title.
			sendAnalytics(context, Globals.analytics.get(component.type), detailId);
		}
	}

	/**
	 * The window title: the given title, else the component's.
	 */
	public static void setActivityTitle(Activity activity, QMComponent component, String title) {
		// An empty or null title falls back to the component title. If that is also missing, the
		// given title is set as it is.
		if (TextUtils.isEmpty(title) && component != null && component.title != null) {
			title = component.title;
		}
		activity.setTitle(title);
	}

	/**
	 * The home button goes back to the home screen, closing the screens above it.
	 */
	public static void setHome(final Activity activity, QMComponent component) {
		Button home = (Button) activity.findViewById(R.id.leftBarButton);
		if (home != null) {
			home.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(activity, ApplicationStart.class);
					// CLEAR_TOP finishes the screens above an existing home screen in the back
					// stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Sets the home extra to true for the home screen to read.
					intent.putExtra(QMBundleKeys.MAIN_SCREEN_RETURN_HOME_IND, true);
					activity.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Shows the header button only when the component names it in the argument; a click calls the
	 * activity's method of that name with the title.
	 */
	private static Button setBarButton(final Activity activity, QMComponent component, int id, String argument, final String method) {
		Button button = (Button) activity.findViewById(id);
		if (button == null) {
			return null;
		}
		// Without a component the title is empty, so the button is hidden.
		final String title = component == null ? "" : component.getArgument(argument);
		if (TextUtils.isEmpty(title)) {
			button.setVisibility(View.GONE);
			return button;
		}
		button.setText(title);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The method is found by name on the runtime class with a (Context, String)
					// signature, so it must be public. Any failure is rethrown unchecked from the
					// click.
					activity.getClass().getMethod(method, Context.class, String.class).invoke(activity, activity, title);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return button;
	}

	/**
	 * The extra "showAddToSchedule" set to false hides the right button.
	 */
	public static Button setRightMiddleBarButton(Activity activity, QMComponent component) {
		Button button = setBarButton(activity, component, R.id.rightBarButton, "RightMiddleBarButton", "setRightMiddleBarButton");
		// The extra defaults to true, so only an explicit false hides the button, even when the
		// component names it.
		if (button != null && !activity.getIntent().getBooleanExtra("showAddToSchedule", true)) {
			button.setVisibility(View.GONE);
		}
		return button;
	}

	public static Button setCenterMiddleBarButton(Activity activity, QMComponent component) {
		return setBarButton(activity, component, R.id.centerBarButton, "CenterMiddleBarButton", "setCenterMiddleBarButton");
	}

	public static Button setLeftMiddleBarButton(Activity activity, QMComponent component) {
		return setBarButton(activity, component, R.id.leftMiddleBarButton, "LeftMiddleBarButton", "setLeftMiddleBarButton");
	}

	public static ProgressBar setLoadingProgressBar(Activity activity, QMComponent component) {
		// Returns null when the layout has no such view; the component is not read.
		return (ProgressBar) activity.findViewById(R.id.loadingProgressBar);
	}

	/**
	 * 0 clears the background.
	 */
	public static void setBackground(Activity activity, int drawableResId) {
		// Sets the background on the content root, behind the whole layout.
		activity.findViewById(android.R.id.content).setBackgroundResource(drawableResId);
	}

	/**
	 * The drawable named by the component's background.
	 */
	public static void setBackground(Activity activity, QMComponent component) {
		// getIdentifier returns 0 for an unknown name, which clears the background.
		setBackground(activity, activity.getResources().getIdentifier(component.background, "drawable", activity.getPackageName()));
	}

	/**
	 * The event search, when Globals.ALLOW_UNIVERSAL_SEARCH allows it.
	 */
	public static void launchSearchView(Activity activity) {
		// Does nothing when universal search is off.
		if (Globals.ALLOW_UNIVERSAL_SEARCH) {
			Intent intent = new Intent(activity, EventSearchActivity.class);
			// NO_ANIMATION opens the search without a transition.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivity(intent);
		}
	}
}
