/*
 * Checks the dictionary file that start-up copies from the asset. On a fresh install it must be
 * copied at its full size, both databases must open, the splash is gone, and the home word must
 * exist in the dictionary. A second start must leave the file untouched, and a leftover file of
 * the wrong size must be replaced. installed() finds the file the same way the code chooses its
 * folder.
 */
package com.drabetia.dictionary.korean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher starts the app, the dictionary is installed from the asset, opened, and the main screen is ready. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestEnv {
	/**
	 * The full byte size of the installed dictPic.jpg, which the tests compare against to tell a
	 * complete copy from a stale or partial one.
	 */
	static final long SIZE = 130446336L;

	private File installed() {
		// When DB_PATH was never set, the path falls back to the fixed internal folder under
		// /data/data.
		String dir = SharedClass.DB_PATH == null || SharedClass.DB_PATH.isEmpty()
				? "/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/databases/" : SharedClass.DB_PATH;
		return new File(dir, "dictPic.jpg");
	}

	@Test
	public void freshInstallOpensDictionaryAndShowsMainScreen() {
		BravoDict app = TestEnv.launch(null);
		assertEquals(SIZE, installed().length());
		assertTrue(SharedClass.dbConnect.isOpen());
		assertTrue(SharedClass.historyDB.isOpen());
		assertEquals(View.GONE, app.findViewById(R.id.splash).getVisibility());
		String word = ((TextView) app.findViewById(R.id.home_word)).getText().toString();
		assertFalse("a random word is shown", word.isEmpty());
		assertTrue(SharedClass.dbConnect.getIdByWord(word) > 0);
	}

	@Test
	public void secondStartKeepsTheInstalledFile() {
		TestEnv.launch(null);
		File db = installed();
		// The modification time is set to a known value, so any copy on the next start would
		// change it.
		assertTrue(db.setLastModified(1000000000000L));
		TestEnv.resetApp();
		TestEnv.launch(null);
		assertEquals(db.getPath(), installed().getPath());
		assertEquals("not copied again", 1000000000000L, db.lastModified());
		assertTrue(SharedClass.dbConnect.isOpen());
		// A query answered after a restart shows the kept file is still usable.
		assertEquals("漢", SharedClass.dbConnect.tradToSimpChinese("漢"));
	}

	@Test
	public void staleFileOfWrongSizeIsReplacedByTheAsset() throws Exception {
		// This is the databases folder next to external storage's files folder, where installed()
		// resolves once the app has set DB_PATH.
		File db = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/dictPic.jpg");
		assertTrue(db.getParentFile().mkdirs());
		try (FileOutputStream out = new FileOutputStream(db)) {
			// 4096 zero bytes give a file whose size does not match SIZE.
			out.write(new byte[4096]);
		}
		TestEnv.launch(null);
		assertEquals(db.getPath(), installed().getPath());
		assertEquals(SIZE, db.length());
		assertTrue(SharedClass.dbConnect.getIdByWord("apple") > 0);
	}
}
