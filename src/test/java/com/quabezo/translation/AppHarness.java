/*
 * Shared base for the Robolectric tests and Host: it starts the stub HTTP server on Setting.port
 * before each test and stops it after. It also offers helpers that drive screens and wait out
 * background work. Requests run on AsyncTask's serial executor and reply via the main looper. So
 * settle queues a marker task behind them and then drains the main looper, repeating so that a
 * reply which starts a further request is also delivered.
 */
package com.quabezo.translation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.StubServer;

/** Runs the app under Robolectric beside the stub server, for the tests and the start (Host). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected HttpServer server;

	@Before
	public void startServer() throws IOException {
		// -Dstub.server=off runs the app with its server down
		server = "off".equals(System.getProperty("stub.server")) ? null : StubServer.start(Setting.port);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Lets the replies of pending requests and other threads' messages reach the main thread. */
	protected static void settle() throws InterruptedException {
		// Ten rounds cover chains of dependent requests, such as a reply that triggers a second
		// call; each round waits at most ten seconds for the executor, plus 30 ms.
		for (int i = 0; i < 10; i++) {
			CountDownLatch done = new CountDownLatch(1);
			// The marker runs only after every task queued before it on the serial executor, so
			// when it counts down those requests have finished their background work.
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			done.await(10, TimeUnit.SECONDS);
			// Delivers the finished tasks' onPostExecute calls, which wait on the main looper
			// until it is idled.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	/** Runs a started service as the system would, until it stops itself. */
	protected static void runService(Intent intent) throws Exception {
		// The intent's component names the service class, so the intent must be explicit.
		Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		ServiceController<? extends Service> service = Robolectric.buildService(type, intent);
		service.create().startCommand(0, 1);
		// Polls up to 200 times at 50 ms, about ten seconds, for the service to call stopSelf, as
		// an IntentService does once its work ends.
		for (int i = 0; i < 200 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
			Thread.sleep(50);
		}
		service.destroy();
	}

	/** Types into a field, taps tv_commit and lets the reply arrive. */
	protected static void submit(Activity activity, int field, String text) throws InterruptedException {
		((EditText) activity.findViewById(field)).setText(text);
		activity.findViewById(R.id.tv_commit).performClick();
		settle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static <T extends Activity> T launch(Class<T> screen) throws InterruptedException {
		T activity = Robolectric.buildActivity(screen).setup().get();
		settle();
		return activity;
	}
}
