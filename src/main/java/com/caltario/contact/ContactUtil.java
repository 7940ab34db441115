/*
 * Static helpers for reading contacts through the ContentResolver. getPhoneName finds a display
 * name for a number with two queries: first phone rows matching the number, then the contact row
 * with that id, falling back to the number itself. getContactData reads the contact picked in a
 * returned Intent and queries its phone rows. One number goes straight to the listener, and more
 * than one opens a single-choice dialog that calls the listener on confirm. The static
 * selectedIndex links the dialog's list clicks to its confirm button, and every cursor is closed
 * in a finally block through closeCursor.
 */
package com.caltario.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

/**
 * 联系人操作的工具类
 */
public class ContactUtil {

	/** 日志标签 */
	private static final String	TAG		= "ContactUtil";

	/**
	 * These prefixes are stripped to also match numbers stored without the country code; replace
	 * removes every occurrence, so "+86123" gives "+123" and "123".
	 */
	private static final String	PRE_86	= "86";
	private static final String	PRE_862	= "+86";

	/**
	 * Reset by getContactData, set by list clicks and read by the confirm button; 0 matches the
	 * item that is checked at first.
	 */
	private static int			selectedIndex;

	/**
	 * 通过手机号获取联系人名称
	 *
	 * @param context
	 *            上下文参数
	 * @param mobilenumber
	 *            手机号码
	 * @return String 联系人名字
	 */
	public static String getPhoneName(Context context, String mobilenumber) {
		Cursor cursor = null;
		Cursor resoult = null;
		// Returned unchanged when no row matches or a query throws.
		String displayname = mobilenumber;
		try {
			String[] projection = {Phone.NUMBER, Phone.CONTACT_ID};
			String selection = Phone.NUMBER + "=? or " + Phone.NUMBER + "=? or " + Phone.NUMBER + "=?";
			String[] selectionArgs = {mobilenumber, mobilenumber.replace(PRE_86, ""),
					mobilenumber.replace(PRE_862, "")};
			cursor = context.getContentResolver()
					.query(Phone.CONTENT_URI, projection, selection, selectionArgs, null);
			// Only the first matching phone row is used.
			if (cursor.moveToNext()) {
				String contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
				String[] projection2 = {Contacts._ID, Contacts.DISPLAY_NAME};
				String selection2 = Contacts._ID + "=" + contactId;
				resoult = context.getContentResolver()
						.query(Contacts.CONTENT_URI, projection2, selection2, null, null);
				if (resoult.moveToNext()) {
					displayname = resoult.getString(resoult.getColumnIndex(Contacts.DISPLAY_NAME));
				}
			}

		}
		catch (Exception e) {
			Log.e(ContactUtil.TAG, "通过手机号获取联系人名称出现异常", e);
		}
		finally {
			// Either cursor may still be null here, which closeCursor accepts.
			closeCursor(resoult);
			closeCursor(cursor);
		}
		return displayname;
	}

	/**
	 * 获取Intent中的联系人数据
	 *
	 * @param context
	 *            上下文参数
	 * @param data
	 *            传入的intent
	 * @param listener
	 *            回调接口
	 */
	public static void getContactData(Context context, Intent data, OnChooseContactListener listener) {
		// Reset so that confirming without a tap picks the first number, matching the preselected
		// item.
		selectedIndex = 0;
		Uri contactData = data.getData();
		Log.i("contactData", contactData.toString());
		Cursor c = null;
		Cursor phones = null;
		try {
			// A null projection returns every column of the picked contact's row.
			c = context.getContentResolver().query(contactData, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				int hasPhone = c.getInt(c.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
				int contactId = c.getInt(c.getColumnIndex(Contacts._ID));
				if (hasPhone > 0) {
					phones = context.getContentResolver().query(Phone.CONTENT_URI, null,
							Phone.CONTACT_ID + " = " + contactId, null, null);
					// The count decides the path: 1 goes to the listener directly, more than 1
					// opens the dialog, and 0 only logs.
					int phoneCount = phones.getCount();
					if (phones != null && phoneCount == 1) {
						hasOnePhone(phones, listener);
					}
					else if (phones != null && phoneCount > 1) {
						hasMorePhone(context, phones, listener);
					}
					else {
						Log.e(ContactUtil.TAG, "获取联系人失败");
					}
				}
				else {
					Log.w(ContactUtil.TAG, "此联系人没有号码");
				}
			}
		}
		catch (Exception e) {
			Log.e(ContactUtil.TAG, "获取联系人数据出现异常", e);
		}
		finally {
			// This runs while the dialog from hasMorePhone may still be open; the dialog reads the
			// copied arrayNum, not this cursor.
			closeCursor(phones);
			closeCursor(c);
		}
	}

	/**
	 * 联系人只有一个手机号时，直接返回
	 *
	 * @param phones
	 *            游标
	 * @param listener
	 *            回调接口
	 */
	private static void hasOnePhone(Cursor phones, OnChooseContactListener listener) {
		String displayname;
		String phoneNumber;
		// Needed because the cursor starts before its first row.
		phones.moveToFirst();
		phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
		displayname = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
		listener.setConnect(displayname, phoneNumber);
	}

	/**
	 * 联系人有多个手机号时，获取手机号数组
	 *
	 * @param context
	 *            上下文参数
	 * @param phones
	 *            游标
	 * @param listener
	 *            回调接口
	 */
	private static void hasMorePhone(final Context context, final Cursor phones,
			final OnChooseContactListener listener) {
		String displayname = null;
		// The array has one slot per row, filled in cursor order.
		final String[] arrayNum = new String[phones.getCount()];
		int i = 0;
		// 对于多个手机号的用户，让用户选择其中一个号码
		while (phones.moveToNext()) {
			// The name is taken from the first row only, and null becomes "" so the dialog title
			// is never null.
			if (i == 0) {
				displayname = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
				if (displayname == null) {
					displayname = "";
				}
			}
			String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
			arrayNum[i] = phoneNumber;
			i++;
		}
		selectNum(context, displayname, arrayNum, listener);
	}

	/**
	 * 有多个手机号时，弹出选择列表
	 *
	 * @param context
	 *            上下文参数
	 * @param displayname
	 *            显示姓名
	 * @param arrayNum
	 *            手机号数组
	 * @param listener
	 *            回调接口
	 */
	private static void selectNum(final Context context, final String displayname,
			final String[] arrayNum, final OnChooseContactListener listener) {
		// An empty or null array shows no dialog, and the listener is never called.
		if (arrayNum != null && arrayNum.length >= 1) {
			Dialog dialog = new AlertDialog.Builder(context)
					.setTitle(displayname)
					.setSingleChoiceItems(arrayNum, 0, new DialogInterface.OnClickListener() {
						/** {@inheritDoc} */
						public void onClick(DialogInterface dialog, int which) {
							selectedIndex = which;
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						/** {@inheritDoc} */
						public void onClick(DialogInterface dialog, int whichButton) {
							// Uses the last tapped index, or 0 when no item was tapped.
							listener.setConnect(displayname, arrayNum[selectedIndex]);
						}
					})
					.create();
			dialog.show();
		}
	}

	/**
	 * 关闭游标的工具方法
	 *
	 * @param cursor
	 */
	private static void closeCursor(Cursor cursor) {
		try {
			// Null and already-closed cursors are skipped, and a failure while closing is logged
			// rather than thrown.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		catch (Exception e) {
			Log.e(ContactUtil.TAG, "关闭游标出现异常", e);
		}
	}

	/**
	 * <br/>
	 * <b>简要说明:</b> 选择联系人后，监听接口
	 **/
	public interface OnChooseContactListener {
		/**
		 * 获取手机号码后回调方法
		 *
		 * @param phoneName
		 *            联系人名称
		 * @param phoneNum
		 *            联系人号码
		 */
		void setConnect(String phoneName, String phoneNum);
	}
}
