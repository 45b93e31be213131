/*
 * Runs whole searches: a class-wide TwinSearchServer serves a temp gallery of drawn photos on a
 * local port, and the twin.server system property points at it while the class runs. Each test
 * draws a selfie, feeds it to MainActivity through the select button's picker result and waits for
 * the screen that the search opens. It then checks that screen's Intent: the results screen for a
 * matching face, or help titled for no face or for no twins.
 */
package com.zenvinor.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.zenvinor.R;
import com.zenvinor.android.Await;
import com.zenvinor.android.data.Media;
import com.zenvinor.android.data.TwinSearchResults;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import twinserver.TwinSearchServer;

/** The search through MainActivity against the stand-in server, started on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private static final Color RED = new Color(200, 50, 50);
	private static HttpServer server;
	private static String address;

	@BeforeClass
	public static void startServer() throws IOException {
		File gallery = Files.createTempDirectory("gallery").toFile();
		// A RED selfie is expected to match the reddish anna and bob but not blue carl; the
		// modified times 1000000 < 2000000 put bob before anna.
		photo(new File(gallery, "anna.jpg"), RED, 2000000);
		photo(new File(gallery, "bob.jpg"), new Color(210, 60, 40), 1000000);
		photo(new File(gallery, "carl.jpg"), new Color(40, 60, 210), 3000000);
		photo(new File(gallery, "gone.jpg"), RED, 4000000);
		// The port is read back from the server's address, so whichever port it binds works.
		server = TwinSearchServer.start(gallery, 0);
		// The server has read this twin's face, but its photo is gone when the app checks it.
		new File(gallery, "gone.jpg").delete();
		// setProperty returns the previous value, which stopServer puts back.
		address = System.setProperty("twin.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
		System.setProperty("twin.server", address);
	}

	/** A 300x400 photo on white with an oval "face" of the given colour; null colour: none. */
	private static File photo(File file, Color face, long modified) throws IOException {
		// The oval spans x 100 to 200 of 300, so its centre is at 150, which the results test
		// expects back as faceX within 2 px.
		BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 300, 400);
		if (face != null) {
			g.setColor(face);
			g.fillOval(100, 100, 100, 140);
		}
		ImageIO.write(image, "jpg", file);
		file.setLastModified(modified);
		return file;
	}

	/** Picks the photo on the main screen and gives the screen that the search opens. */
	private Intent search(Color face) throws Exception {
		File selfie = photo(File.createTempFile("selfie", ".jpg"), face, 0);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.select).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(selfie)));
		return Await.until(() -> shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aPhotoLikeSomeOpensTheResultsWithThoseTwinsOldestFirst() throws Exception {
		Intent results = search(RED);
		assertEquals(TwinResultActivity.class.getName(), results.getComponent().getClassName());
		TwinSearchResults found = (TwinSearchResults) results.getSerializableExtra("results");
		List<String> names = new ArrayList<>();
		for (Media m : found.getList()) {
			names.add(m.getUser().getUsername());
		}
		// Neither carl nor gone is expected, though the server read gone's face.
		assertEquals(Arrays.asList("bob", "anna"), names);
		assertTrue(Math.abs(found.getFaceX() - 150) <= 2);
		// The selfie Uri handed to the results screen keeps the file scheme of the picked photo.
		assertEquals("file", ((Uri) results.getParcelableExtra("selfie")).getScheme());
	}

	@Test
	public void aUniformPhotoOpensNoFaceFound() throws Exception {
		// With no oval the answer is expected to be code 1, which opens help titled No face found.
		Intent help = search(null);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("No face found", help.getStringExtra(HelpActivity.TITLE));
	}

	@Test
	public void aPhotoLikeNoneOpensNoTwinsFound() throws Exception {
		// A green oval is a face, but it is expected to match none of the gallery's red or blue
		// faces.
		Intent help = search(new Color(40, 180, 40));
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("No twins found", help.getStringExtra(HelpActivity.TITLE));
	}
}
