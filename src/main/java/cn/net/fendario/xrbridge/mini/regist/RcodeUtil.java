/*
 * Turns server result codes into text for the user and shows text in a dialog with a single
 * button. The activities in this package call both when a request returns something other than the
 * success code.
 */
package cn.net.fendario.xrbridge.mini.regist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.net.fendario.xrbridge.mini.R;

import com.caltario.text.StringUtil;

public class RcodeUtil {
	public static void showMsg(Context context, String msg){
		try{
			// Any failure while building or showing the dialog is printed and swallowed, so
			// callers never get an exception from here.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);	
			builder.setTitle("").setMessage(msg).setNeutralButton(R.string.Ensure,new DialogInterface.OnClickListener() {
				@Override
			    public void onClick(DialogInterface dialog, int which) {
			        dialog.cancel();
			    }
			});
			builder.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static String getRcodeStr(String codeStr,Context context){
		String str;
		try {
			// An empty code, null, or the literal string "null" falls back to server_error.
			if(StringUtil.isEmptyOrNull(codeStr) || "null".equals(codeStr)){
				str = context.getResources().getText(R.string.server_error).toString();
			}else{	
			  // A non-numeric code such as "12AB" throws NumberFormatException, which the catch
			  // below turns into server_error; "0000" parses to 0 and also ends up in the default
			  // branch.
			  int code = Integer.parseInt(codeStr);
			  switch(code){
				  case 9971: str = context.getResources().getString(R.string.tel_unregisit); break;
			      case 9972: str = context.getResources().getString(R.string.name_error); break;
			      case 9973: str = context.getResources().getString(R.string.invitcode_already); break;
			      case 9974: str = context.getResources().getString(R.string.invitcode_unuse); break;
			      case 9975: str = context.getResources().getString(R.string.invitcode_no); break;
			      case 9976: str = context.getResources().getString(R.string.already_name); break;
			      case 9977: str = context.getResources().getString(R.string.confirm_over); break;
			      case 9978: str = context.getResources().getString(R.string.confirm_error); break;
			      case 9979: str = context.getResources().getString(R.string.tel_error); break;
			      case 9980: str = context.getResources().getString(R.string.tel_formate_error); break;
			      case 9981: str = context.getResources().getString(R.string.tel_registed);break;
			      case 9999: str = context.getResources().getString(R.string.sys_error);break;
			      default:str = context.getResources().getText(R.string.server_error).toString(); break;
			   }	
			
			}
	      } catch (Exception e) {
	    	  	str = context.getResources().getText(R.string.server_error).toString();
	          e.printStackTrace();
	      }
		return str;
	}
}
