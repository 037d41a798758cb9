/*
 * Car states that CardIndicator turns into a label and a dot colour.
 */
package com.velvozo.mobile.widgets;

public enum CarState {
	AVAILABLE,
	NOT_AVAILABLE,
	STARTED,
	STARTING_SOON,
	BOOKED,
	FINISHED
}
