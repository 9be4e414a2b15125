package com.pridarel.game;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric, the host, launches PridaRel through create, start and resume and
 * prints the view tree it shows. Run by the README's start command, left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPridaRel {
	@Test
	public void start() {
		// The tree is printed as it stands right after resume.
		PridaRel activity = Robolectric.buildActivity(PridaRel.class).create().start().resume().get();
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are printed depth first, indented two more spaces per level.
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
