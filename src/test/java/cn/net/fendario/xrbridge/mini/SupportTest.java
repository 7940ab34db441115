/*
 * Robolectric tests for the app's shared helpers: JSON decoding into response entities, the
 * best-contract table, HTTP POST against a local game server, and text reading from private
 * storage, external storage and a content URI. Each test builds its own input and checks the round
 * trip. The HTTP test uses a Harness server that stores one canned answer per path and records
 * each request it gets. The nested Files provider returns an empty cursor but still serves bytes
 * through openFile.
 */
package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.caltario.file.FileParameter;
import com.caltario.file.FileUtil;

import cn.net.fendario.xrbridge.mini.database.BestPbnTable;
import cn.net.fendario.xrbridge.mini.entity.RespLogin;
import cn.net.fendario.xrbridge.mini.entity.RespMyGroup;
import cn.net.fendario.xrbridge.mini.entity.RespPbn;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MultThreadHttpUtil;
import server.GameServer;

/** The parsing, storage and transport every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	@Test
	public void jsonFillsSettersListsAndBoxedNumbers() throws Exception {
		// The second list element carries lastuptime and the first doesn't, so the checks also
		// cover a key missing from one element of a list.
		RespMyGroup r = JsonUtil.deserializeObject("{\"rcode\":\"0000\",\"url\":\"http://p/g\","
				+ "\"datas\":[{\"gid\":7,\"gname\":\"一班\"},{\"gid\":8,\"gname\":\"二班\",\"lastuptime\":3}]}",
				RespMyGroup.class, null);
		assertEquals("0000", r.getRcode());
		assertEquals("http://p/g", r.url);
		assertEquals(2, r.getDatas().size());
		assertEquals(8, r.getDatas().get(1).gid);
		assertEquals("二班", r.getDatas().get(1).getGname());
		assertEquals(3, r.getDatas().get(1).lastuptime);

		// uid comes as the string "5" and is expected as Integer 5, while sessionid comes as the
		// number 12 and is expected to stay null.
		RespLogin login = JsonUtil.deserializeObject("{\"rcode\":\"0000\",\"uid\":\"5\",\"sessionid\":12}",
				RespLogin.class, null);
		assertEquals(Integer.valueOf(5), login.getUid());
		assertNull(login.getSessionid());
	}

	@Test
	public void jsonRefusesAnHtmlReply() {
		try {
			// A gateway error page inside a string field must make the parse throw. fail() throws
			// an AssertionError, which catch (Exception) does not catch, so a parse that succeeds
			// still fails the test.
			JsonUtil.deserializeObject("{\"rcode\":\"<html><body>502</body></html>\"}", RespLogin.class, null);
			fail();
		} catch (Exception e) {
			assertEquals(true, e.getMessage().startsWith("JSONException:"));
		}
	}

	@Test
	public void bestContractTableWritesAndReadsARow() {
		RespPbn pbn = new RespPbn();
		pbn.setBest("4S");
		pbn.setPbn("N:AKQ.. E:...");
		pbn.setIndex(3);
		pbn.setTotal(8);
		BestPbnTable table = new BestPbnTable(RuntimeEnvironment.getApplication());
		table.add(42, pbn);
		RespPbn back = table.load(42);
		assertEquals("4S", back.getBest());
		assertEquals("N:AKQ.. E:...", back.getPbn());
		assertEquals(3, back.getIndex());
		// Only key 42 was written, so key 43 must come back as null, not as an empty entity.
		assertNull(table.load(43));
	}

	@Test
	public void httpPostSendsBodyAndSessionAndReadsTheAnswer() throws Exception {
		GameServer server = Harness.server();
		// The answer is registered under the path without the "bs/" prefix that the posted URL
		// carries.
		server.answer("authen/demo", "{\"rcode\":\"0000\",\"msg\":\"ok\"}");
		String body = "{\"sessionid\":\"s-77\",\"uid\":3}";
		String answer = MultThreadHttpUtil.httpPost(server.url() + "bs/authen/demo", body, "UTF-8");
		assertEquals("{\"rcode\":\"0000\",\"msg\":\"ok\"}", answer.trim());
		GameServer.Request sent = server.requests("authen/demo").get(0);
		assertEquals(body, sent.body);
		// The test expects the sessionid inside the JSON body to reach the server as the request's
		// session, not only as part of the body.
		assertEquals("s-77", sent.sessionID);
		// No answer is registered for authen/none, and httpPost is expected to return null rather
		// than throw.
		assertNull(MultThreadHttpUtil.httpPost(server.url() + "bs/authen/none", body, "UTF-8"));
	}

	@Test
	public void fileUtilReadsTextWholeAcrossChunksAndLines() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StringBuilder text = new StringBuilder();
		// 400 copies of a three-byte UTF-8 character make 1200 bytes, enough for the read to span
		// more than one chunk.
		for (int i = 0; i < 400; i++) {
			text.append('牌');
		}
		FileUtil.writeTextFile(context, text.toString(), "dtbl.cfg", Context.MODE_PRIVATE);
		// The text was written as a single line, and the read gives it back with a trailing "\n".
		assertEquals(text + "\n", FileUtil.readTextFile(context, "dtbl.cfg"));

		// External storage has to report as mounted before readFromSD, whose path is taken
		// relative to that directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		sd.mkdirs();
		write(new File(sd, "aconfig.bin"), "北 1NT\n南 3NT\n");
		assertEquals("北 1NT\n南 3NT\n", FileUtil.readFromSD("/aconfig.bin"));
	}

	@Test
	public void fileParameterReadsAContentUriThatTheProviderHasNoRowFor() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		write(new File(context.getFilesDir(), "pick.txt"), "card");
		// Registering under the authority test.files makes the content URI below resolve to this
		// provider.
		Robolectric.buildContentProvider(Files.class).create("test.files");
		FileParameter fp = FileParameter.getFileParameter(context, Uri.parse("content://test.files/pick.txt"), "file", "n");
		assertEquals("card", new String(fp.getFilebyte(), "UTF-8"));
	}

	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** A provider whose query finds no row, as one for a file it doesn't index. */
	public static class Files extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has columns but no rows, so no display name or data path can be read from
			// it.
			return new MatrixCursor(new String[] { "_id", "_display_name", "_data" });
		}
		@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The URI's last segment, here "pick.txt", names a file in the app's files directory.
			return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getLastPathSegment()),
					ParcelFileDescriptor.MODE_READ_ONLY);
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
