/*
 * An empty class with no fields or methods of its own.
 */
package com.dralatix.quickstart.configuration;

public class QMHeader {
}
