package com.zendefen.BetterYouMailPro;

import android.os.Looper;
import android.os.Process;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does what installing the app does before its process starts: grants the permissions that the
 * manifest requests. Then lets Robolectric create the application (tests run with a lazy one).
 * Robolectric keeps the application's classes loaded from one test to the next, so App's static
 * fields are first put back as a new process has them.
 */
final class Install
{
	static Map<Field, Object> processStart;
	static App lastApp;

	static App install() throws Exception
	{
		// The last test's licence worker (the start-up one or a later one) may still wait for its
		// check: let it end first, so that its answer reaches the process it belongs to.
		if(lastApp!=null&&worker(lastApp)!=null) worker(lastApp).join(30000);
		if(processStart==null)
		{
			processStart = new HashMap<>();
			for(Field f : App.class.getDeclaredFields())
				if(Modifier.isStatic(f.getModifiers())&&!Modifier.isFinal(f.getModifiers()))
				{
					f.setAccessible(true);
					processStart.put(f, f.get(null));
				}
		}
		else for(Map.Entry<Field, Object> e : processStart.entrySet()) e.getKey().set(null, e.getValue());
		String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
		List<String> permissions = new ArrayList<>();
		Matcher m = Pattern.compile("<uses-permission\\s+android:name=\"([^\"]+)\"").matcher(manifest);
		while(m.find()) permissions.add(m.group(1));
		// The permission table lives in the shadow of the instrumentation, which exists before the application.
		Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
		Method grant = instrumentation.getClass().getDeclaredMethod("grantPermissions", int.class, int.class, String[].class);
		grant.setAccessible(true);
		grant.invoke(instrumentation, Process.myPid(), Process.myUid(), permissions.toArray(new String[0]));
		endWork();
		// Robolectric builds a widget's views on the thread that updates it (on a device the launcher
		// does), and the shared cache of view settings is no safe place for two threads to write: it is
		// emptied of what the last test left and filled here, on the main thread, so they only read it.
		android.view.ViewConfiguration.resetCacheForTesting();
		App app = (App)RuntimeEnvironment.getApplication();
		android.view.ViewConfiguration.get(app);
		lastApp = app;
		Thread lastWorker = worker(app);
		// Behind a passed check the worker only renews the authorization, clearing it first: let it
		// finish, so that it clears nothing a test sets up after the start.
		if(app instanceof LicensedApp&&lastWorker!=null) lastWorker.join(10000);
		return app;
	}

	/**
	 * The process ends, once its licence worker has, and starts again on the same application: what
	 * it posted or started is dropped, App's statics and licence fields are as a new process has
	 * them; the saved preferences stay.
	 */
	static void restart(App app) throws Exception
	{
		worker(app).join(30000);
		endWork();
		while(shadowOf(app).getNextStartedActivity()!=null);
		for(Map.Entry<Field, Object> e : processStart.entrySet()) e.getKey().set(null, e.getValue());
		app.shutdownHook = null;
		app.taskRunner = null;
		app.onCreate();
	}

	/** The other work that the last process left running ends too, and what it posted to the main thread is dropped with it. */
	static void endWork() throws Exception
	{
		for(long end = System.currentTimeMillis()+3000; appThreadsRunning()&&System.currentTimeMillis()<end; ) Thread.sleep(20);
		Object mainLooper = shadowOf(Looper.getMainLooper());
		Method clear = mainLooper.getClass().getDeclaredMethod("resetLooperToInitialState");
		clear.setAccessible(true);
		clear.invoke(mainLooper);
	}

	/** The app's licence worker (App.startWorker), null before it starts. */
	static Thread worker(App app) throws Exception
	{
		Field worker = App.class.getDeclaredField("worker");
		worker.setAccessible(true);
		return (Thread)worker.get(app);
	}

	static boolean appThreadsRunning()
	{
		for(Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if(t.getKey()!=Thread.currentThread())
				for(StackTraceElement frame : t.getValue())
					// A playback loop runs as long as its player plays: it is no start-up or sync work.
					if(frame.getClassName().startsWith("com.zendefen.")&&!frame.getClassName().contains("Test")
						&&!frame.getClassName().endsWith("PlayLoop")) return true;
		return false;
	}
}
