/*
 * Interactive driver that runs the app inside a JUnit test so Robolectric can host it, reading
 * commands from standard input. The session test opens the launcher screen. For each line it then
 * runs a command against the top screen or its open dialog, waits for pending work, starts any
 * services and activities the app asked for, and prints the current screen. A stack of activity
 * controllers stands in for the back stack. The loop ends at the end of input or when the last
 * screen finishes.
 */
package com.quabezo.translation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: the stub server, then the app from its launcher activity, driven by one command a line
 * from standard input; after each command it prints what the screen shows. See README.md.
 */
public class Host extends AppHarness {

	public static void main(String[] args) {
		// Running through JUnitCore gives the Robolectric runner its environment; exit code 0
		// means the session ended without a test failure.
		Result result = JUnitCore.runClasses(Host.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/**
	 * How many toasts have already been printed, so that each toast is printed once.
	 */
	private int toastsSeen;

	@Test
	public void session() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// Starts with an empty line, so the first pass runs no command and just settles and prints
		// the launch screen; readLine returns null at the end of input, which ends the loop.
		for (String line = ""; line != null && !screens.isEmpty(); line = in.readLine()) {
			if (!line.trim().isEmpty()) {
				System.out.println("> " + line);
				try {
					run(line.trim());
				} catch (RuntimeException e) {
					// A bad command prints its message and the session goes on.
					System.out.println("  ! " + e.getMessage());
				}
			}
			settle();
			follow();
			show();
		}
	}

	private void run(String line) {
		// Splits off only the first word; e.g. "type et_word hello there" gives the command "type"
		// and the rest "et_word hello there".
		String[] words = line.split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		Activity activity = screens.peek().get();
		Dialog dialog = openDialog();
		switch (words[0]) {
		case "type":
			// A second split separates the id from the text, so the text may hold spaces; a typed
			// \n becomes a real line break.
			String[] idText = rest.split(" ", 2);
			View field = find(activity, idText[0]);
			if (!(field instanceof EditText)) {
				throw new IllegalArgumentException(idText[0] + " is no text field");
			}
			((EditText) field).setText(idText.length > 1 ? idText[1].replace("\\n", "\n") : "");
			break;
		case "tap":
			// Taps on the screen are refused while a dialog is open, so that commands act where
			// the user could act.
			if (dialog != null) {
				throw new IllegalArgumentException("a dialog is open: tap one of its buttons (button <text>)");
			}
			View view = find(activity, rest);
			if (!view.isClickable()) {
				throw new IllegalArgumentException(rest + " is not clickable");
			}
			view.performClick();
			break;
		case "back":
			if (dialog != null) {
				dialog.onBackPressed();
			} else {
				activity.onBackPressed();
			}
			break;
		case "button":
			// Takes the first clickable text view in the dialog whose text equals the given words
			// exactly.
			View button = dialog == null ? null : button(dialog.getWindow().getDecorView(), rest);
			if (button == null) {
				throw new IllegalArgumentException("no dialog button " + rest);
			}
			button.performClick();
			break;
		default:
			throw new IllegalArgumentException("commands: type <id> <text>, tap <id>, back, button <text>");
		}
	}

	private static View find(Activity activity, String idName) {
		// getIdentifier returns 0 for an unknown name, so that case is checked before
		// findViewById; a hidden view counts as absent.
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = id == 0 ? null : activity.findViewById(id);
		if (view == null || view.getVisibility() != View.VISIBLE) {
			throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
		}
		return view;
	}

	private static View button(View view, String text) {
		// Depth-first search: a view that matches is returned before its children are searched.
		if (view instanceof TextView && view.isClickable() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Dialog openDialog() {
		// Only the most recent dialog is checked, and only while it is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Starts what the app started, and returns from finished screens to the one below. */
	private void follow() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Services are drained before activities on each pass, and the loop ends only when both
		// queues are empty, so an activity started by a service, such as the installer, is picked
		// up too.
		for (Intent intent; (intent = app.getNextStartedService()) != null || (intent = app.getNextStartedActivity()) != null;) {
			// An intent with no component, such as the installer's ACTION_VIEW, has no class to
			// open and is only printed.
			Class<?> target = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
			if (target != null && Service.class.isAssignableFrom(target)) {
				runService(intent);
				System.out.println("  service " + target.getSimpleName() + " ran and stopped");
			} else if (target != null) {
				open(intent);
			} else {
				System.out.println("  intent not handled here: " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
			}
		}
		// Pops every finished screen and resumes the one below, so its onRestart and onResume run
		// as they would on a device.
		while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
			screens.pop().pause().stop().destroy();
			if (!screens.isEmpty()) {
				screens.peek().restart().resume();
				settle();
			}
		}
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// Pauses and stops the current top before pushing, as happens to a screen that another
		// screen covers.
		if (!screens.isEmpty()) {
			screens.peek().pause().stop();
		}
		screens.push(Robolectric.buildActivity(screen, intent).setup());
		settle();
	}

	private void show() {
		if (screens.isEmpty()) {
			System.out.println("the app is closed");
			return;
		}
		Activity activity = screens.peek().get();
		System.out.println("[" + activity.getClass().getSimpleName() + "]");
		print(activity.getWindow().getDecorView());
		Dialog dialog = openDialog();
		if (dialog != null) {
			System.out.println("  dialog:");
			print(dialog.getWindow().getDecorView());
		}
		// Prints only the latest toast, and only when the count has grown since the last print, so
		// several toasts in one step show as one.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Each visible text, and each view of the app's own ids, with its id name. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Ids whose top byte is 0x7f belong to the app's own resources, so framework views are
		// listed only by their text.
		String id = view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
		if (text.length() > 0 || id != null) {
			// E.g. id tv_result with the text "a\nb" prints as "tv_result: a | b"; an id with no
			// text prints alone.
			System.out.println("    " + (id == null ? "" : id + (text.length() > 0 ? ": " : "")) + text.toString().trim().replace("\n", " | "));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
