package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.server.VoicemailServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way to run the app here (README, "Start"): starts the stand-in voicemail server on loopback,
 * seeded with a mailbox, lets Robolectric create the application from the manifest, starts the
 * launcher activity from its launcher intent and runs the loopers, follows every activity that the
 * app starts, and saves each screen as a PNG under target/screens. It asserts nothing.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp
{
	static VoicemailServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new VoicemailServer();
		server.start(0);
		server.seedDemo();
		System.setProperty("bym.apiHost", server.url());
		System.out.println("StartApp: voicemail server at "+server.url());
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	@Test
	public void start() throws Exception
	{
		Application app = Install.install();
		System.out.println("StartApp: application "+app.getClass().getName());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		launch.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File dir = new File("target/screens");
		dir.mkdirs();
		List<ActivityController<? extends Activity>> open = new ArrayList<>();
		Intent next = launch;
		for(int n = 1; next!=null&&n<=8; n++)
		{
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("StartApp: opening "+cls.getSimpleName()+" ("+next.getAction()+")");
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
			open.add(c);
			next = settle(app);
			save(c.get(), new File(dir, n+"-"+cls.getSimpleName()+".png"));
			System.out.println("StartApp: opened "+cls.getSimpleName()+(c.get().isFinishing() ? " (finishing)" : ""));
		}
		for(int i = open.size()-1; i>=0; i--) open.get(i).pause().stop().destroy();
	}

	/** Runs the main looper for a while (real threads get real time) and returns the next activity started, if any. */
	static Intent settle(Application app) throws InterruptedException
	{
		for(int i = 0; i<20; i++)
		{
			ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(100);
			Intent started = shadowOf(app).getNextStartedActivity();
			if(started!=null&&started.getComponent()!=null
				&&started.getComponent().getPackageName().equals(app.getPackageName())) return started;
		}
		return null;
	}

	static void save(Activity activity, File file) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth()>0 ? root.getWidth() : 480, h = root.getHeight()>0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try(FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("StartApp: saved "+file);
	}
}
