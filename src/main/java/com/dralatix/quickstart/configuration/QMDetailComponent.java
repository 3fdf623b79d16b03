package com.dralatix.quickstart.configuration;

/**
 * A screen opened through a detail key of app.xml rather than from the home screen.
 */
public class QMDetailComponent extends QMComponent {
}
