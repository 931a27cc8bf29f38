/*
 * Launches MainActivity with the StandInServer running and prints the visible view tree twice:
 * right away and after one second of main-looper time. It then prints the WebView's last URL and
 * each form the server received at /mobile/info, and tries to save the screen as a PNG. Nothing is
 * asserted; the output is for reading.
 */
package com.prilenia.article;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/**
 * Starts the app under Robolectric as Android's launcher would, and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// This is the same setup the tests use: external storage is mounted and the server is
		// started before the activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandInServer server = StandInServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(main.getWindow().getDecorView(), "");
		System.out.println("-- one second later, the welcome layer is gone:");
		// One second covers the welcome layer's delay, so the second print shows the page beneath
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		print(main.getWindow().getDecorView(), "");
		WebView webView = (WebView) main.findViewById(R.id.webView);
		System.out.println("WebView URL: " + shadowOf(webView).getLastLoadedUrl());
		// Waits up to 50 rounds of 100 ms, about 5 s, for the background info post.
		for (int i = 0; i < 50 && server.received("/mobile/info").isEmpty(); i++) {
			Thread.sleep(100);
		}
		for (Map<String, String> form : server.received("/mobile/info")) {
			System.out.println("server got /mobile/info: " + form);
		}
		try {
			View root = main.getWindow().getDecorView();
			// Drawing real pixels needs the NATIVE graphics mode. If the decor view has width or
			// height 0, createBitmap throws and the catch below reports it.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen saved as target/start-screen.png");
		} catch (Throwable e) {
			System.out.println("screen not saved (no native graphics): " + e);
		}
		server.stop();
	}

	private static void print(View view, String indent) {
		// Hidden views and their subtrees are skipped; isShown also requires every ancestor to be
		// visible.
		if (!view.isShown()) {
			return;
		}
		// Only views with a positive id get a #name. A failed name lookup gives an empty name
		// instead of stopping the print.
		String name = view.getResources() != null && view.getId() > 0 ? idName(view) : "";
		// TextViews, buttons included, print their text in quotes.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + name + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}

	private static String idName(View view) {
		try {
			return " #" + view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return "";
		}
	}
}
