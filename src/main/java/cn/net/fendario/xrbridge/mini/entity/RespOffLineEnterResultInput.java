package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**<pre>
 * 
 *   整队输入成绩
 *    查询对阵成绩 密钥：enterresult
 *        二关注
 * </pre>
 */
public class RespOffLineEnterResultInput extends RespRcodeMsg {

	/**PK结果详情*/
	private ArrayList<OffLineEnterResultInput> Result;

	/**成绩详情*/
	public ArrayList<OffLineEnterResultInput> getResult() {
		// The field is named Result with a capital letter, while the accessors use getResult and
		// setResult.
		return Result;
	}

	/**成绩详情*/
	public void setResult(ArrayList<OffLineEnterResultInput> result) {
		this.Result = result;
	}

}
