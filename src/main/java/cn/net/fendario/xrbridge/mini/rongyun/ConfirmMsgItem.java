/*
 * Registered with the RongCloud kit through @ProviderTag as the display provider for VerifyMessage
 * content. Only getContentSummary does work, turning the message's verification text into a
 * summary; the view, binding and click callbacks are left empty.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/** 
 * 自定义消息展示  公共性 
 * 
 */
@ProviderTag(messageContent=VerifyMessage.class) 
public class ConfirmMsgItem extends IContainerItemProvider.MessageProvider<VerifyMessage>{
	
	@Override
	public View newView(Context context, ViewGroup group) {  
		return null;  
	}  

	@Override
	public void bindView(View v, int position, VerifyMessage content, UIMessage message) {  
	}  

	@Override
	public Spannable getContentSummary(VerifyMessage data) {  
		// The summary is the verification text alone, with no styling spans added.
		return new SpannableString(data.getVerifymessage());  
	}  

	@Override
	public void onItemClick(View view, int position, VerifyMessage content, UIMessage message) {

	}  

	@Override
	public void onItemLongClick(View view, int position, VerifyMessage content, UIMessage message) {

	}  
}
