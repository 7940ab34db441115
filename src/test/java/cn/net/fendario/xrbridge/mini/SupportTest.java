package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		// Only the second group has lastuptime; the first one must still parse without it.
		RespMyGroup r = JsonUtil.deserializeObject("{\"rcode\":\"0000\",\"url\":\"http://p/g\","
				+ "\"datas\":[{\"gid\":7,\"gname\":\"一班\"},{\"gid\":8,\"gname\":\"二班\",\"lastuptime\":3}]}",
				RespMyGroup.class, null);
		assertEquals("0000", r.getRcode());
		// url is read as a field and rcode through a getter; the parser must fill both kinds.
		assertEquals("http://p/g", r.url);
		assertEquals(2, r.getDatas().size());
		assertEquals(8, r.getDatas().get(1).gid);
		assertEquals("二班", r.getDatas().get(1).getGname());
		assertEquals(3, r.getDatas().get(1).lastuptime);

		// A quoted uid "5" becomes the Integer 5, while a numeric sessionid 12 is left null
		// instead of turning into "12".
		RespLogin login = JsonUtil.deserializeObject("{\"rcode\":\"0000\",\"uid\":\"5\",\"sessionid\":12}",
				RespLogin.class, null);
		assertEquals(Integer.valueOf(5), login.getUid());
		assertNull(login.getSessionid());
	}

	@Test
	public void jsonRefusesAnHtmlReply() {
		try {
			// The text is valid JSON; the refusal comes from the HTML held in rcode.
			JsonUtil.deserializeObject("{\"rcode\":\"<html><body>502</body></html>\"}", RespLogin.class, null);
			fail();
		} catch (Exception e) {
			// The message must start with "JSONException:"; a null message fails the test with a
			// NullPointerException.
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
		// A uid with no row gives null rather than an exception.
		assertNull(table.load(43));
	}

	@Test
	public void httpPostSendsBodyAndSessionAndReadsTheAnswer() throws Exception {
		GameServer server = Harness.server();
		server.answer("authen/demo", "{\"rcode\":\"0000\",\"msg\":\"ok\"}");
		String body = "{\"sessionid\":\"s-77\",\"uid\":3}";
		// The answer was registered without the "bs/" prefix, so the server must match the path
		// after it.
		String answer = MultThreadHttpUtil.httpPost(server.url() + "bs/authen/demo", body, "UTF-8");
		// trim allows for a trailing line break in the reply.
		assertEquals("{\"rcode\":\"0000\",\"msg\":\"ok\"}", answer.trim());
		GameServer.Request sent = server.requests("authen/demo").get(0);
		assertEquals(body, sent.body);
		// The sessionid inside the JSON body must also arrive as the request's session.
		assertEquals("s-77", sent.sessionID);
		// A path with no answer makes httpPost return null instead of throwing.
		assertNull(MultThreadHttpUtil.httpPost(server.url() + "bs/authen/none", body, "UTF-8"));
	}
}
