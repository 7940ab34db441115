/*
 * Drives the purse, shop, top-up, trade-history, reward, sharing and deal-collecting screens end
 * to end under Robolectric, with a local GameServer that each test primes through answer(path,
 * json) before opening screens. Every test starts from fresh(). It then reaches a screen through
 * purse(), shop() or a direct start, and waits for the expected request. Finally it checks shown
 * text, sent fields, dialogs, toasts and finish state. Request checks go by path and by a running
 * count per path, so the order of sends within a test matters.
 */
package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.net.fendario.xrbridge.mini.alipay.PayDemoActivity;
import cn.net.fendario.xrbridge.mini.alipay.TradeDetailActivity;
import cn.net.fendario.xrbridge.mini.myself.CardBuyActivity;
import cn.net.fendario.xrbridge.mini.myself.CardUseActivity;
import cn.net.fendario.xrbridge.mini.myself.ChangeNameCardUseActivity;
import cn.net.fendario.xrbridge.mini.myself.ChooseFriendPresentActivity;
import cn.net.fendario.xrbridge.mini.myself.GetRewardActivity;
import cn.net.fendario.xrbridge.mini.myself.MyPurseActivity;
import cn.net.fendario.xrbridge.mini.myself.QDBuyActivity;
import cn.net.fendario.xrbridge.mini.myself.QRCodeActivity;
import cn.net.fendario.xrbridge.mini.myself.RechargeActivity;
import cn.net.fendario.xrbridge.mini.myself.ShopActivity;
import cn.net.fendario.xrbridge.mini.myself.TradeHistoryActivity;
import cn.net.fendario.xrbridge.mini.myself.UpdateUnameActivity;
import cn.net.fendario.xrbridge.mini.myself.UpgradeActivity;
import cn.net.fendario.xrbridge.mini.myself.WoPayActivity;
import cn.net.fendario.xrbridge.mini.other.MyLableActivity;
import cn.net.fendario.xrbridge.mini.view.BottomWxShareDialog;

import com.caltario.file.SharedPreferencesUtil;

import server.GameServer;

/** Purse, cards, shop, top-ups, trade history, sharing and collecting deals. */
@RunWith(RobolectricTestRunner.class)
public class PurseJobsTest {
	/**
	 * Smallest success answer; "0000" is the rcode these tests use for success, and paths answered
	 * with it need no other fields.
	 */
	private static final String OK = "{\"rcode\":\"0000\"}";
	/**
	 * Picture field spliced into the bag, the store and every item, so each row carries an image
	 * url.
	 */
	private static final String PIC = "\"url\":\"http://127.0.0.1:1/p.png\"";
	/**
	 * Bag answer: coinnum 120 becomes "余额：120", and resetscore 85.5 reaches the reset card screen
	 * as the float extra "score". The d rows keep their order: row 0 is the reset card (weaponid
	 * 2), row 1 rename (4), row 2 wake (3) and row 3 beans (6), whose num 50 is shown as a balance
	 * rather than a card count.
	 */
	private static final String BAG = "{\"rcode\":\"0000\",\"coinnum\":120,\"coinid\":1,\"resetscore\":85.5," + PIC + ",\"d\":["
			+ "{\"weaponid\":2,\"name\":\"重置卡\",\"num\":3,\"des\":\"重置等级积分\",\"price\":10," + PIC + "},"
			+ "{\"weaponid\":4,\"name\":\"改名卡\",\"num\":2,\"des\":\"修改用户名\",\"price\":30," + PIC + "},"
			+ "{\"weaponid\":3,\"name\":\"唤醒卡\",\"num\":1,\"des\":\"唤醒沉睡账号\",\"price\":20," + PIC + "},"
			+ "{\"weaponid\":6,\"name\":\"桥豆\",\"num\":50,\"des\":\"报名比赛用\",\"price\":1," + PIC + "}]}";
	/**
	 * Store answer: beanpurchaseconf holds ";"-separated "beans,coins" packages, while chargeconf
	 * and wochargeconf hold "coins,price,bonus" triples for the two top-up lists. For example
	 * "300,30,500" shows as "300桥币|送500|售价￥30.0", and a zero bonus shows no 送 text. beannum 50
	 * feeds the bean row balance.
	 */
	private static final String STORE = "{\"rcode\":\"0000\",\"coinnum\":120,\"coinid\":1," + PIC + ",\"beannum\":50,"
			+ "\"beanpurchaseconf\":\"100,10;300,25\",\"chargeconf\":\"60,6,0;300,30,500;1000,98,2000\","
			+ "\"wochargeconf\":\"100,10,0;200,20,100\",\"d\":["
			+ "{\"weaponid\":2,\"name\":\"重置卡\",\"price\":10,\"des\":\"重置等级积分\"," + PIC + "},"
			+ "{\"weaponid\":3,\"name\":\"唤醒卡\",\"price\":20,\"des\":\"唤醒沉睡账号\"," + PIC + "},"
			+ "{\"weaponid\":6,\"name\":\"桥豆\",\"price\":1,\"des\":\"报名比赛用\"," + PIC + "}]}";
	/**
	 * Two orders against size 2 make a full first page, so scrolling to the end asks for page 1;
	 * status 1 reads 充值成功 and status 2 reads 等待支付.
	 */
	private static final String ORDERS = "{\"rcode\":\"0000\",\"size\":2,\"d\":["
			+ "{\"ordernum\":\"A001\",\"amount\":\"6.00\",\"createtime\":\"2024-05-01 10:00\",\"ordertype\":\"60桥币\",\"status\":1},"
			+ "{\"ordernum\":\"A002\",\"amount\":\"30.00\",\"createtime\":\"2024-05-02 11:00\",\"ordertype\":\"300桥币\",\"status\":2}]}";

	/**
	 * The bag request carries the account's uid 101 and session s101. Tapping row 0 opens
	 * CardUseActivity with the reset card's id, count and price from its bag row plus the
	 * bag-level resetscore; row 1 opens ChangeNameCardUseActivity instead.
	 */
	@Test
	public void thePurseShowsTheBalanceAndTheBagAndOpensAnItemsUseScreen() throws Exception {
		fresh().answer("payment/mybag", BAG);
		MyPurseActivity purse = purse().get();
		Harness.assertSent("payment/mybag", "\"uid\":101", "\"sessionid\":\"s101\"");
		Harness.assertShows(purse, "余额：120|", "重置卡：剩余3张|重置等级积分|", "改名卡：剩余2张|修改用户名|", "唤醒卡：剩余1张|",
				"桥豆|余额：50（报名比赛用）|");

		// weaponid 2, num 3 and price 10 from the bag row become the id, num and price extras.
		Intent reset = useItem(purse, 0).getIntent();
		assertEquals(CardUseActivity.class.getName(), reset.getComponent().getClassName());
		assertEquals("重置卡", reset.getStringExtra("title"));
		assertEquals(2, reset.getIntExtra("id", 0));
		assertEquals(3, reset.getIntExtra("num", 0));
		assertEquals(10, reset.getIntExtra("price", 0));
		assertEquals(85.5f, reset.getFloatExtra("score", 0), 0);
		assertEquals(ChangeNameCardUseActivity.class, useItem(purse, 1).getClass());
		// Row 3 is clicked directly rather than through useItem; nothing is started, so
		// Harness.next returns null.
		Harness.row((ListView) purse.findViewById(R.id.listView), 3).performClick();
		assertNull(Harness.next(purse)); // the bean balance is only shown
	}

	/**
	 * Each use sends two consume requests. Pressing "立即使用" sends the negated card type with num -1
	 * before the confirm dialog shows. 确定 then sends the positive type. Cancelling stops after the
	 * first request, so the count stays at 1 and the screen stays open.
	 */
	@Test
	public void resetAndWakeCardsAreUsedAfterTheirConfirm() throws Exception {
		GameServer server = fresh();
		server.answer("payment/mybag", BAG);
		server.answer("payment/weaponinfo", "{\"rcode\":\"0000\",\"des\":\"使用后等级积分清零\"}");
		server.answer("payment/consume", OK);
		MyPurseActivity purse = purse().get();
		Activity reset = useItem(purse, 0);
		// The description arrives with the asynchronous weaponinfo answer, so its text is awaited
		// before the sent fields are checked.
		Harness.waitText(reset, "使用后等级积分清零|");
		Harness.assertSent("payment/weaponinfo", "\"weaponid\":2");
		Harness.assertShows(reset, "使用重置卡|", "价值：10桥币|", "3张|");

		Harness.press(reset, "立即使用");
		assertTrue(Harness.waitSent("payment/consume", 1));
		Harness.assertSent("payment/consume", "\"type\":-2", "\"num\":-1");
		// The dialog embeds the bag's resetscore 85.5 and the count 3 carried over in the intent
		// extras.
		Harness.waitDialog("你当前的积分为85.5，确定使用重置卡吗？当前拥有3张");
		Harness.tapDialog("取消");
		Harness.settle();
		assertEquals(1, server.requests("payment/consume").size());
		assertFalse(reset.isFinishing());

		Harness.press(reset, "立即使用");
		// This press is request 2, again type -2; 确定 then makes request 3 with type 2.
		assertTrue(Harness.waitSent("payment/consume", 2));
		Harness.tapDialog("确定");
		assertTrue(Harness.waitSent("payment/consume", 3));
		Harness.assertSent("payment/consume", "\"type\":2", "\"num\":-1");
		Harness.waitToast("重置成功");
		assertTrue(reset.isFinishing());

		// Row 2 is the wake card: type 3 and a count of 1, and its dialog has no score part.
		Activity wake = useItem(purse, 2);
		Harness.press(wake, "立即使用");
		assertTrue(Harness.waitSent("payment/consume", 4));
		Harness.assertSent("payment/consume", "\"type\":-3");
		Harness.waitDialog("确定使用唤醒卡吗？当前拥有1张");
		Harness.tapDialog("确定");
		assertTrue(Harness.waitSent("payment/consume", 5));
		Harness.assertSent("payment/consume", "\"type\":3", "\"num\":-1");
		Harness.waitToast("唤醒成功");
		assertTrue(wake.isFinishing());
	}

	/**
	 * The rename card's confirm opens UpdateUnameActivity for result with request code 4 instead
	 * of sending a second consume. The new name is saved lower-cased under "uname" and as typed
	 * under "uVal". A true "data" result handed back finishes the card screen.
	 */
	@Test
	public void theRenameCardRenamesMe() throws Exception {
		GameServer server = fresh();
		server.answer("payment/mybag", BAG);
		// Besides the description, weaponinfo here gives num 2, shown as "x2", and depreciatenum
		// 5, the coin value of one card in the exchange dialog.
		server.answer("payment/weaponinfo", "{\"rcode\":\"0000\",\"num\":2,\"depreciatenum\":5,\"des\":\"可修改一次用户名\"}");
		server.answer("ucenter/setusername", OK);
		// The rename screen prefills its field from this saved name, so saving it unchanged is
		// rejected.
		SharedPreferencesUtil.saveString(Harness.app(), "uname", "wang"); // saved at login
		Activity card = useItem(purse().get(), 1);
		Harness.waitText(card, "可修改一次用户名|");
		Harness.assertShows(card, "使用改名卡|", "x2|");

		Harness.press(card, "立即使用");
		Harness.waitDialog("确定使用改名卡吗？当前拥有2张");
		Harness.tapDialog("确定");
		ShadowActivity.IntentForResult asked = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(UpdateUnameActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(4, asked.requestCode);
		Activity rename = Harness.start(UpdateUnameActivity.class, asked.intent);
		EditText name = (EditText) rename.findViewById(R.id.et_send_msg);
		assertEquals("wang", name.getText().toString());
		Harness.press(rename, "保存");
		assertEquals("用户名没有修改", Harness.toast());
		// A single space is rejected as empty, so the name is trimmed before the check; neither
		// rejected save sends a request.
		name.setText(" ");
		Harness.press(rename, "保存");
		assertEquals("名字不能为空", Harness.toast());
		assertTrue(server.requests("ucenter/setusername").isEmpty());

		name.setText("LiLei");
		Harness.press(rename, "保存");
		Harness.waitToast("用户名修改成功");
		Harness.assertSent("ucenter/setusername", "\"username\":\"LiLei\"");
		// The saved login name is lower-cased: "LiLei" becomes "lilei".
		assertEquals("lilei", SharedPreferencesUtil.loadString(Harness.app(), "uname"));
		assertEquals("LiLei", SharedPreferencesUtil.loadString(Harness.app(), "uVal"));
		assertTrue(rename.isFinishing());
		assertTrue(shadowOf(rename).getResultIntent().getBooleanExtra("data", false));
		Harness.giveBack(card, rename);
		assertTrue(card.isFinishing());
	}

	/**
	 * Exchanging pays depreciatenum 5 per card, times the chosen count, capped at the 2 cards
	 * held. Presenting lists friends parsed from the fs string and sends one card to the chosen
	 * friend's uid.
	 */
	@Test
	public void renameCardsTurnIntoCoinsOrGoToAClassmate() throws Exception {
		GameServer server = fresh();
		server.answer("payment/mybag", BAG);
		server.answer("payment/weaponinfo", "{\"rcode\":\"0000\",\"num\":2,\"depreciatenum\":5,\"des\":\"可修改一次用户名\"}");
		server.answer("payment/depreciate", OK);
		server.answer("payment/present", OK);
		// fs rows are "|"-separated and comma-split, with the second and third fields as id and
		// name. They show in reverse of the fs order here, so row 2 is 李雷 with id 202.
		server.answer("friend/myfriendnew", "{\"rcode\":\"0000\",\"url\":\"http://127.0.0.1:1/avatar\",\"lasttime\":500,\"fs\":\""
				+ "1,202,李雷,10,L,3,0,0|1,203,韩梅梅,11,H,4,0,0|1,204,Alice,12,A,5,0,0\"}");
		Activity card = useItem(purse().get(), 1);
		Harness.waitText(card, "可修改一次用户名|");

		Harness.press(card, "兑换桥币");
		Dialog amount = Harness.dialog();
		EditText num = (EditText) amount.findViewById(R.id.et_num);
		TextView coins = (TextView) amount.findViewById(R.id.tv_coin_right);
		assertEquals("5桥币", coins.getText().toString());
		amount.findViewById(R.id.tv_add).performClick();
		// The count starts at 1 (5桥币): the first + makes it 2, and the second is held at the 2
		// cards owned, so the total reads 2 × 5 = 10.
		amount.findViewById(R.id.tv_add).performClick(); // only two cards
		assertEquals("2", num.getText().toString());
		assertEquals("10桥币", coins.getText().toString());
		// Typing 3 goes past the + cap, so 确定 rejects it with 改名卡数量不足 and sends nothing.
		num.setText("3");
		amount.findViewById(R.id.tv_sure).performClick();
		assertEquals("改名卡数量不足", Harness.toast());
		num.setText("");
		amount.findViewById(R.id.tv_add).performClick();
		amount.findViewById(R.id.tv_cut).performClick();
		Harness.allowTaps();
		// After the field is cleared, one + and one − leave a value that 确定 does not accept, and
		// the dialog stays open.
		amount.findViewById(R.id.tv_sure).performClick();
		assertTrue(amount.isShowing());
		num.setText("2");
		Harness.allowTaps();
		amount.findViewById(R.id.tv_sure).performClick();
		// A valid 2 leads to a second confirm. The depreciate request carries type 4, the card's
		// weaponid, and num 2, and weaponinfo is asked again for the new count.
		Harness.waitDialog("确定继续吗？");
		Harness.tapDialog("确定");
		Harness.waitToast("兑换成功");
		Harness.assertSent("payment/depreciate", "\"type\":4", "\"num\":2");
		assertTrue(Harness.waitSent("payment/weaponinfo", 2));

		Harness.press(card, "赠送好友");
		// The chooser's confirm names the tapped friend, and the present request sends a single
		// card with that friend's fid.
		Activity choose = Harness.next(card, ChooseFriendPresentActivity.class);
		Harness.waitText(choose, "李雷|");
		Harness.assertShows(choose, "选择同学|", "Alice|韩梅梅|李雷|");
		Harness.tapRow((ListView) choose.findViewById(R.id.friend_list_view), 2);
		Harness.waitDialog("赠送给李雷，确定继续吗？");
		Harness.tapDialog("确定");
		Harness.waitToast("赠送成功");
		Harness.assertSent("payment/present", "\"type\":4", "\"num\":1", "\"fid\":202");
		assertTrue(choose.isFinishing());
	}

	/**
	 * A shop row opens CardBuyActivity with the card's weaponid. The count starts at 1 and each
	 * ＋/－ steps it, so two ＋ and one − give 2 × 10 = 20. A typed 3 deducts 3 × 10 = 30 through
	 * consume with the positive type and the count.
	 */
	@Test
	public void theShopSellsCardsForCoins() throws Exception {
		GameServer server = fresh();
		server.answer("payment/store", STORE);
		server.answer("payment/weaponinfo", "{\"rcode\":\"0000\",\"des\":\"使用后等级积分清零\"}");
		server.answer("payment/consume", OK);
		ShopActivity shop = shop();
		Harness.assertShows(shop, "商店|", "余额：120|", "重置卡(10桥币/张)|重置等级积分|", "唤醒卡(20桥币/张)|唤醒沉睡账号|", "桥豆|余额：50|");

		Harness.row((ListView) shop.findViewById(R.id.listView), 0).performClick();
		Activity buy = Harness.next(shop, CardBuyActivity.class);
		assertEquals(2, buy.getIntent().getIntExtra("id", 0));
		Harness.waitText(buy, "使用后等级积分清零|");
		Harness.assertShows(buy, "购买重置卡|", "价值：10桥币|", "（可用120桥币）|10桥币|");
		Harness.press(buy, "＋");
		Harness.press(buy, "＋");
		Harness.press(buy, "－");
		Harness.assertShows(buy, "（可用120桥币）|20桥币|");
		EditText num = (EditText) buy.findViewById(R.id.et_num);
		// An empty count is rejected with a toast and no request.
		num.setText("");
		Harness.press(buy, "确认购买");
		assertEquals("请添加购买数量", Harness.toast());
		num.setText("3");
		Harness.press(buy, "确认购买");
		Harness.waitDialog("将扣除30桥币，确定购买吗？");
		Harness.tapDialog("确定");
		Harness.waitToast("购买成功");
		Harness.assertSent("payment/consume", "\"type\":2", "\"num\":3");
		assertTrue(buy.isFinishing());
	}

	/**
	 * A package tap prices the package's coins as a float, so 300 beans cost "25.0桥币". A typed
	 * quantity above 9 is rejected, and a valid one is priced at the bean price 1, so 5 beans read
	 * "5桥币". Both paths send purchasebean with the bean count.
	 */
	@Test
	public void signInBeansAreBoughtByPackageOrByQuantity() throws Exception {
		GameServer server = fresh();
		server.answer("payment/store", STORE);
		server.answer("payment/weaponinfo", "{\"rcode\":\"0000\",\"des\":\"报名比赛用\"}");
		server.answer("payment/purchasebean", OK);
		ShopActivity shop = shop();
		ListView items = (ListView) shop.findViewById(R.id.listView);
		Harness.row(items, 2).performClick();
		Activity beans = Harness.next(shop, QDBuyActivity.class);
		Harness.assertShows(beans, "购买桥豆|", "余额：50|", "100桥豆|10|300桥豆|25|");
		// Row 1 is the second package of "100,10;300,25".
		Harness.tapRow((ListView) beans.findViewById(R.id.listView), 1);
		Harness.press(beans, "确认购买");
		Harness.waitDialog("将扣除25.0桥币，确定购买吗？");
		Harness.tapDialog("确定");
		Harness.waitToast("购买成功");
		Harness.assertSent("payment/purchasebean", "\"num\":300");
		assertTrue(beans.isFinishing());

		// The first purchase finished the bean screen, so the same shop row opens a new one.
		Harness.row(items, 2).performClick();
		beans = Harness.next(shop, QDBuyActivity.class);
		EditText num = (EditText) beans.findViewById(R.id.et_num);
		num.setText("12");
		Harness.press(beans, "确认购买");
		assertEquals("最多只能输入9个", Harness.toast());
		num.setText("5");
		Harness.press(beans, "确认购买");
		Harness.waitDialog("将扣除5桥币，确定购买吗？");
		Harness.tapDialog("确定");
		assertTrue(Harness.waitSent("payment/purchasebean", 2));
		Harness.assertSent("payment/purchasebean", "\"num\":5");
	}

	/**
	 * Reward rows show title, num, expiredate and mdate. Only a status 2 row is claimed: taps on
	 * status 1 and 3 rows send nothing, and a second tap on row 1 after its claim sends nothing
	 * either. The claim request carries the row's type.
	 */
	@Test
	public void aClaimableRewardIsClaimed() throws Exception {
		GameServer server = fresh();
		server.answer("payment/store", STORE);
		server.answer("payment/querymatchpoint", "{\"rcode\":\"0000\",\"d\":["
				+ "{\"status\":1,\"type\":1,\"num\":10,\"title\":\"周赛奖励\",\"mdate\":\"2024-05-01\",\"expiredate\":\"已领取\"},"
				+ "{\"status\":2,\"type\":2,\"num\":20,\"title\":\"月赛奖励\",\"mdate\":\"2024-05-31\",\"expiredate\":\"6月30日前领取\"},"
				+ "{\"status\":3,\"type\":3,\"num\":5,\"title\":\"年度奖励\",\"mdate\":\"2024-12-31\",\"expiredate\":\"未达成\"}]}");
		server.answer("payment/getmatchpoint", OK);
		ShopActivity shop = shop();
		Harness.press(shop, "领取奖励");
		Activity rewards = Harness.next(shop, GetRewardActivity.class);
		Harness.waitText(rewards, "年度奖励|");
		Harness.assertShows(rewards, "我的奖励|", "周赛奖励|×|10|已领取|2024-05-01|", "月赛奖励|×|20|6月30日前领取|2024-05-31|");
		ListView list = (ListView) rewards.findViewById(R.id.listView);
		Harness.tapRow(list, 0);
		Harness.tapRow(list, 2);
		Harness.settle();
		assertTrue(server.requests("payment/getmatchpoint").isEmpty());

		Harness.tapRow(list, 1);
		assertTrue(Harness.waitSent("payment/getmatchpoint", 1));
		Harness.assertSent("payment/getmatchpoint", "\"type\":2");
		Harness.tapRow(list, 1); // now claimed
		Harness.settle();
		assertEquals(1, server.requests("payment/getmatchpoint").size());
	}

	/**
	 * Recharge lists chargeconf in listView and wochargeconf under 话费充值. Choosing row 1 passes
	 * price 30.0 and amount 300 to PayDemoActivity, whose 确认支付 ends with RESULT_CANCELED here.
	 * Back on the purse, a resume asks for the bag again and the balance is still 120.
	 */
	@Test
	public void anAlipayTopUpAnswersUnpaidAndTheBalanceStays() throws Exception {
		GameServer server = fresh();
		server.answer("payment/mybag", BAG);
		server.answer("payment/store", STORE);
		server.answer("payment/weaponinfo", "{\"rcode\":\"0000\",\"des\":\"桥币可购买道具\"}");
		ActivityController<MyPurseActivity> purse = purse();
		// The rl_qb row first fetches the store, whose config feeds the recharge lists.
		purse.get().findViewById(R.id.rl_qb).performClick();
		assertTrue(Harness.waitSent("payment/store", 1));
		Activity recharge = Harness.next(purse.get(), RechargeActivity.class);
		Harness.waitText(recharge, "桥币可购买道具|");
		Harness.assertShows(recharge, "充值|", "余额：120|", "60桥币|售价￥6.0|", "300桥币|送500|售价￥30.0|", "1000桥币|送2000|售价￥98.0|",
				"话费充值|100桥币|售价￥10.0|200桥币|送100|售价￥20.0|");

		Harness.tapRow((ListView) recharge.findViewById(R.id.listView), 1);
		Harness.press(recharge, "立即充值");
		Activity pay = Harness.next(recharge, PayDemoActivity.class);
		assertEquals(30.0, pay.getIntent().getDoubleExtra("price", 0), 0);
		assertEquals(300, pay.getIntent().getIntExtra("amount", 0));
		Harness.press(pay, "确认支付");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());

		// Resuming the purse is what sends the second bag request.
		purse.pause().resume(); // back on the purse
		assertTrue(Harness.waitSent("payment/mybag", 2));
		Harness.assertShows(purse.get(), "余额：120|");
	}

	/**
	 * The phone number must have 11 digits and the code 3 digits before anything is sent.
	 * wogetcode returns an ordernum, and wocheckcode sends it back with the code. The number is
	 * kept under "WoNumber", and the send button is disabled while it counts down. Only a 0000
	 * from wocheckcode finishes the screen; an error code shows its msg.
	 */
	@Test
	public void aPhoneBillTopUpIsPaidOnlyWhenTheServerSaysSo() throws Exception {
		GameServer server = fresh();
		server.answer("payment/store", STORE);
		server.answer("payment/wogetcode", "{\"rcode\":\"0000\",\"ordernum\":\"W2024001\"}");
		server.answer("payment/wocheckcode", "{\"rcode\":\"9945\",\"msg\":\"验证码错误\"}");
		ShopActivity shop = shop();
		shop.findViewById(R.id.rl_qb).performClick();
		Activity recharge = Harness.next(shop, RechargeActivity.class);
		Harness.tapRow((ListView) recharge.findViewById(R.id.listViewWo), 1);
		Harness.press(recharge, "立即充值");
		// Row 1 of "100,10,0;200,20,100" is 200 coins, shown as "200个".
		ActivityController<WoPayActivity> wo = Harness.follow(recharge, WoPayActivity.class);
		Activity pay = wo.get();
		Harness.assertShows(pay, "200个|");

		EditText number = (EditText) pay.findViewById(R.id.text_number);
		number.setText("1380013800");
		Harness.press(pay, "获取验证码");
		assertEquals("请输入正确的手机号", Harness.toast());
		number.setText("13800138000");
		Harness.press(pay, "获取验证码");
		Harness.waitToast("验证码已发送");
		Harness.assertSent("payment/wogetcode", "\"amount\":200", "\"paymentuser\":\"13800138000\"");
		assertEquals("13800138000", SharedPreferencesUtil.loadString(Harness.app(), "WoNumber"));
		final TextView getCode = (TextView) pay.findViewById(R.id.but_getCode);
		assertFalse(getCode.isEnabled());
		// The countdown reads 60 or 59 depending on whether a tick has already passed.
		assertTrue(Harness.waitFor(() -> getCode.getText().toString().matches("重新发送(59|60)")));

		EditText code = (EditText) pay.findViewById(R.id.text_code);
		code.setText("12");
		Harness.press(pay, "确认支付");
		assertEquals("请输入3位验证码", Harness.toast());
		code.setText("123");
		Harness.press(pay, "确认支付");
		Harness.waitToast("验证码错误");
		Harness.assertSent("payment/wocheckcode", "\"ordernum\":\"W2024001\"", "\"code\":\"123\"");
		assertFalse(pay.isFinishing());

		// Answering the same path again replaces the earlier answer, so the next confirm succeeds.
		server.answer("payment/wocheckcode", OK);
		Harness.press(pay, "确认支付");
		Harness.waitToast("支付成功");
		assertTrue(pay.isFinishing());
		wo.pause().destroy();
	}

	/**
	 * Type 1 requests list top-up orders and type 2 requests list income lines, each starting at
	 * page 0. The order list keeps paging while a page is as long as size, and status 3 reads
	 * 充值超时. The two tabs swap lists, and an order left unpaid by a failed payment still shows 等待支付
	 * after a resume.
	 */
	@Test
	public void tradeHistoryPagesOrdersAndIncomeAndAnUnpaidOrderStaysUnpaid() throws Exception {
		GameServer server = fresh();
		server.answer("payment/mybag", BAG);
		server.answer("payment/tradehistory", ORDERS);
		MyPurseActivity purse = purse().get();
		Harness.press(purse, "收支明细");
		ActivityController<TradeHistoryActivity> history = Harness.follow(purse, TradeHistoryActivity.class);
		Activity trades = history.get();
		Harness.waitText(trades, "等待支付|");
		Harness.assertSent("payment/tradehistory", "\"type\":1", "\"page\":0");
		Harness.assertShows(trades, "收支明细|", "订单号：A001|充值成功|60桥币|6.00|2024-05-01 10:00|", "订单号：A002|等待支付|300桥币|30.00|2024-05-02 11:00|");

		ListView orders = (ListView) trades.findViewById(R.id.listView);
		// Page 1 holds one order against size 2, so it is the last page and a further scroll asks
		// nothing.
		server.answer("payment/tradehistory", "{\"rcode\":\"0000\",\"size\":2,\"d\":[{\"ordernum\":\"A003\",\"amount\":\"98.00\","
				+ "\"createtime\":\"2024-05-03 12:00\",\"ordertype\":\"1000桥币\",\"status\":3}]}");
		Harness.scrollToEnd(orders);
		assertTrue(Harness.waitSent("payment/tradehistory", 2));
		Harness.assertSent("payment/tradehistory", "\"type\":1", "\"page\":1");
		Harness.waitText(trades, "充值超时|");
		Harness.scrollToEnd(orders); // a short page was the last
		Harness.settle();
		assertEquals(2, server.requests("payment/tradehistory").size());

		// Income answers use d1, with actiondes, time and moneydes in each row.
		server.answer("payment/tradehistory", "{\"rcode\":\"0000\",\"size\":10,\"d1\":["
				+ "{\"time\":\"2024-05-02\",\"actiondes\":\"充值\",\"moneydes\":\"+300\"},"
				+ "{\"time\":\"2024-05-03\",\"actiondes\":\"购买重置卡\",\"moneydes\":\"-10\"}]}");
		Harness.press(trades, "交易记录");
		assertTrue(Harness.waitSent("payment/tradehistory", 3));
		Harness.assertSent("payment/tradehistory", "\"type\":2", "\"page\":0");
		ListView money = (ListView) trades.findViewById(R.id.listView_trade);
		Harness.waitText(trades, "购买重置卡|");
		Harness.assertShows(trades, "充值|2024-05-02|+300|购买重置卡|2024-05-03|-10|");
		assertFalse(Harness.texts(trades).contains("订单号"));
		// The first income row, "+300", is drawn in #ff3b30.
		assertEquals(Color.parseColor("#ff3b30"), ((TextView) Harness.row(money, 0).findViewById(R.id.tv_money)).getCurrentTextColor());
		Harness.press(trades, "充值记录");
		Harness.assertShows(trades, "订单号：A002|");
		assertFalse(Harness.texts(trades).contains("购买重置卡"));

		// Row 1 is A002, and its position travels to the detail as the pay_position extra.
		Harness.tapRow(orders, 1);
		Activity detail = Harness.next(trades, TradeDetailActivity.class);
		assertEquals(1, detail.getIntent().getIntExtra("pay_position", -1));
		Harness.assertShows(detail, "订单号：A002|", "等待支付|");
		payThroughTheStandIn(detail);
		assertEquals("支付未完成", Harness.toast());
		Harness.assertShows(detail, "等待支付|");
		history.pause().resume();
		Harness.settle();
		Harness.assertShows(trades, "订单号：A002|等待支付|");
	}

	/**
	 * With PayDemoActivity.answerPaidOnce() set before paying, the detail shows 支付成功 and 充值成功. The
	 * list row reads 充值成功 after a resume, and the stored pay_position ends at -1.
	 */
	@Test
	public void onlyAPaidAnswerMarksAnOrderPaid() throws Exception {
		fresh().answer("payment/tradehistory", ORDERS);
		ActivityController<TradeHistoryActivity> history = Harness.launch(TradeHistoryActivity.class, null);
		Activity trades = history.get();
		Harness.waitText(trades, "等待支付|");
		Harness.tapRow((ListView) trades.findViewById(R.id.listView), 1);
		Activity detail = Harness.next(trades, TradeDetailActivity.class);
		PayDemoActivity.answerPaidOnce();
		payThroughTheStandIn(detail);
		assertEquals("支付成功", Harness.toast());
		Harness.assertShows(detail, "充值成功|");
		history.pause().resume();
		Harness.settle();
		Harness.assertShows(trades, "订单号：A002|充值成功|");
		assertEquals(-1, SharedPreferencesUtil.loadInt(Harness.app(), "pay_position"));
	}

	/**
	 * With the share app not installed, both share targets toast the same message and start
	 * nothing, and the sheet stays open until 取消. The same happens from the QR code screen, whose
	 * share title is 二维码, and from the upgrade screen's 分享 button, started with mpl 6.
	 */
	@Test
	public void sharingADealOrAPageMeetsNoWeChat() throws Exception {
		fresh();
		Activity game = Harness.engine();
		XRBridge.openShare("好牌分享", "", "http://learn.example/deal/9001", 0, 0, 0, 9001);
		Activity share = Harness.next(game, BottomWxShareDialog.class);
		Harness.assertShows(share, "分享到|微信好友|朋友圈|取消|");
		Harness.press(share, "微信好友");
		assertEquals("您还没有安装微信", Harness.toast());
		Harness.press(share, "朋友圈");
		assertEquals("您还没有安装微信", Harness.toast());
		assertNull(shadowOf(share).getNextStartedActivity());
		assertFalse(share.isFinishing());
		Harness.press(share, "取消");
		assertTrue(share.isFinishing());

		Activity qr = Harness.start(QRCodeActivity.class, null);
		qr.findViewById(R.id.btn_right).performClick();
		share = Harness.next(qr, BottomWxShareDialog.class);
		assertEquals("二维码", share.getIntent().getStringExtra("title"));
		Harness.press(share, "朋友圈");
		assertEquals("您还没有安装微信", Harness.toast());

		Activity upgrade = Harness.start(UpgradeActivity.class, new Intent(Harness.app(), UpgradeActivity.class).putExtra("mpl", 6));
		Harness.press(upgrade, "分享");
		assertEquals("您还没有安装微信", Harness.toast());
		assertNull(shadowOf(upgrade).getNextStartedActivity());
	}

	/**
	 * With openShare arguments 1, 2, 1 the sheet offers 收藏 and 编辑标签. Collecting sends collect 1
	 * for the deal id, tells the game through the engine and opens MyLableActivity. Labels come
	 * from the dealcollect tags split on ";", shown beside the fixed common labels, and the saved
	 * tags are joined with a trailing ";".
	 */
	@Test
	public void collectADealThenLabelIt() throws Exception {
		GameServer server = fresh();
		server.answer("history/setdealcollect", OK);
		server.answer("history/dealcollect", "{\"rcode\":\"0000\",\"tags\":\"防守;好牌;\"}");
		Activity game = Harness.engine();
		XRBridge.openShare("好牌分享", "", "http://learn.example/deal/9001", 1, 2, 1, 9001);
		Activity share = Harness.next(game, BottomWxShareDialog.class);
		Harness.assertShows(share, "收藏|编辑标签|");
		share.findViewById(R.id.ll_store).performClick();
		Harness.waitToast("收藏成功");
		Harness.assertSent("history/setdealcollect", "\"dealid\":9001", "\"collect\":1");
		Activity labels = Harness.next(share, MyLableActivity.class);
		assertEquals(1, labels.getIntent().getIntExtra("collectState", 0));
		// The collect started the engine intent that toldTheGame reads, so this check must follow
		// the tap.
		assertEquals("getCollectNotice(1, 9001)", toldTheGame(share));
		assertTrue(share.isFinishing());

		Harness.waitText(labels, "好牌|");
		Harness.assertSent("history/dealcollect", "\"dealid\":9001");
		Harness.assertShows(labels, "坐庄|防守|叫牌|记牌|", "防守|好牌|");
		Harness.press(labels, "叫牌"); // a common label is added
		ViewGroup chosen = (ViewGroup) labels.findViewById(R.id.addtag_layout);
		// The first tap on a chosen label marks it, which appends an x to its text; tapping the
		// marked label removes it.
		Harness.press(chosen, "好牌"); // marked first, then removed
		Harness.press(chosen, "好牌x");
		EditText edit = (EditText) labels.findViewById(R.id.add_edit);
		edit.setText("防守");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE); // already there: not added twice
		edit.setText("残局");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The chosen row keeps 防守 and adds 叫牌 and 残局 in order; 好牌 is gone.
		assertEquals("防守|叫牌|残局|", Harness.texts(chosen));
		Harness.press(labels, "收藏");
		assertTrue(Harness.waitSent("history/setdealcollect", 2));
		Harness.assertSent("history/setdealcollect", "\"dealid\":9001", "\"collect\":1", "\"tags\":\"防守;叫牌;残局;\"");
		Harness.waitToast("收藏成功");
		assertEquals("getCollectNotice(1, 9001)", toldTheGame(labels));
		assertTrue(labels.isFinishing());
	}

	/**
	 * With arguments 1, 1, 0 the deal is shown as collected. Tapping sends collect 2 and notifies
	 * the game with 2. The text flips back to 收藏 and the sheet stays open.
	 */
	@Test
	public void aCollectedDealIsUncollected() throws Exception {
		GameServer server = fresh();
		server.answer("history/setdealcollect", OK);
		Activity game = Harness.engine();
		XRBridge.openShare("好牌分享", "", "http://learn.example/deal/9001", 1, 1, 0, 9001);
		Activity share = Harness.next(game, BottomWxShareDialog.class);
		Harness.assertShows(share, "取消收藏|");
		share.findViewById(R.id.ll_store).performClick();
		Harness.waitToast("已取消收藏");
		Harness.assertSent("history/setdealcollect", "\"dealid\":9001", "\"collect\":2");
		assertEquals("getCollectNotice(2, 9001)", toldTheGame(share));
		Harness.assertShows(share, "收藏|");
		assertFalse(share.isFinishing());
	}

	/**
	 * rcode 9945 shows the answer's msg as a toast. 1001 shows 服务器繁忙，请稍后再试 and leaves the screen
	 * open. 9998 shows a relogin dialog whose button opens MainTabActivity and finishes the
	 * screen.
	 */
	@Test
	public void errorAnswersShowAsTheCodeShowsThem() throws Exception {
		GameServer server = fresh();
		server.answer("payment/mybag", "{\"rcode\":\"9945\",\"msg\":\"钱包维护中\"}");
		MyPurseActivity purse = purse().get();
		Harness.waitToast("钱包维护中");
		// After an error answer the purse shows no balance text at all.
		assertFalse(Harness.texts(purse).contains("余额"));

		server.answer("payment/store", STORE);
		server.answer("payment/consume", "{\"rcode\":\"9945\",\"msg\":\"桥币不足\"}");
		ShopActivity shop = Harness.start(ShopActivity.class, null);
		assertTrue(Harness.waitSent("payment/store", 1));
		Harness.waitText(shop, "重置卡");
		// Row 1 is the wake card; confirming buys the starting count of one.
		Harness.row((ListView) shop.findViewById(R.id.listView), 1).performClick();
		Activity buy = Harness.next(shop, CardBuyActivity.class);
		Harness.press(buy, "确认购买");
		Harness.tapDialog("确定");
		Harness.waitToast("桥币不足");
		server.answer("payment/consume", "{\"rcode\":\"1001\"}");
		Harness.press(buy, "确认购买");
		Harness.tapDialog("确定");
		assertTrue(Harness.waitSent("payment/consume", 2));
		assertEquals("服务器繁忙，请稍后再试", Harness.toast());
		assertFalse(buy.isFinishing());

		server.answer("payment/store", "{\"rcode\":\"9998\"}");
		shop = Harness.start(ShopActivity.class, null);
		assertTrue(Harness.waitSent("payment/store", 2));
		Harness.waitDialog("登录已失效，请重新登录");
		Harness.tapDialog("重新登录");
		assertEquals(MainTabActivity.class, Harness.next(shop, MainTabActivity.class).getClass());
		assertTrue(shop.isFinishing());
	}

	/**
	 * The 我 tab asks ucenter/getinfonew, so every test answers it here before opening screens.
	 */
	private static GameServer fresh() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("ucenter/getinfonew", "{\"rcode\":\"0000\",\"username\":\"王小明\"}");
		return server;
	}

	/** 我 → my purse, once the bag has been asked for. */
	private static ActivityController<MyPurseActivity> purse() throws Exception {
		// Tab 3 is 我. Its profile call must be sent before 我的钱包 is pressed, and the controller is
		// returned so tests can pause and resume the purse.
		Activity me = Harness.mainTab(3);
		assertTrue(Harness.waitSent("ucenter/getinfonew", 1));
		Harness.press(me, "我的钱包");
		ActivityController<MyPurseActivity> purse = Harness.follow(me, MyPurseActivity.class);
		assertTrue(Harness.waitSent("payment/mybag", 1));
		return purse;
	}

	/** 我 → shop, once its items show. */
	private static ShopActivity shop() throws Exception {
		// Waiting for 重置卡 makes sure the store rows exist before tests click them.
		Activity me = Harness.mainTab(3);
		assertTrue(Harness.waitSent("ucenter/getinfonew", 1));
		Harness.press(me, "商店");
		ShopActivity shop = Harness.next(me, ShopActivity.class);
		assertTrue(Harness.waitSent("payment/store", 1));
		Harness.waitText(shop, "重置卡");
		return shop;
	}

	/** Taps bag row position and opens the use screen it asks for. */
	private static Activity useItem(Activity purse, int position) throws Exception {
		// Returns whichever screen the row started, or null when it started none.
		Harness.row((ListView) purse.findViewById(R.id.listView), position).performClick();
		return Harness.next(purse);
	}

	/** The engine started with the notice from asked for, and what it told the game. */
	private static String toldTheGame(Activity from) throws Exception {
		// Cleared first so last() reports only what this start told the game.
		MyjniHelper.calls.clear();
		Harness.start(XRBridge.class, findStarted(from, XRBridge.class));
		return MyjniHelper.last();
	}

	/**
	 * Drains started intents in order until one targets cls. Intents before the match are
	 * consumed, and running out without a match throws AssertionError.
	 */
	private static Intent findStarted(Activity from, Class<?> cls) {
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
			if (i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	/** Taps 继续支付, pays on the billing stand-in and hands its answer back. */
	private static void payThroughTheStandIn(Activity detail) throws Exception {
		// The detail starts the payment for result, and giveBack hands the payment screen's result
		// back to the detail.
		Harness.press(detail, "继续支付");
		Activity pay = Harness.start(PayDemoActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
		Harness.press(pay, "确认支付");
		Harness.giveBack(detail, pay);
	}

}
