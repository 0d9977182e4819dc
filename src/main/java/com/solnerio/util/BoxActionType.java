/*
 * Animation states for Actor_Box.SetAction, which starts a slide only for START, MOVE_DOWN,
 * MOVE_RIGHT and MOVE_DOWN_RIGHT.
 */
package com.solnerio.util;

public enum BoxActionType {
	MOVE_RIGHT,
	MOVE_DOWN,
	MOVE_DOWN_RIGHT,
	DROP,
	NONE,
	WAIT,
	START
}
