package com.dralatix.quickstart.configuration;

/**
 * An entry of a component's nested list, selected with QMComponent.LIST_ITEM_INDEX.
 */
public class QMListItem extends QMComponent {
}
