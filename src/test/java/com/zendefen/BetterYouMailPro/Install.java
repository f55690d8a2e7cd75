package com.zendefen.BetterYouMailPro;

import android.os.Process;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does what installing the app does before its process starts: grants the permissions that the
 * manifest requests. Then lets Robolectric create the application (tests run with a lazy one).
 */
final class Install
{
	static App install() throws Exception
	{
		String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
		List<String> permissions = new ArrayList<>();
		Matcher m = Pattern.compile("<uses-permission\\s+android:name=\"([^\"]+)\"").matcher(manifest);
		while(m.find()) permissions.add(m.group(1));
		// The permission table lives in the shadow of the instrumentation, which exists before the application.
		Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
		Method grant = instrumentation.getClass().getDeclaredMethod("grantPermissions", int.class, int.class, String[].class);
		grant.setAccessible(true);
		grant.invoke(instrumentation, Process.myPid(), Process.myUid(), permissions.toArray(new String[0]));
		return (App)RuntimeEnvironment.getApplication();
	}
}
