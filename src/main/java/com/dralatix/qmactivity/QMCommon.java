package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.dralatix.common.QMBundleKeys;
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
		return Globals.components == null || Globals.detailComponents == null;
	}

	/**
	 * Loads app.xml into Globals: settings, components (in their order), detail components by key
	 * and analytics names by component type. Sets Globals.context and, when empty,
	 * Globals.DB_LOCATION, which Database reads when it loads, then opens the user's database.
	 */
	public static void initializeComponentsAndSessions(Context context) {
		Globals.setContext(context.getApplicationContext());
		if (TextUtils.isEmpty(Globals.DB_LOCATION)) {
			Globals.DB_LOCATION = context.getDatabasePath(APP_XML).getParent();
		}
		ArrayList<QMComponent> components = new ArrayList<QMComponent>();
		Hashtable<String, QMDetailComponent> details = new Hashtable<String, QMDetailComponent>();
		Hashtable<String, String> analytics = new Hashtable<String, String>();
		try {
			InputStream in = context.getAssets().open(APP_XML);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() != 2) {
					continue;
				}
				String tag = parser.getName();
				if (tag.equals("setting")) {
					String name = parser.getAttributeValue(null, "name");
					String value = parser.getAttributeValue(null, "value");
					if (name.equals("BASE_URL")) {
						Globals.setBaseUrl(value);
					} else {
						setField(null, Globals.class.getField(name), value);
					}
				} else if (tag.equals("component")) {
					QMComponent component = readComponent(parser, new QMComponent());
					component.position = components.size();
					components.add(component);
				} else if (tag.equals("detail")) {
					details.put(parser.getAttributeValue(null, "key"), readComponent(parser, new QMDetailComponent()));
				} else if (tag.equals("analytics")) {
					analytics.put(parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "name"));
				}
			}
			in.close();
		} catch (Exception e) {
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
		readAttributes(parser, component);
		component.arguments = new Hashtable<String, String>();
		int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if (tag.equals("argument")) {
				component.arguments.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
			} else if (tag.equals("tab")) {
				if (component.tabs == null) {
					component.tabs = new ArrayList<QMTab>();
				}
				component.tabs.add(readAttributes(parser, new QMTab()));
			} else if (tag.equals("listItem")) {
				if (component.listItems == null) {
					component.listItems = new ArrayList<QMListItem>();
				}
				component.listItems.add(readComponent(parser, new QMListItem()));
			}
		}
		component.hasTabs = component.tabs != null;
		return component;
	}

	private static <T> T readAttributes(XmlPullParser parser, T target) throws Exception {
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			try {
				setField(target, target.getClass().getField(parser.getAttributeName(i)), parser.getAttributeValue(i));
			} catch (NoSuchFieldException e) {
				// attributes that are not fields, such as a detail's key, are read by the caller
			}
		}
		return target;
	}

	private static void setField(Object target, Field field, String value) throws IllegalAccessException {
		Class<?> type = field.getType();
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
		return Globals.detailComponents == null ? null : Globals.detailComponents.get(key);
	}

	private static Intent getDetailsIntent(Context context, QMDetailComponent detailComponent, Bundle bundle, String key) {
		Intent intent = new Intent();
		intent.setClassName(context, detailComponent.className);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.putExtra(QMBundleKeys.DETAIL_KEY, key);
		return intent;
	}

	public static void launchDetailsActivity(Context context, QMDetailComponent detailComponent, Bundle bundle, String key) {
		ActivityUtility.startActivity(context, getDetailsIntent(context, detailComponent, bundle, key));
	}

	/**
	 * For callers without a screen, such as Database; does nothing for an unknown key.
	 */
	public static void launchDetailsActivity(Context context, Bundle bundle, String key, int intentFlags) {
		QMDetailComponent detailComponent = getDetailComponent(key);
		if (detailComponent != null) {
			Intent intent = getDetailsIntent(context, detailComponent, bundle, key);
			intent.addFlags(intentFlags);
			ActivityUtility.startActivity(context, intent);
		}
	}

	public static void launchDetailsActivityForResult(Activity activity, Bundle bundle, String key, int requestCode) {
		QMDetailComponent detailComponent = getDetailComponent(key);
		if (detailComponent != null) {
			activity.startActivityForResult(getDetailsIntent(activity, detailComponent, bundle, key), requestCode);
		}
	}
}
