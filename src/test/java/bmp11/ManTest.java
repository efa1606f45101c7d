/*
 * Runs the client and the ManBMP home in the embedded container, checking the listing, duplicate
 * handling, lookup and removal. runClient captures the client's console output, home() resolves
 * the bean through JNDI, and newId gives each test a key that earlier runs cannot have left
 * behind.
 */
package bmp11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.ejb.FinderException;
import javax.naming.InitialContext;

import org.junit.Test;

/*
 * 組込みコンテナに配備したManBMPを通すテスト
 */
public class ManTest {
	// ClientのmainをSystem.outを差し替えて実行し，出力を返す
	private static String runClient() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The capture stream and the decode below both use UTF-8, so the Japanese names compare
		// correctly; restoring in finally keeps later tests printing to the real console even if
		// main throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			Client.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	private static ManHome home() throws Exception {
		return (ManHome) new InitialContext().lookup("ManBMP");
	}

	// 実行ごとに別のid(行はファイルに残るため)
	private static String newId() {
		return "bmp-" + System.nanoTime();
	}

	@Test
	public void clientListsMenUnderTen() throws Exception {
		String out = runClient();
		assertTrue(out, out.contains("name=山田次郎,age=9"));
		assertTrue(out, out.contains("name=山田三郎,age=8"));
		assertFalse(out, out.contains("山田太郎"));
		assertTrue(out, out.contains("END"));
	}

	@Test
	public void secondRunReportsDuplicateKey() throws Exception {
		runClient();
		// The first run leaves its rows in place, so the second run's creates collide; the checks
		// require the client to report the exception and still list and finish.
		String out = runClient();
		assertTrue(out, out.contains("javax.ejb.DuplicateKeyException"));
		assertTrue(out, out.contains("name=山田次郎,age=9"));
		assertTrue(out, out.contains("END"));
	}

	@Test
	public void findByPrimaryKey() throws Exception {
		String id = newId();
		Man man = home().create(id);
		man.setName("佐藤");
		man.setAge(30);
		Man found = home().findByPrimaryKey(id);
		// 新しいManに検索した行の値が残らない
		Man blank = home().create(newId());
		assertNull(blank.getName());
		assertEquals(0, blank.getAge());
		blank.remove();
		// Checked after creating the blank one, so found must still hold its own row's values.
		assertEquals(id, found.getId());
		assertEquals("佐藤", found.getName());
		assertEquals(30, found.getAge());
		found.remove();
		try {
			// An id never produced by newId, so the lookup must fail with FinderException.
			home().findByPrimaryKey("no-such-id");
			fail();
		} catch (FinderException e) {
		}
	}

	@Test
	public void removeDeletesRow() throws Exception {
		String id = newId();
		home().create(id).remove();
		try {
			home().findByPrimaryKey(id);
			fail();
		} catch (FinderException e) {
		}
	}
}
